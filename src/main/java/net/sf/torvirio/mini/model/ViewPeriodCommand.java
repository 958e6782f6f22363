/*
 * Opens the graph for the period chosen in the history list. The null observation makes
 * GraphModel.load select day 0, and a null period makes it return early without loading.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.view.HistoryView;

class ViewPeriodCommand extends ActionCommand {
	private final HistoryModel model;
	
	ViewPeriodCommand(HistoryModel model, String label, int commandType,
			int priority) {
		super(label, commandType, priority);
		this.model = model;
	}

	public Navigation execute(Displayable d) throws Exception {	
		HistoryView history = (HistoryView) d;
		Period period = history.getSelectedPeriod();
    	return new Navigation(
    			"graph",
    			period,
    			null
    			);
	}
}
