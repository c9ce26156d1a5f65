/*
 * Holds one scheme's settings and converts them to and from bytes. A normal scheme uses the range,
 * count per set, repetition flag, sort order and number of sets. An extended scheme instead uses
 * parallel arrays of outcome names and integer counters, filled by addExtendedItem after
 * setExtended. toByteArray and fromByteArray handle the same fields in the same order, so a change
 * to one must be mirrored in the other.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RandomSema {
private String semaNev = "";
private boolean semaExtended = false;
private int szamCount = 1;
private boolean szamIsmetlesLehet = false;
private int huzasSzam = 1;
private int rangeMin = 0;
private int rangeMax = 1;
private int szamSorrend = 0;
private int kimenetSzam = 0;
public String[] eredmenyNevek;
public int[] valsegSzamlalok;
/**
 * Capacity of the outcome arrays allocated by setExtended and fromByteArray; addExtendedItem
 * cannot store more than this many outcomes.
 */
int maxKimenetSzam = 256;

public RandomSema(int maxkimenetszam) {
  this.maxKimenetSzam = maxkimenetszam;
}

public void setName(String str) {
  semaNev = str;
}

public String getName() {
  return semaNev;
}

public void setRange(int min, int max) {
  rangeMin = min;
  rangeMax = max;
}

public int getRangeMin() {
  return rangeMin;
}

public int getRangeMax() {
  return rangeMax;
}

public void setSzamhuzasDB(int n) {
  szamCount = n;
}

public int getSzamhuzasDB() {
  return szamCount;
}

public void setType(boolean b) {
  semaExtended = b;
}

public boolean getTypeExtended() {
  return semaExtended;
}

public void setIsmetles(boolean b) {
  szamIsmetlesLehet = b;
}

public boolean getIsmetles() {
  return szamIsmetlesLehet;
}

public void setSorrend(int n) {
  szamSorrend = n;
}

public int getSorrend() {
  return szamSorrend;
}

public void setHuzasSzam(int n) {
  huzasSzam = n;
}

public int getHuzasSzam() {
  return huzasSzam;
}

public int getKimenetSzam() {
  return kimenetSzam;
}

public int getSzamlalo(int i) {
  return valsegSzamlalok[i];
}

public String getKimenetNev(int i) {
  return eredmenyNevek[i];
}

public void setNormal(String name, int min, int max, int n, boolean ismetles, int sorrend, int huzas) {
  setType(false);
  setName(name);
  setRange(min, max);
  setSzamhuzasDB(n);
  setIsmetles(ismetles);
  setSorrend(sorrend);
  setHuzasSzam(huzas);
  // Clearing the outcome count keeps a former extended scheme's outcomes out of toByteArray.
  kimenetSzam = 0;
}

public void setExtended(String name, int n, int huzas) {
  setName(name);
  setType(true);
  setSzamhuzasDB(n);
  setHuzasSzam(huzas);
  // Fresh arrays discard earlier outcome storage; kimenetSzam is left unchanged, and
  // addExtendedItem writes at that index.
  valsegSzamlalok = new int[maxKimenetSzam];
  eredmenyNevek = new String[maxKimenetSzam];
}

public void addExtendedItem(String name, int counter) {
  // Appends at position kimenetSzam; the arrays must already exist from setExtended or
  // fromByteArray.
  eredmenyNevek[kimenetSzam] = name;
  valsegSzamlalok[kimenetSzam] = counter;
  kimenetSzam++;
}

public void deleteAllExtendedItems() {
  // Only the count is reset; old entries stay in the arrays until later adds overwrite them.
  kimenetSzam = 0;
}

public byte[] toByteArray() throws IOException {
  ByteArrayOutputStream barr = new ByteArrayOutputStream();
  DataOutputStream dos = new DataOutputStream(barr);
  dos.writeUTF(semaNev);
  dos.writeBoolean(semaExtended);
  dos.writeInt(szamCount);
  dos.writeBoolean(szamIsmetlesLehet);
  dos.writeInt(huzasSzam);
  dos.writeInt(rangeMin);
  dos.writeInt(rangeMax);
  dos.writeInt(szamSorrend);
  // The count is written before the outcomes so that fromByteArray knows how many name and counter
  // pairs follow.
  dos.writeInt(kimenetSzam);
  for (int i=0;i<kimenetSzam;i++) {
    dos.writeUTF(eredmenyNevek[i]);
    dos.writeInt(valsegSzamlalok[i]);
  }
  dos.close();
  return barr.toByteArray();
}

public void fromByteArray(byte[] barr) throws IOException {
  ByteArrayInputStream bais = new ByteArrayInputStream(barr);
  DataInputStream dis = new DataInputStream(bais);
  semaNev = dis.readUTF();
  semaExtended = dis.readBoolean();
  szamCount = dis.readInt();
  szamIsmetlesLehet = dis.readBoolean();
  huzasSzam = dis.readInt();
  rangeMin = dis.readInt();
  rangeMax = dis.readInt();
  szamSorrend = dis.readInt();
  kimenetSzam = dis.readInt();
  // Arrays are allocated at full capacity even for a normal scheme, so addExtendedItem works after
  // loading. A stored count above maxKimenetSzam raises ArrayIndexOutOfBoundsException in the loop
  // below.
  valsegSzamlalok = new int[maxKimenetSzam];
  eredmenyNevek = new String[maxKimenetSzam];
  for (int i=0;i<kimenetSzam;i++) {
    eredmenyNevek[i] = dis.readUTF();
    valsegSzamlalok[i] = dis.readInt();
  }
  dis.close();
}
}
