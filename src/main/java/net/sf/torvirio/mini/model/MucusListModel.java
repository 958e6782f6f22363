/*
 * Lists the mucus entries kept in the MUCUS_REGISTRY record store and saves edits into it. load
 * with null reopens the store, seeds the defaults when it is empty and refreshes the list. load
 * with a Mucus writes it and refreshes. registry holds the loaded Mucus objects in list order,
 * which is how the edit and remove commands map a list index to a record id. rms is shared with
 * ResetMucusCommand, which replaces it.
 */
package net.sf.torvirio.mini.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import net.sf.torvirio.mini.data.Mucus;
import net.sf.torvirio.mini.data.MucusRegistry;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.MucusUtils;
import net.sf.torvirio.mini.misc.Utils;
import net.sf.torvirio.mini.view.MucusEditorView;

public class MucusListModel extends CommonModel
{

    List list;
    RecordStore rms;
    /**
     * Rebuilt by every refresh: element i is the Mucus shown as list row i.
     */
    Vector registry;
    
    
    public MucusListModel(NFPControler controler)
    {
        super(controler);
    }
    
    public void load(Object parameter) throws Exception
    {
    	if (parameter == null) {
    		try {
    			// The handle of an earlier showing is closed first, so that this model holds the
    			// store open once and one close lets ResetMucusCommand delete it.
    			if (rms != null) {
    				try {
    					rms.closeRecordStore();
    				} catch (RecordStoreNotOpenException e) {
    					// already closed where the device shares one handle per store
    				}
    			}
    			rms = RecordStore.openRecordStore(MucusRegistry.MUCUS_REGISTRY, true);
				if (rms.getNumRecords() == 0) {
					saveDefaults();
				}
				refresh();
			} catch (Exception e) {
				// Any failure is printed, then rethrown as a RuntimeException that carries only
				// the message text.
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
    	} else {
    		Mucus mucus = (Mucus) parameter;
    		save(mucus);
    		refresh();
    	}
    }
    
    /**
     * The list is emptied first so that repeated refreshes don't duplicate rows. Each row shows
     * the id, the category name and the text.
     */
    final void refresh() throws RecordStoreException, IOException{
		Utils.deleteAll(list);
    	registry = MucusUtils.loadFromRMS(rms);
    	for (int i = 0; i < registry.size(); i++) {
    		Mucus m = (Mucus) registry.elementAt(i);
    		System.out.println("mucus="+i+": "+m.toString());
    		// getCategory is used directly as an index into CATEGORY_NAMES, so it must lie within
    		// that array.
    		list.append(
    				m.getId()+": ["+MucusEditorView.CATEGORY_NAMES[m.getCategory()]+"] "+m.toString(), 
    				null);
		}
    }
    
    /**
     * Each id is reset to 0 so save adds the entry as a new record and stores the id that
     * addRecord returns. registry is read from the store again by the refresh that follows.
     */
    final void saveDefaults() throws IOException, RecordStoreException {
    	registry = MucusUtils.createDefaultsVector();
    	for (int i = 0; i < registry.size(); i++) {
    		Mucus mucus = (Mucus) registry.elementAt(i);
    		mucus.setId(0);
    		save(mucus);
		}
    }
    
    private void save(Mucus mucus) throws IOException, RecordStoreException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	DataOutputStream out = new DataOutputStream(bout);
    	// writeTo goes into bout, so the whole Mucus becomes one record-sized byte array.
    	mucus.writeTo(out);
    	out.close();
    	
    	byte[] data = bout.toByteArray();
    	
    	// Id 0 marks a Mucus that has not been stored yet. RMS record ids start at 1, so 0 never
    	// names an existing record.
    	if (mucus.getId() == 0) {
    		int id = rms.addRecord(data, 0, data.length);
    		mucus.setId(id);
    	} else {
    		rms.setRecord(mucus.getId(), data, 0, data.length);
    	}
    }
    
    public void setView(Displayable v) {
        try {
            // Only a List view is accepted; any other Displayable fails the cast and is rethrown.
            this.list = (List)v;
            list.addCommand(new EditMucusCommand(this, "edit", Command.ITEM, 1));
            list.addCommand(new AddMucusCommand(this, "add", Command.SCREEN, 2));
            list.addCommand(new RemoveMucusCommand(this, "remove", Command.ITEM, 3));
            list.addCommand(new ResetMucusCommand(this, "default", Command.ITEM, 3));
            list.addCommand(new BackCommand(this, "Back", Command.BACK, 10));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
