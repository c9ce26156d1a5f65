import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Form seqtion for "extended" schemes (i.e. list of outcomes)
 */
public class ExtendedForm extends Form implements CommandListener{
	private Display display;
    private RandomLotteryMidlet prg;

    // items of ExtendedForm
    private TextField tName;
    private TextField tSelNum;
    private TextField tSetsNum;

    /**
     * kimenetList, szamlaloList and megjelenitList are kept index-aligned. Row i of each list
     * describes the same outcome, so every append, set and delete is done on all three.
     */
    private List kimenetList, szamlaloList;
    // Megjelenítette szam - szamlalo b/a alakban (pl. piros - 18/37)
    private List megjelenitList; 
    //kimenetList és szamlaloList-nak az összege
    
    // commands of ExtendedForm
    private Command cOK, cCancel;
    private Command cEdit, cAdd, cDelete, cChange, cBack;
    private Command cAlertCOK, cAlertOK;
    
    // items of editForm on ExtendedForm
    private Form editForm;
    private TextField tfName;
    private TextField tfSzaml;

    private String errSzoveg="";
    private int aktSelectedIndex;

    // data of ExtendedForm
    private int idSelNum;
    private int idSetsNum;

    // reference to the RandomSema handled by the ExtendedForm
    private RandomSema hivSema;
    
    // True if we open ExtendedForm for a new Sema (=add), False if we have to modify as RandomSema hivSema (=edit)
    private boolean mukodesAdd = true;

    /**
     * Constructor
     */
    public ExtendedForm() {
    	super("Add/Edit spec.");
    	tName = new TextField("Name","",20,TextField.ANY);
    	tSelNum = new TextField("Outcomes selected","",2,TextField.NUMERIC);
    	tSetsNum = new TextField("Sets","", 2, TextField.NUMERIC);
    	this.append(tName);
    	this.append(tSelNum);
    	this.append(tSetsNum);
      	cOK = new Command("Save",Command.OK,1);
      	cChange = new Command("Edit Outcome List",Command.SCREEN,5);
      	cCancel = new Command("Cancel",Command.CANCEL,1);
   		this.addCommand(cOK);
   		this.addCommand(cChange);
   		this.addCommand(cCancel);
   		this.setCommandListener(this);
   		
   		// inits for megjelenitList
		kimenetList = new List("Kimenet",List.IMPLICIT);
		szamlaloList = new List("Szamlalo",List.IMPLICIT);
        megjelenitList = new List("OutComes",List.IMPLICIT);
        cAdd = new Command("Add",Command.SCREEN,5);
        cEdit = new Command("Edit",Command.SCREEN,5);
        cDelete = new Command("Delete",Command.SCREEN,5);
        cBack = new Command("Back",Command.BACK,5);
        megjelenitList.addCommand(cAdd);
        megjelenitList.addCommand(cEdit);
        megjelenitList.addCommand(cDelete);
        megjelenitList.addCommand(cBack);
        megjelenitList.setCommandListener(this);
        
    }
 
    /**
     * Setup base ExtendedForm for adding a NEW scheme
     * @param prg
     */
    public void setForm(RandomLotteryMidlet prg){
    	
    	this.prg = prg;
    	display = Display.getDisplay(this.prg);
    	display.setCurrent(this);
    	mukodesAdd = true;
    	// set default values
    	kimenetList.deleteAll();
    	szamlaloList.deleteAll();
    	megjelenitList.deleteAll();
	    this.append("Outcome list:\nNot defined\n");
    }
    
