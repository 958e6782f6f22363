/*
 * Restores the default mucus entries. It closes the open handles, deletes the record store,
 * reopens it empty, reseeds it and refreshes the list in place.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.MucusRegistry;

class ResetMucusCommand extends ActionCommand {
	private final MucusListModel model;
	
	ResetMucusCommand(MucusListModel model, String label, int commandType,
			int priority)
		throws IOException, RecordStoreException 
	{
		super(label, commandType, priority);
		this.model = model;
	}
	
	public Navigation execute(Displayable d) throws Exception {
		// deleteRecordStore fails while any handle to the store is still open, so both this
		// model's handle and MucusRegistry's are closed first.
		model.rms.closeRecordStore();
		MucusRegistry.close();
		RecordStore.deleteRecordStore(MucusRegistry.MUCUS_REGISTRY);
		// The new handle replaces model.rms, so later saves, removals and load's close all use it.
		model.rms = RecordStore.openRecordStore(MucusRegistry.MUCUS_REGISTRY, true);
		model.saveDefaults();
		model.refresh();
		return null;
	}
}
