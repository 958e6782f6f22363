package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Mucus;

class AddMucusCommand extends ActionCommand {
	private final MucusListModel model;
	
	AddMucusCommand(MucusListModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	/**
	 * A fresh Mucus, with an empty name for the editor's text field, opens the editor. save adds it
	 * as a new record when its id is 0.
	 */
	public Navigation execute(Displayable d) throws Exception {
		return new Navigation("edit-mucus", new Mucus(0, Mucus.NONE, ""));
	}
}
