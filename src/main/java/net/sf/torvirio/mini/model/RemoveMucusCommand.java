/*
 * Deletes the selected mucus record from the store and refreshes the list in place. Returning null
 * keeps the list screen shown.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Mucus;

class RemoveMucusCommand extends ActionCommand {
	private final MucusListModel model;
	
	RemoveMucusCommand(MucusListModel model, String label, int commandType,
			int priority)
		throws IOException, RecordStoreException 
	{
		super(label, commandType, priority);
		this.model = model;
	}
	
	public Navigation execute(Displayable d) throws Exception {
		// Without a selection, which gives -1 on an empty list, nothing is deleted.
		if (model.list.getSelectedIndex() < 0) return null;
		// The registry index matches the list index because refresh appends rows in registry
		// order.
		Mucus m = (Mucus) model.registry.elementAt(model.list.getSelectedIndex());
		model.rms.deleteRecord(m.getId());
		model.refresh();
		return null;
	}
}
