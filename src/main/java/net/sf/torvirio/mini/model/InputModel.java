/*
 * Backs the observation input form. load fills it either with a blank observation for the stored
 * current period, or with a given {period, observation} pair, and then sets the title.
 * getObservationAt searches the period's stored observations for a date so SaveObservationCommand
 * can detect an overwrite. period is read by the graph and save commands, which pass it on.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.dao.ObservationDAO;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.Utils;
import net.sf.torvirio.mini.view.InputView;

public class InputModel extends CommonModel
{
    
    private InputView view;

    /**
     * Null means there is no period yet: the title reads New period and getObservationAt finds
     * nothing.
     */
    Period period;

    public InputModel(NFPControler controler)
    {
        super(controler);
    }

    public void setView(Displayable view)
    {
        try {
            super.setView(view);
            this.view = (InputView) view;
            
            view.addCommand(new GraphCommand(this, "Graph", Command.SCREEN, 2));
            view.addCommand(new SaveObservationCommand(this,  "Save", Command.BACK, 1));
            view.addCommand(new NavigationCommand("mucus-editor", "mucus.editor", Command.SCREEN, 50));
        } catch (Throwable e) {
            // SaveObservationCommand's constructor declares checked exceptions. rethrow passes
            // them out of setView unwrapped.
            throw rethrow(e);
        }
    }

    public void load(Object parameter) throws Exception
    {
    	System.out.println("InputModel.load("+parameter+")");
    	
    	//load from DB
    	if (parameter == null) {
            // Only this null branch refreshes the mucus list, so returning from the mucus screen,
            // which passes null, shows any edits made there.
            this.period = controler.getPeriodDAO().getCurrent();
    		view.refreshMucusList();
    		view.setObservation(new Observation());
    	} else {
    		Object[] params = (Object[]) parameter;
    		this.period = (Period) params[0];  
    		Observation observation = (Observation) params[1];
            view.setObservation(observation);
    	}
    	
    	if (period == null) {
    		view.setTitle("New period");
    	} else {
			view.setTitle(period.toString());
    	}
    }

    /**
     * Returns the stored observation whose date equals date. Returns null when there is no period
     * or the date lies outside it. Both bounds are inclusive and, like equals, count whole days.
     */
    final Observation getObservationAt(Date date) throws RecordStoreException, IOException {
    	System.out.println("InputModel.getObservationAt("+date+")");

    	PeriodDAO periodDAO = this.controler.getPeriodDAO();
		ObservationDAO observationDAO = this.controler.getObservationDAO();

    	if (this.period ==null) return null;
    	// These two checks are the inclusive bounds. For a period from the 1st to the 10th, the
    	// 11th gives getDaysBetween(date, end) = -1 and returns null.
    	if (Utils.getDaysBetween(this.period.getStart(), date) < 0) return null;
    	if (Utils.getDaysBetween(date, this.period.getEnd()) < 0) return null;

    	
    	Vector ids = periodDAO.getObservationIds(this.period); 
    	controler.progressListner.setMaxValue(ids.size());
    	// This is a linear scan that loads each id from the DAO until a date matches, so the cost
    	// grows with the number of observations in the period.
    	for (int i = 0; i < ids.size(); i++) {
    		int id = ((Integer)ids.elementAt(i)).intValue();
    		Observation o = observationDAO.find(id);
			// The first observation on the same day wins; any later ones are not looked at.
			if (Utils.equals(date, o.getDate())) {
				return o;
			}
		}
    	
    	return null;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
