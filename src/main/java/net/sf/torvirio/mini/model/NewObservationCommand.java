/*
 * Opens the input form with an empty Observation for the graph's period. InputModel.load takes its
 * two-element branch, so this period is kept rather than the stored current one.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Observation;

class NewObservationCommand extends ActionCommand {
	private final GraphModel model;
	
	NewObservationCommand(GraphModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		return new Navigation(
				"input",
				model.period,
				new Observation()
		);
	}
}
