/*
 * Opens the history screen with the graph's current period as the only parameter.
 * HistoryModel.load uses it to preselect that period.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;

class HistoryCommand extends ActionCommand {
	private final GraphModel model;
	
	HistoryCommand(GraphModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		return new Navigation(
				"history",
				model.period
		);
	}
}
