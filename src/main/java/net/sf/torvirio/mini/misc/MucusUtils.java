/*
 * Builds the Vector of Mucus entries: from a RecordStore when one exists and holds records,
 * otherwise from three built-in defaults. loadFromRMS decodes each record with Mucus.readFrom and
 * stamps it with its record id. The defaults are only returned, never written to a store here.
 */
package net.sf.torvirio.mini.misc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import net.sf.torvirio.mini.data.Mucus;

public class MucusUtils {

    public MucusUtils() {
    }
    
	public static Vector getAll(RecordStore rms) throws RecordStoreException, IOException {           
		Vector registry = null;
		
		// A null store and an empty store are treated alike; both give the defaults.
		if(rms == null || rms.getNumRecords() == 0) {
                    registry = createDefaultsVector();
                } else {
                        registry = loadFromRMS(rms);
                }
		
		return registry;
	}
        
                public static Vector loadFromRMS(RecordStore rms) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException { 
                    Vector registry = new Vector(rms.getNumRecords());
                    // With no filter and no comparator, records come in the store's own order,
                    // which RMS leaves unspecified; the enumeration is not kept updated.
                    RecordEnumeration enumeration = rms.enumerateRecords(null, null, false);
                    try {
			while(enumeration.hasNextElement()) {
                                                int id = enumeration.nextRecordId();
				Mucus mucus = new Mucus();
				ByteArrayInputStream bin = new ByteArrayInputStream(rms.getRecord(id));
				DataInputStream in = new DataInputStream(bin);
				mucus.readFrom(in);
				// Set after readFrom, so the entry carries its RMS record id.
				mucus.setId(id);
				registry.addElement(mucus);
			}
                    } finally {
                        // Destroyed in finally so a failed read does not leave the enumeration
                        // open.
                        enumeration.destroy();
                    }
                                 System.out.println("MucusUtils.loadFromRMS():"+registry);
                                 
                                 return registry;
                }

	/**
	 * Returns a new Vector holding three new Mucus objects on each call.
	 */
	public static Vector createDefaultsVector() {
		final Mucus[] defaults = new Mucus[] {          
                                    new Mucus(1,Mucus.NONE,"none"),
                                    new Mucus(2,Mucus.POOR,"poor"),
                                    new Mucus(3,Mucus.FINE,"fine")
                };          
                                 
				Vector registry = new Vector(defaults.length);
				for (int i = 0; i < defaults.length; i++) {                  
					registry.addElement(defaults[i]);
				}
                                 
                                 return registry;
	}
                
}
