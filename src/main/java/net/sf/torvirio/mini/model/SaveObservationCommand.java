/*
 * Saves the form's observation, but first asks InputModel.getObservationAt whether one already
 * exists on that date. If one does, it goes to confirm-overwrite, carrying a save navigation for
 * yes and, for no, a graph navigation that selects the existing observation. Otherwise it saves
 * directly.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.view.InputView;

class SaveObservationCommand extends ActionCommand {
	private final InputModel model;
	
	SaveObservationCommand(InputModel model, String label, int commandType,
			int priority)
		throws IOException, RecordStoreException 
	{
		super(label, commandType, priority);
		this.model = model;
	}
	
	public Navigation execute(Displayable d) throws Exception {
		// The cast only holds for the InputView this command was added to.
		InputView form = (InputView) d;
		Observation observation = form.getObservation();
		Observation existing = model.getObservationAt(observation.getDate());
		if (existing != null) {
			return new Navigation(
					"confirm-overwrite",
					existing, 
					new Navigation("save-observation", model.period, observation),
					new Navigation("graph", model.period, existing)
			);
		}
		return new Navigation(
				"save-observation", model.period, observation);
	}
	
}
