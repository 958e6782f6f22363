/*
 * Confirms the mucus editor by going to mucus-editor with the Mucus read back from the view. A
 * non-null parameter is what makes MucusListModel.load save.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;

class OkCommand extends ActionCommand {
	private final MucusEditorModel model;
	
	OkCommand(MucusEditorModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		return new Navigation("mucus-editor", model.view.getMucus()); 
	}
}
