/*
 * Deletes the observation selected in the graph through LogicDAO and reopens the graph for the
 * same period, passing the deleted observation along as the selection hint.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.dao.LogicDAO;
import net.sf.torvirio.mini.data.Observation;

class DeleteObservationCommand extends ActionCommand {
	private final GraphModel model;
	
	DeleteObservationCommand(GraphModel model, String label, int commandType,
			int priority)
		throws IOException, RecordStoreException 
	{
		super(label, commandType, priority);
		this.model = model;
	}
	
	public Navigation execute(Displayable d) throws Exception {
		Observation observation = model.view.getSelectedObservation();
		if (observation != null) {
			LogicDAO.removeObservation(model.controler, observation, model.period);
			return new Navigation(
					"graph",
					model.period,
					observation
			);
		}

		// When no dot is selected nothing is deleted, and a null navigation keeps the graph on
		// screen.
		return null;
	}
}
