package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Mucus;

class EditMucusCommand extends ActionCommand {
	private final MucusListModel model;
	
	EditMucusCommand(MucusListModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		// Relies on list and registry sharing indexes. On an empty list getSelectedIndex is -1, and
		// null keeps the list shown.
		if (model.list.getSelectedIndex() < 0) return null;
		Mucus m = (Mucus) model.registry.elementAt(model.list.getSelectedIndex());
		return new Navigation("edit-mucus", m);
	}
}
