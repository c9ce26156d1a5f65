import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form seqtion for "normal" scheme i.e xx from yy with options
 */

public class NormalForm extends Form implements CommandListener {
	private Display display;
    private RandomLotteryMidlet prg;

    // reference to the RandomSema handled by the NormalForm
    private RandomSema aktSema;

    private String errSzoveg="";
    
      // items of NormalForm
	private TextField tName;
	private TextField tRangeMin;
	private TextField tRangeMax;
	private TextField tSelNum;
	private TextField tSetsNum;
	
	private ChoiceGroup orderChoice; // sorrend
	private ChoiceGroup repeatChoice;// ismetles
		  
	// commands of NormalForm
    private Command cOK, cCancel;
    private Command cAlert;
	
	// data of NormalForm
    private int idMin;
    private int idMax;
    private int idSelNum;
    private int idSetsNum;
    private int idSorrend;
    private boolean idRepeat;
 
    // True if we open NormalForm for a new Sema (=add), False if we have to modify as RandomSema aktSema (=edit)
    private boolean mukodesAdd = true;

    /**
     * Constructor
     * (only builds up the NormalForm UI) w/o any access to data
     */
    public NormalForm(){
      	super("Add/Edit");
	  	tName = new TextField("Name","",20,TextField.ANY);
	  	tRangeMin = new TextField("Range from","",5,TextField.NUMERIC);
	  	tRangeMax = new TextField("Range to","",5,TextField.NUMERIC);
		tSelNum = new TextField("Numbers selected","",2,TextField.NUMERIC);
	  	this.append(tName);
		this.append(tRangeMin);
		this.append(tRangeMax);
		this.append(tSelNum);  	
      	
		orderChoice = new ChoiceGroup("Order by", Choice.EXCLUSIVE);
		orderChoice.append("As it comes", null);
		orderChoice.append("Ascending", null);
		orderChoice.append("Descending", null);
		this.append(orderChoice);

		// A MULTIPLE group with one element serves as a checkbox, and isValid reads element 0 as
		// the repetition flag.
		repeatChoice = new ChoiceGroup("Repetiton", Choice.MULTIPLE);                
        repeatChoice.append("Allowed", null);
        this.append(repeatChoice);
        
        tSetsNum = new TextField("Sets","",2,TextField.NUMERIC);
	  	this.append(tSetsNum);
	 
      	cOK = new Command("OK",Command.OK,1);
      	cCancel = new Command("Cancel",Command.CANCEL,1);
 		cAlert= new Command ("OK",Command.OK,1);
 		this.addCommand(cOK);
      	this.addCommand(cCancel);
      	this.setCommandListener(this);
    }
    
    /**
     * Sets RandomLotteryMidlet prg for the global data
     * (and openes NormalForm for a new Sema (=add))
     * @param prg
     */
    public void setForm(RandomLotteryMidlet prg){
    	// Default formázás
    	this.prg = prg;
    	display = Display.getDisplay(this.prg);
    	display.setCurrent(this);
    	mukodesAdd = true;
    }
    
    /**
     * Opens NormalForm with the set of data stored in RandomSema aktSema
     * @param prg - prg reference for global data
     * @param aktSema - refernece of the RandomSema for accessing the data in the Form
     */
    public void setForm(RandomLotteryMidlet prg, RandomSema aktSema){
    	// Default formázás
    	this.setForm(prg);
    	mukodesAdd = false;
    	// Opening data to edit (from normal sema)
    	this.aktSema = aktSema;
  		tName.setString(aktSema.getName());
    	tRangeMin.setString(Integer.toString(aktSema.getRangeMin()));
    	tRangeMax.setString(Integer.toString(aktSema.getRangeMax()));
    	tSelNum.setString(Integer.toString(aktSema.getSzamhuzasDB()));
    	// The stored order is used as a ChoiceGroup index: 0 is As it comes, 1 is Ascending, 2 is
    	// Descending.
    	orderChoice.setSelectedIndex(aktSema.getSorrend(), true);
    	repeatChoice.setSelectedIndex(0, aktSema.getIsmetles());
        tSetsNum.setString(Integer.toString(aktSema.getHuzasSzam()));
    }
    
    /**
	 * Checks if the user entered data in form are valid
	 */
    public boolean isValid(){
       	// This fills idMin, idMax, idSelNum, idSetsNum, idSorrend and idRepeat as it goes, and
       	// changeSema reads them after a true result.
       	if(tName.getString().trim().equalsIgnoreCase("")){
       		errSzoveg = "Name shouldn't be empty";
       		return false;
       	}
       	try {
       		// Any empty field fails to parse and is reported as empty.
       		idMin=Integer.parseInt(tRangeMin.getString());
       		idMax=Integer.parseInt(tRangeMax.getString());
            idSelNum=Integer.parseInt(tSelNum.getString());
            idSetsNum=Integer.parseInt(tSetsNum.getString());
        } catch (Exception e){
            errSzoveg = "Number fields shouldn't be empty";
            return false;
        }
       	idSorrend = orderChoice.getSelectedIndex();
       	idRepeat = repeatChoice.isSelected(0);
       	
        // Range from has to be strictly below Range to, so a range always holds at least two
        // numbers.
        if (idMin>=idMax){
       		errSzoveg = "Range to has to be higher than Range from";
      		return false;
        }
       	if (idSelNum < 1 || idSetsNum < 1){
       		errSzoveg = "Selected numbers and Sets have to be higher than 0";
       		return false;
      	}
        // Without repetition, the range size caps the count. For example, range 1 to 45 holds 45
        // numbers, so at most 45 can be selected.
        if (idSelNum > (idMax-idMin+1) && !(idRepeat)){
       		errSzoveg = "It is not allowed to select more numbers than the range (if repetition not allowed)";
       		return false;
           	    
       	}
       	return true;
    }
    
    /**
     * Validates the form and writes its data into the given scheme
     * @param sema
     * @return false if the form data is invalid
     */
    public boolean changeSema(RandomSema sema){
		if (!isValid()){
			return false;
		}
		sema.setNormal(tName.getString().trim(), idMin, idMax, idSelNum, idRepeat, idSorrend, idSetsNum);
		return true;
	}

    /**
     * Called when the user presses OK command on this Form
     */
    private void okNormal(){
    	if (!isValid()){
           	Alert alert = new Alert("Invalid", "Invalid data: " + errSzoveg, null,AlertType.WARNING);
           	alert.setTimeout(Alert.FOREVER);
           	alert.addCommand(cAlert);
    	    alert.setCommandListener(this);
    	    display.setCurrent(alert);
    	    return;
        }
    	// Validation runs first, so a new slot in prg.semak is taken only for valid data.
    	// changeSema then replaces the placeholder values.
    	if (mukodesAdd){
    		// we have to add the scheme
    		prg.semak[prg.semaSzam]= new RandomSema(prg.maxKimenetSzam);  		
        	prg.semak[prg.semaSzam].setNormal("", 1, 2, 1, false, 1, 1);
        	aktSema = prg.semak[prg.semaSzam];
        	prg.semaSzam++;
    	}
    	// modify aktSema according Form data
        changeSema(aktSema);
        prg.vezerlesVissza();
    }

    /**
     * Handles the commands of this Form and of its invalid data alert
     */
	public void commandAction(Command c, Displayable s){
		// cOK and cAlert are separate Command objects with the same label, so identity tells the
		// form's OK apart from the alert's.
		if (c==cCancel)
		{
			prg.vezerlesVissza();
		}
		else if (c==cOK){
			okNormal();
		}
		else if (c==cAlert){
			display.setCurrent(this);
		}
	}
}
