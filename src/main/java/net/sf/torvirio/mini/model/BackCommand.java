/*
 * Leaves the mucus list by closing the MucusRegistry and going to the input screen with no
 * parameter, so InputModel.load reloads the current period and refreshes its mucus list.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.MucusRegistry;

class BackCommand extends ActionCommand {
	private final MucusListModel model;
	
	BackCommand(MucusListModel model, String label, int commandType, int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		MucusRegistry.close();
		return new Navigation("input", null); 
	}
}
