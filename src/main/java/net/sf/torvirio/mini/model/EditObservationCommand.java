/*
 * Opens the input form for the observation selected in the graph. The graph's period is kept, so
 * InputModel.load takes its two-element branch instead of reloading the current period.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.view.GraphView;

class EditObservationCommand extends ActionCommand {
	private final GraphModel model;
	
	EditObservationCommand(GraphModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {
		// The Displayable is cast directly, so this command only works on the GraphView it was
		// added to.
		GraphView view = (GraphView) d;
		Observation observation = view.getSelectedObservation();
		return new Navigation(
				"input", 
				model.period,
				observation
		);
	}
}
