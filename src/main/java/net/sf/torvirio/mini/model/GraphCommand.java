/*
 * Switches from the input form to the graph of the period InputModel holds. The null observation
 * makes GraphModel.load select day 0.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;

class GraphCommand extends ActionCommand {
	private final InputModel model;
	
	GraphCommand(InputModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		return new Navigation("graph", model.period, null);
	}
}
