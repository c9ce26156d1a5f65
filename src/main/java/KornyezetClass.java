import javax.microedition.rms.RecordStore;

/**
 * Class for handling the environment (saving to and loading from RS)
 */
public class KornyezetClass{
	
    private RandomLotteryMidlet prg;

    private RecordStore rs;
    // Record Store neve
    private String rsName="RandLot100";     

    /**
     *  Constructor
     */
    public KornyezetClass(RandomLotteryMidlet prg){
    	this.prg = prg;
    }
    
    /**
     * Fills prg.semak array with default (starting) settings
     */
    public void loadDefaults(){	
    	prg.semaSzam=4;
        // The array is sized for prg.maxSemaSzam so that schemes can be added after the four
        // defaults.
        prg.semak= new RandomSema[prg.maxSemaSzam];   
        for (int i=0;i<prg.semaSzam;i++){
        	prg.semak[i]= new RandomSema(prg.maxKimenetSzam);
        }
    	prg.semak[0].setNormal("Lotto 90/5", 1, 90, 5, false, 1, 1);
    	prg.semak[1].setNormal("Lotto 45/6 3x", 1, 45, 6, false, 1, 3);	  
    	prg.semak[2].setExtended("True/False", 1, 1);
    	prg.semak[2].addExtendedItem("True", 1);
    	prg.semak[2].addExtendedItem("False", 1);
    	prg.semak[3].setExtended("Roulette r/b 20x", 20, 1);
    	prg.semak[3].addExtendedItem("red", 18);
    	prg.semak[3].addExtendedItem("black", 18);
    	prg.semak[3].addExtendedItem("zero", 1);
    }
    
    /**
     * Loads data from settings (saved in RecordStore) from RS
     * into prg.semak array
     */
	public void loadSettings(){
		
		int rsRecordId;

      	// Rekordstore megnyitása / ha nincs exception
      	try{
      		// With createIfNecessary false, this throws if the store does not exist. The failure
      		// is ignored, and the next step falls back to the defaults.
      		rs=RecordStore.openRecordStore(rsName,false);   
      	}catch(Exception e){};
      
   	  	// Record-ok számának és az utolsó record ID-nak a lekérdezése  
   	  	try{
   	  		prg.semaSzam = rs.getNumRecords();
   	  		rsRecordId = rs.getNextRecordID();
   	  	}catch(Exception e){
   	  		// no stored settings: fall back to the defaults
   	  		loadDefaults();
   	  		return;
   	  	}	   	  
   	  	prg.semak = new RandomSema[prg.maxSemaSzam];
   	  	int i=0;
   	  	// Record IDs start at 1 and deleted IDs leave gaps, so every ID below the next one is
   	  	// tried. i advances only when a record is read, and reading stops once prg.semaSzam
   	  	// schemes are loaded.
   	  	for (int j=1;(j<rsRecordId)&&(i<prg.semaSzam);j++){
			try{
				prg.semak[i] = new RandomSema(prg.maxKimenetSzam);
				rs.getRecord(j);
				prg.semak[i].fromByteArray(rs.getRecord(j));
				i++;
			}catch(Exception e){}
   	    }
   	  	// Record Store bezárása
   	  	try{
   	  		rs.closeRecordStore();
   	  	}catch(Exception e){}
	}
	
	/**
	 * Save all scheme data from prg.semak array into the RecordStore
	 */
	public void saveSettings(){
		int dataLength;
		byte[] data;

		// töröljük rs-t
      	try{
      		// The store is deleted and rebuilt so that its records match prg.semak one-to-one and
      		// in order. Deleting a store that does not exist throws, and that is ignored.
      		RecordStore.deleteRecordStore(rsName);
      	}catch(Exception e){}
      	// létrehozzuk rs-t
      	try{   
      		rs=RecordStore.openRecordStore(rsName, true);
      		// add records fpr all schemes
      		for (int i=0;i<=prg.semaSzam-1; i++){
      			// Add new data record. 
      			data = prg.semak[i].toByteArray();
      			dataLength = data.length;
      			rs.addRecord(data,0,dataLength);
      		}
      		// Record Store bezárása
      		rs.closeRecordStore();
      	}catch(Exception e){
      		try{
      			rs.closeRecordStore();
      		}catch(Exception e2){}
      	}
	}
}