    /**
     *  Setup base ExtendedForm for EDIT RandomSema hivSema
     * @param prg - RandomLotteryMidLet form the program is run
     * @param hivSema
     */
    public void setForm(RandomLotteryMidlet prg, RandomSema hivSema){
    	// Default formázás + megírja a cím sort (Outcome list:) a stringbe
    	this.setForm(prg);
    	mukodesAdd = false;
    	// set default values
    	this.hivSema = hivSema;
    	tName.setString(hivSema.getName());
    	tSelNum.setString(Integer.toString(hivSema.getSzamhuzasDB()));
    	tSetsNum.setString(Integer.toString(hivSema.getHuzasSzam()));
    	int szamlaloOsszeg=0;
    	// The counter total is the denominator shown for every outcome. For example, red 18, black
    	// 18 and zero 1 give 37, and the row reads "red - 18/37".
    	for(int i = 0; i < hivSema.getKimenetSzam(); i++){
    		szamlaloOsszeg = szamlaloOsszeg + hivSema.valsegSzamlalok[i]; 
    	}
	    	
    	// The outcome summary is always the last item of the form. It is removed here because
    	// setForm(prg) has just appended the "Not defined" text.
    	this.delete(this.size()-1);
    	
    	if (hivSema.getKimenetSzam()>=1){
    		String Szoveg = "Outcome list:\n"; 
    	    for(int i = 0; i < hivSema.getKimenetSzam(); i++){
    	    	kimenetList.append(hivSema.eredmenyNevek[i],null);
    	    	szamlaloList.append(Integer.toString(hivSema.valsegSzamlalok[i]),null);
    	    	megjelenitList.append(hivSema.eredmenyNevek[i] + " - " + Integer.toString(hivSema.valsegSzamlalok[i]) +
    	    			"/" + Integer.toString(szamlaloOsszeg), null);
    	    	Szoveg = Szoveg.concat(megjelenitList.getString(i) + "\n");
    	    }
    	    this.append(Szoveg);
    	} else {
    	    this.append("Outcome list:\nNot defined\n");
    	}
    }

    
    /**
     * Enables / disables commands on the megjelenitList
     */
    private void updateCommands(){	
    	int ssum=0;
    	// Add, Edit and Delete are removed first and re-added below only where they apply, so no
    	// command appears twice.
    	megjelenitList.removeCommand(cAdd);
    	megjelenitList.removeCommand(cEdit);
    	megjelenitList.removeCommand(cDelete);
        
    	if (szamlaloList.size()>0){
    		// The total is recomputed and every row is rewritten, because changing or deleting one
    		// counter changes the denominator of all rows. The counters parse because they come
    		// from validated positive numbers or from the scheme.
    		for (int i=0;i < szamlaloList.size();i++){	
    			ssum = ssum + Integer.parseInt(szamlaloList.getString(i));
    		}	
    		for (int i=0;i < szamlaloList.size();i++){
    			String szovegMegj = kimenetList.getString(i) + " - " + szamlaloList.getString(i) + "/" + Integer.toString(ssum);
    			megjelenitList.set(i, szovegMegj, null);
        	}
	        // Edit and Delete need a selected row, so they are offered only on a non-empty list.
	        megjelenitList.addCommand(cEdit);
	        megjelenitList.addCommand(cDelete);
   	    }
    	// Add stays available only while the list holds fewer than prg.maxKimenetSzam outcomes.
    	if (megjelenitList.size()<prg.maxKimenetSzam)
    		megjelenitList.addCommand(cAdd);
    
    }

    
    /**
	 * Validates editForm / tfName / tfSzaml
	 */
    private boolean isValidCurrent(){
    	if(tfName.getString().trim().equalsIgnoreCase("")){
    		errSzoveg = "Name shouldn't be empty";
          	return false;
        } 
    	int idSzaml;
        // An empty field fails to parse and is reported as empty.
        try {	
          	idSzaml=Integer.parseInt(tfSzaml.getString());
        } catch (Exception e){
          	errSzoveg = "Number field shouldn't be empty";
          	return false;
        }	
        // NUMERIC fields still accept a minus sign, so zero and negative counters are rejected
        // here.
        if (idSzaml <= 0){
          	errSzoveg = "Outcome number should be positive";
          	return false;
        }
        if (kimenetList.size()>=1){
	        for(int i = 0; i < kimenetList.size(); i++){
	        	// Names are compared case-insensitively after trimming, skipping the row being
	        	// edited. For a new row aktSelectedIndex is -1, so every row is checked.
	        	if (i!=aktSelectedIndex){
	        		if (tfName.getString().trim().equalsIgnoreCase(kimenetList.getString(i))){
	        			errSzoveg = "Name shouldn't be duplicated";
	        			return false;
	        		}
	        	}
	        }
        }
      	return true;
    }
    
