/*
 * Shows the generated results for one scheme from the midlet's semak array as appended text. start
 * clears the form and, for each requested set, calls initExtended or initNormal. Those fill the
 * shared sorrendSeged or sorrendNormal array, which start then prints comma-separated. Extended
 * schemes pick outcome indexes weighted by their counters; normal schemes draw integers from a
 * range, with or without repeats, and may then sort them. Generate again reruns start on the
 * remembered index, and Back hands control to the midlet's vezerlesVissza.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class RandomForm extends Form implements CommandListener {
  private RandomLotteryMidlet prg;
  private Command cAgain, cBack;
  Random rndNumber;
  int minB, maxB;
  int nevezo;
  private int[] extendedHatarok;
  private int[] sorrendNormal;
  private int[] sorrendSeged;
  private String[] sorrendExt;
  private int lastIndex;


  public RandomForm(RandomLotteryMidlet prg) {
    super("Generate Results");
    this.prg = prg;
    rndNumber = new Random();
    rndNumber.setSeed(System.currentTimeMillis());
    cAgain = new Command("Generate again",Command.EXIT,1);
    cBack = new Command("Back",Command.SCREEN,5);
    addCommand(cAgain);
    addCommand(cBack);
    setCommandListener(this);
    // Sized from the midlet's limits, so a scheme may have at most maxKimenetSzam outcomes and at
    // most maxSzamHuzasDb numbers per set before indexing runs past these arrays.
    extendedHatarok = new int[prg.maxKimenetSzam];
    sorrendExt = new String[prg.maxSzamHuzasDb];
    sorrendNormal = new int[prg.maxSzamHuzasDb];
    sorrendSeged = new int[prg.maxSzamHuzasDb];
  }

  public void start(int i) {
    Display.getDisplay(prg).setCurrent(this);
    // Remembered so that Generate again redraws the same scheme.
    lastIndex = i;
    // Earlier results are cleared, so each run shows only the fresh sets.
    deleteAll();
    append(prg.semak[i].getName()+" - "+prg.semak[i].getHuzasSzam()+" sets\n");
    for (int n = 1; n<=prg.semak[i].getHuzasSzam();n++) {
      if (prg.semak[i].getTypeExtended()) {
        initExtended(prg.semak[i]);
                append("------\nSet "+n+" >>\n");
        for (int j = 0; j<=prg.semak[i].getSzamhuzasDB()-1;j++) {
          if (j < prg.semak[i].getSzamhuzasDB()-1) {
                    append(prg.semak[i].getKimenetNev(sorrendSeged[j])+" , ");
          } else {
                    append(prg.semak[i].getKimenetNev(sorrendSeged[j])+"\n");
          }
        }
      } else {
        initNormal(prg.semak[i]);
                append("------\nSet "+n+" >>\n");
        for (int j = 0; j<=prg.semak[i].getSzamhuzasDB()-1;j++) {
          if (j < prg.semak[i].getSzamhuzasDB()-1) {
                    append(sorrendNormal[j]+" , ");
          } else {
                    append(sorrendNormal[j]+"\n");
          }
        }
      }
    }
  }

  private void initExtended(RandomSema sema) {
    nevezo = 0;
    for (int i=0;i<=sema.getKimenetSzam()-1;i++) {
      nevezo += sema.getSzamlalo(i);
      // extendedHatarok[i] holds the running total of counters up to outcome i; counters 2, 3, 5
      // give bounds 2, 5, 10 and nevezo 10.
      extendedHatarok[i] = nevezo;
    }
    minB = 1;
    maxB = nevezo;

    // weighted pick: find the first outcome whose cumulative bound reaches the random value
    for (int i=0;i<=sema.getSzamhuzasDB()-1;i++) {
      // r is uniform in 1..nevezo. With bounds 2, 5, 10 a draw of 4 stops at j = 1, so each
      // outcome wins with probability counter/nevezo and an outcome with counter 0 is never
      // chosen. A total of 0 makes nextInt throw IllegalArgumentException.
      int r = rndNumber.nextInt(maxB-minB+1)+minB;
      int j = 0;
      while (extendedHatarok[j]<r) {
        j++;
      }
      sorrendSeged[i] = j;
    }
  }

  private void initNormal(RandomSema sema) {
    minB = sema.getRangeMin();
    maxB = sema.getRangeMax();
    // Upper end of the still-undrawn range. It drops by one per draw, so the count per set must
    // not exceed max - min + 1, or the bound passed to nextInt reaches zero.
    int rangemax = maxB;
    boolean ismetles = sema.getIsmetles();
    if (!ismetles) {
      // draw without repetition: the range shrinks each step and drawn values are remapped
      for (int i=0;i<=sema.getSzamhuzasDB()-1;i++) {
        int r = rndNumber.nextInt(rangemax-minB+1)+minB;
        sorrendNormal[i] = r;
        // sorrendSeged[i] records which value now stands behind the slot just taken: the removed
        // top value, or that value's own replacement if the top was drawn before.
        sorrendSeged[i] = rangemax;
        rangemax = rangemax-1;
        // If r was drawn earlier, it now stands for that draw's replacement. For range 1..3 with
        // two draws that both give r = 1, the first yields 1 and maps slot 1 to 3; the second is
        // remapped to 3, so the set is 1, 3 with no repeat.
        for (int j = 0;j<i;j++) {
          if (sorrendNormal[j] == r) {
            sorrendNormal[i] = sorrendSeged[j];
          }
        }
        r = sorrendSeged[i];
        for (int j = 0;j<i;j++) {
          if (sorrendNormal[j] == r) {
            sorrendSeged[i] = sorrendSeged[j];
          }
        }
        // Earlier mappings that pointed at the value just output are redirected to this step's
        // replacement, so that value cannot be produced again.
        for (int j = 0;j<i;j++) {
          if (sorrendSeged[j] == sorrendNormal[i]) {
            sorrendSeged[j] = sorrendSeged[i];
          }
        }

      }
    } else {
      for (int i=0;i<=sema.getSzamhuzasDB()-1;i++) {
        int r = rndNumber.nextInt(maxB-minB+1)+minB;
        sorrendNormal[i] = r;
      }
    }
    // Selection sort over the drawn numbers. With sorrend 1 each pass moves the largest of
    // positions 0..i to i, giving ascending order; with 2 it moves the smallest, giving descending
    // order. Extended results are never sorted.
    if (sema.getSorrend()>0) {
      for (int i = sema.getSzamhuzasDB()-1;i>0;i--) {
        int index = 0;
        for (int j = 1;j<=i;j++) {
          if ((sorrendNormal[j]>sorrendNormal[index]) && (sema.getSorrend()==1)) {
            index = j;
          }
          if ((sorrendNormal[j]<sorrendNormal[index]) && (sema.getSorrend()==2)) {
            index = j;
          }
        }
        int r = sorrendNormal[i];
        sorrendNormal[i] = sorrendNormal[index];
        sorrendNormal[index] = r;
      }
    }
  }

  public void commandAction(Command c, Displayable d) {
    if (c == cAgain) {
      start(lastIndex);
    } else {
      if (c == cBack) {
        prg.vezerlesVissza();
      }
    }
  }
}
