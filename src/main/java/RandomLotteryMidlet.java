/*
 * Keeps the scheme array semak, whose first semaSzam entries are valid, and routes between
 * screens. startApp loads settings, shows a StartCanvas splash and builds the scheme list. The
 * splash and child screens later return through vezerlesVissza, which resyncs the list and shows
 * it. List commands open the normal or extended editor, delete a scheme, or open a RandomForm that
 * draws results for the selected scheme. Settings are saved on exit and before a homepage request.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class RandomLotteryMidlet extends MIDlet implements CommandListener {
  public int semaSzam;
  /**
   * Limits shared with other screens: RandomForm sizes its arrays from maxKimenetSzam and
   * maxSzamHuzasDb, and updateList hides both add commands once semaSzam reaches maxSemaSzam.
   */
  public int maxSemaSzam = 24;
  public int maxKimenetSzam = 32;
  public int maxSzamHuzasDb = 200;
  public RandomSema[] semak;
  private KornyezetClass kornyezet;
  private Display display;
  private NormalForm normalForm;
  private ExtendedForm extendedForm;
  private List alapList;
  /**
   * Index of the scheme being edited, or -1 while a new one is being added; vezerlesVissza reads
   * it to select a newly added row.
   */
  private int aktSemaIndex;
  private Command cRun;
  private Command cEdit;
  private Command cDelete;
  private Command cAdd;
  private Command cAddE;
  private Command cHelp;
  private Command cExit;
  private Command cNet;
  public Image img;
  public boolean imgLoaded;
  private StartCanvas startcv;
  
  


  /**
   * The list is built from semak and semaSzam, so settings load before updateList runs. A resume
   * after pauseApp keeps the schemes and the current screen.
   */
  public void startApp() {
    if (kornyezet != null) {
      return;
    }
    kornyezet = new KornyezetClass(this);
    kornyezet.loadSettings();
    display = Display.getDisplay(this);
    imgLoaded = false;
    // A missing or unreadable image only leaves imgLoaded false; the splash then draws its text
    // without the image.
    try {
        img= Image.createImage("/lotto2.png");
        imgLoaded = true;
    } catch (Exception e) {
    }
    startcv = new StartCanvas(this);
    alapList = new List("RandomLottery",List.IMPLICIT);
    setListCommands();
    updateList(); 
    alapList.setCommandListener(this);
    // The splash is shown first; StartCanvas's timer later switches to the list.
    display.setCurrent(startcv);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // Settings are saved before notifyDestroyed so scheme edits persist; Exit and an accepted
    // homepage request also end here.
    kornyezet.saveSettings();
    notifyDestroyed();
  }

  private void updateList() {
    // Rows 0..min(size, semaSzam)-1 are renamed in place, missing rows are appended and extra rows
    // are deleted from the end. Example: 3 rows with semaSzam 2 rename rows 0 and 1 and delete row
    // 2.
    if ((semaSzam > 0) && (alapList.size() > 0)) {
      int i = semaSzam;
      if (semaSzam < alapList.size()) {
        i = semaSzam;
      } else {
        i = alapList.size();
      }
      for (int j=0;j<=i-1;j++) {
        alapList.set(j,semak[j].getName(),null);
      }
    }
    if (alapList.size() < semaSzam) {     
      for (int i = alapList.size();i<=semaSzam-1;i++) {
        alapList.append(semak[i].getName(),null);
      }
    }
    if (alapList.size() > semaSzam) {
      for (int i = alapList.size()-1;i>=semaSzam;i--) {
        alapList.delete(i);
      }      
    }
    // parancsok frissitese
    try {alapList.addCommand(cExit);} catch (Exception e) {};
    // Every command is re-added on each call with failures swallowed, and then the ones that
    // cannot apply are removed: Run, Edit and Delete when there are no schemes, and both Add
    // commands at the limit.
    try {alapList.addCommand(cNet);} catch (Exception e) {};
    try {alapList.addCommand(cHelp);} catch (Exception e) {};
    try {alapList.addCommand(cAdd);} catch (Exception e) {};
    try {alapList.addCommand(cAddE);} catch (Exception e) {};
    try {alapList.addCommand(cRun);} catch (Exception e) {};
    try {alapList.addCommand(cEdit);} catch (Exception e) {};
    try {alapList.addCommand(cDelete);} catch (Exception e) {};
    if (semaSzam == 0) {
      try {alapList.removeCommand(cRun);} catch (Exception e) {}; 
      try {alapList.removeCommand(cEdit);} catch (Exception e) {}; 
      try {alapList.removeCommand(cDelete);} catch (Exception e) {}; 
    }
    if (semaSzam == maxSemaSzam) { 
      try {alapList.removeCommand(cAdd);} catch (Exception e) {}; 
      try {alapList.removeCommand(cAddE);} catch (Exception e) {}; 
    }
  }

  private void setListCommands() {
    // Priorities 4 to 11 rank the commands in the menu, with lower values treated as more
    // important.
    cRun = new Command("Run",Command.EXIT,4);
    cEdit = new Command("Edit",Command.SCREEN,5);
    cDelete = new Command("Delete",Command.SCREEN,6);
    cAdd = new Command("Add normal",Command.SCREEN,7);
    cAddE = new Command("Add spec.",Command.SCREEN,8);
    cHelp = new Command("Help",Command.SCREEN,9);
    cNet = new Command("Homepage",Command.SCREEN,10);
    cExit = new Command("Exit",Command.SCREEN,11);
  }

  private void openEditNormal(int i) {
    aktSemaIndex = i;
    normalForm = new NormalForm();
    // A negative index means a new scheme, so the form is set up without one.
    if (i>=0) {
      normalForm.setForm(this,semak[i]);
    } else {
      normalForm.setForm(this);
    }
  }

  private void openEditExtended(int i) {
    aktSemaIndex = i;
    extendedForm = new ExtendedForm();
    if (i>=0) {
      extendedForm.setForm(this,semak[i]);
    } else {
      extendedForm.setForm(this);
    }
  }

  public void vezerlesVissza(){
    // After an add that raised the count above the row count, the new scheme becomes the last row
    // and is selected. At startup aktSemaIndex is 0, so this branch is skipped.
    if ((aktSemaIndex==-1)&&(semaSzam>alapList.size())) {
      updateList();
      alapList.setSelectedIndex(alapList.size()-1,true);
    } else {
      updateList();
    }
    display.setCurrent(alapList);
  }


  private void deleteSema(int i){
    if (i != semaSzam-1) {
      // Later entries shift down one place. Deleting index 0 of three leaves the old entries 1 and
      // 2 at 0 and 1, with semaSzam 2; the slot past the new count keeps its old reference.
      for (int j=i;j<semaSzam-1;j++) {
        semak[j] = semak[j+1];
      }
    }
    semaSzam = semaSzam - 1;
    updateList();
  }



  private void showHelp() {
    new HelpForm(this).show();
  }

  private void runGenerate() {
    // A fresh form, with a new time seed, is made for each run and draws for the selected row,
    // whose index matches the semak entry.
    new RandomForm(this).start(alapList.getSelectedIndex());
  }

  private void runHomepage() {
    kornyezet.saveSettings();
    try {
      // platformRequest returns true when the midlet must exit before the request can be handled,
      // so destroyApp is called.
      if(platformRequest("http://m.vendor-site.example")) {
        destroyApp(false);
      }
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
}



  public void commandAction(Command c, Displayable d) {
    if (c == cEdit) {
      // Edit opens the editor that matches the selected scheme's type.
      if (semak[alapList.getSelectedIndex()].getTypeExtended()) {
        openEditExtended(alapList.getSelectedIndex());
      } else {
        openEditNormal(alapList.getSelectedIndex());
      }
    } else if (c == cAdd) {
      openEditNormal(-1);
    } else if (c == cAddE){
      openEditExtended(-1);
    } else if (c == cDelete) {
      deleteSema(alapList.getSelectedIndex());
    } else if (c == cExit) {
      destroyApp(false);
    } else if (c == cHelp) {
      showHelp();
    } else if (c == cNet) {
      runHomepage();
    } else if (c == cRun) {
      runGenerate();
    }

  }
}