    /**
	 * Validates this (form ExtendedForm + tName, tSelNum, tSetsNum)
	 */
    private boolean isValidExtended(){
    	if (tName.getString().trim().equalsIgnoreCase("")){
    		errSzoveg = "Name shouldn't be empty";
           	return false;
        } 
    	try {
            	// The parsed values stay in idSelNum and idSetsNum, and okExtended reads them
            	// after validation succeeds.
            	idSelNum=Integer.parseInt(tSelNum.getString());
            	idSetsNum=Integer.parseInt(tSetsNum.getString());
        } catch (Exception e){
            	errSzoveg = "Number fields shouldn't be empty";
            	return false;
        }	
        
        if (idSelNum < 1 || idSetsNum < 1){
            	errSzoveg = "Selected numbers and Sets have to be higher than 0";
            	return false;
        }   
        if (kimenetList.size()<2){ 
        	errSzoveg = "There should be at least 2 outcomes";
           	return false;
        }
       	return true;
    }

    /**
     * Called on OK command of ExtededForm
     */
    private void okExtended(){
		if (!isValidExtended()){
           	Alert alert = new Alert("Invalid", "Invalid data: " + errSzoveg, null,AlertType.WARNING);
           	alert.setTimeout(Alert.FOREVER);
         	cAlertOK = new Command("OK",Command.OK,1);
           	alert.addCommand(cAlertOK);
    	    alert.setCommandListener(this);
    	    display.setCurrent(alert);
    	    return;
        }
    	// Validation has already passed, so a new slot in prg.semak is taken only for valid data.
    	// The placeholder values are overwritten just below.
    	if (mukodesAdd){
    		// we have to add the scheme
    		prg.semak[prg.semaSzam] = new RandomSema(prg.maxKimenetSzam);
        	prg.semak[prg.semaSzam].setExtended("", 0, 0);
        	hivSema = prg.semak[prg.semaSzam];
        	prg.semaSzam++;
    	}
    	// save tName, tSelNum, tSetsNum
        hivSema.setName(tName.getString().trim());
        hivSema.setSzamhuzasDB(idSelNum);
        hivSema.setHuzasSzam(idSetsNum);
        // Existing items are cleared and rewritten from the lists in display order, so deleted
        // outcomes do not remain in the scheme.
        hivSema.deleteAllExtendedItems();
       	// save kimenetList / szamlaloList
        for (int i=0;i<=(kimenetList.size()-1);i++){
    	    hivSema.addExtendedItem(kimenetList.getString(i), Integer.parseInt(szamlaloList.getString(i)));
        }
        prg.vezerlesVissza();
        return;    
    }
	
    /**
	 * setups and shows the endit form for listIndex item (to edit or create) 
	 * @param listIndex (on kimenetList)
	 */
	private void editCurrent(int listIndex){
		
		// aktSelectedIndex is -1 for a new outcome. Both validation and okEditCurrent read it.
		aktSelectedIndex = listIndex;
		
		// A fresh form and fresh fields are built each time, so a new outcome starts blank.
		editForm = new Form("Edit current outcome");
		tfName = new TextField("Outcome name","",20,TextField.ANY);
    	tfSzaml = new TextField("Outcomes (from all)","",5,TextField.NUMERIC);
    	
		if (listIndex>=0){
			tfName.setString(kimenetList.getString(listIndex));
			tfSzaml.setString(szamlaloList.getString(listIndex));
		}
		editForm.append(tfName);
		editForm.append(tfSzaml);
		// cOK and cCancel are shared with the main form. commandAction tells them apart by the
		// source screen.
		editForm.addCommand(cOK);
      	editForm.addCommand(cCancel);
      	editForm.setCommandListener(this);
  		display.setCurrent(editForm);    	
	} 
    	
