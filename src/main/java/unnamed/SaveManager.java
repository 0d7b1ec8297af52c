package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Zpracovává uložení skóre se jménem uloženo do RecordStore. Jedná se o databázi,
 * která odpovídá obrovskému (jendo dimenzionálnímu) poli. Můžete se do něj zapisovat 
 * nízko úrovňovým driverem v podobě polí bytů. Společně s výhodou neomezeného 
 * zápisu musíte správně použít RecordStoreException, pokud se úložiště plní. 
 * Podobně správně musí být mobilním zařízením známy informace pro komunikaci
 * s úložištěm.
 *
 */
public final class SaveManager {
	/**
	 * Stays null if openStore was never called or failed; later calls then throw and are caught,
	 * and readAllRecords returns an empty array.
	 */
	private RecordStore recordStore;
	
	/**
	 * Otevře úložiště dat.
	 * @param recordStoreName		pojmenování stroge
	 */
	public final void openStore(String recordStoreName) {
		try {
			// true creates the store if it does not exist yet.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		} catch (Exception e) {
			System.out.println("Exception at opening RecordStore: " + e.toString());
		}
	}
	
	/**
	 * Zavře úložiště dat.
	 */
	public final void closeStore() {
		try {
			// Every open needs a matching close; the store only really closes once all opens are
			// closed.
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception at closing RecordStore: " + e.toString());
		}
	}
	
	/**
	 * Přidá záznam do úložiště dat.
	 * @param data					data úložiště
	 */
	public final void addRecord(String data){
		// Uses the platform default encoding, and readAllRecords decodes with the same one.
		byte[] byteData = data.getBytes(); // převod na byte pole
		try {
			recordStore.addRecord(byteData, 0, byteData.length);
		} catch (Exception e) {
			System.out.println("Exception at adding data into RecordStore: " + e.toString());
		}
	}
	
	/**
	 * Nastaví daný záznam úložiště dat.
	 * @param recordId				identifikátor záznamu
	 * @param data					data úložiště
	 */
	public final void setRecord(int recordId, String data){
		byte[] byteData = data.getBytes(); // převod na byte pole
		try {
			// recordId must be an existing ID; an unknown ID throws and is only logged.
			recordStore.setRecord(recordId, byteData, 0, byteData.length);
		} catch (Exception e) {
			System.out.println("Exception at adding data into RecordStore: " + e.toString());
		}
	}
	
	/**
	 * Přečte všechny záznamy z úložiště dat.
	 * @return						pole záznamů, při chybě prázdné pole
	 */
	public final String[] readAllRecords() {
		String[] records;
		RecordEnumeration re = null;

		if (recordStore == null) {
			return new String[0];
		}

        try{
            // With no filter and no comparator the store picks the order, so each record is
            // placed by its record id below.
            re = recordStore.enumerateRecords(null, null, false);
            int n = re.numRecords();

            // An empty store gives an empty array, the same as a failure, so callers cannot tell
            // them apart.
            if (n == 0) {
                records = new String[0];
            } else {
                records = new String[n];	
                while(re.hasNextElement()) {
                    // The count from numRecords sets the array size; a record added in the
                    // meantime would overflow it.
                    // Index i holds record id i + 1, whatever order the store enumerates in.
                    int id = re.nextRecordId();
                    records[id - 1] = new String(recordStore.getRecord(id));
                }
            }
        } catch(RecordStoreNotOpenException e) {
            records = new String[0];
        } catch(RecordStoreException e) {
            records = new String[0];
        } finally {
            if (re != null) {
                re.destroy();
            }
        }

        return records;
	}
	
    public final boolean hasRecords() {
        boolean hasRecords = false;
        // Returns false when the store was never opened.
        if (recordStore != null){
            try {
                int numRecords = recordStore.getNumRecords();
                if (numRecords > 0) {
                    hasRecords = true;
                } else {
                    hasRecords = false;
                }
            } catch (RecordStoreNotOpenException e) {
                hasRecords = false;
                System.out.println("Record Store Not Open Exception -> " + e.toString());
            }                
        }
        return hasRecords;
    }
}