    /**
     * Called when OK command pushed on editForm
     * @param mListIndex
     */
    private void okEditCurrent(int mListIndex){
    	if (!isValidCurrent()){
        	Alert alert = new Alert("Invalid", "Invalid data: "
					+ errSzoveg, null,
					AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			cAlertCOK = new Command("OK", Command.OK, 1);
			alert.addCommand(cAlertCOK);
			alert.setCommandListener(this);
			display.setCurrent(alert);
			return;
    	}
    	
    	// if mListIndex is <0 (new item), we have to add a new line
    	if (mListIndex < 0) {
    		// A blank row is appended to all three lists to keep them aligned. The display row's
    		// text is filled in by updateCommands.
    		megjelenitList.append("", null);
    		kimenetList.append("", null);
    		szamlaloList.append("", null);
    		aktSelectedIndex = megjelenitList.size()-1; 
    	}
    	
    	// kimenetList es szamlaloList modositasa, itt csak a tfName-et es tfSzaml-ot irja be
    	kimenetList.set(aktSelectedIndex, tfName.getString().trim(), null);
		szamlaloList.set(aktSelectedIndex, tfSzaml.getString(), null);
		
		// Visszatérünk a parancsok beállításával és megjelenítéssel
		display.setCurrent(megjelenitList);
		updateCommands();
    }
    /**
     * Called when the user pushes BACK from the Outcome List
     */
    private void goBacktoExtendedForm(){
    	// The summary, always the last form item, is replaced with the current display rows.
    	delete(this.size()-1);
    	if (kimenetList.size()>=1){
    		String Szoveg = "Outcome list:\n"; 
    	    for(int i = 0; i < kimenetList.size(); i++){
    	    	Szoveg = Szoveg.concat(megjelenitList.getString(i) + "\n");
    	    }
    	    this.append(Szoveg);
    	} else {
    	   this.append("Outcome list:\nNot defined\n");
    	}
    	display.setCurrent(this);
    }
    /**
     * Mind a kimentList mind a szamláloList módosítása
	 * a felhasználó kérésére (a megjelenitListen keresztül)
	 */
    public void commandAction(Command c, Displayable s){
    	if (c==cChange)
    	{	      
    		display.setCurrent(megjelenitList);
    		updateCommands();
    	}
    	else if (c==cDelete){
    		int mListIndex = megjelenitList.getSelectedIndex();
    		// The same index is removed from all three lists to keep them aligned.
    		megjelenitList.delete(mListIndex);
    		kimenetList.delete(mListIndex);
    		szamlaloList.delete(mListIndex);
    		updateCommands();
    	} else if (c==cEdit){
    		editCurrent(megjelenitList.getSelectedIndex());
    	} else if (c==cAdd){
    		editCurrent(-1);
    	} else if (c==cAlertCOK){
    		// After an invalid outcome, the edit form is shown again with the entered values
    		// intact.
    		display.setCurrent(editForm);
    	} else if (c==cAlertOK){
    		display.setCurrent(this);
    	
    	} else if ((c==cCancel)&&(s==editForm)){
	    	// Cancelling an outcome edit leaves the lists unchanged and returns to the outcome
	    	// list.
	    	display.setCurrent(megjelenitList);
    		updateCommands();
    
    	} else if ((c==cCancel)&&(s==this)){
			prg.vezerlesVissza();
    	
    	} else if ((c==cOK)&&(s==editForm)){
        	// aktSelectedIndex was set by editCurrent, so -1 here means a new outcome.
        	okEditCurrent(aktSelectedIndex);
    	
    	} else if ((c==cOK)&&(s==this)){
		    	okExtended();
    	} else if (c==cBack){
	    	goBacktoExtendedForm();
    	}	
	}
    
}
