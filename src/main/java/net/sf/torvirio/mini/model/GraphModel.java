/*
 * Drives the cycle graph screen. setView attaches the commands and key handling to a GraphView,
 * and load rebuilds a day-indexed list of observations for a period passed as {period,
 * observation}. The commands read view and period directly, so period must have been set by load
 * before they run. The select command is removed at the start of load and added back only after a
 * full load, so it stays off when the parameter or the period is null.
 */
package net.sf.torvirio.mini.model;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.mivetra.mobile.Log;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.dao.ObservationDAO;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.Utils;
import net.sf.torvirio.mini.view.GraphView;
import net.sf.torvirio.mini.view.KeyListener;

public class GraphModel extends CommonModel implements KeyListener {

	private static final int OVULATION_TEMP_LINE_COLOR 		= 0x800000;
	private static final int OVULATION_COLOR 					= 0x0000FF;
	private static final int PERIOD_COLOR		 				= 0xff0000;
	private static final int SHORTEST_PERIOD_COLOR			= 0xFFFF00;
	private static final int EARLIEST_HIGH_TEMP_COLOR 		= 0x00ff00;
	
	GraphView view;
	Period period;
	/**
	 * The same instance is removed and re-added by load, so it must be kept here.
	 */
	private ActionCommand selectCommand = null;
	

	public GraphModel(NFPControler c) {
		super(c);
	}

	public void setView(Displayable v) {
		try {
			super.setView(v);
			this.view = (GraphView) v;
			
			this.selectCommand = new EditObservationCommand(this, "Select", Command.SCREEN, 1);
			view.addCommand(selectCommand);
			
			view.addCommand(new NewObservationCommand(this, "New observation", Command.SCREEN, 2));
			view.addCommand(new HistoryCommand(this, "History", Command.SCREEN, 5));
			view.addCommand(new DeleteObservationCommand(this, "delete", Command.SCREEN, 3));
			
			view.setKeyListener(this);
			view.setExceptionListener(controler);
		} catch (Throwable e) {
			// DeleteObservationCommand's constructor declares IOException and
			// RecordStoreException. rethrow lets these escape setView without being wrapped.
			throw rethrow(e);
		}
	}

	public void load(Object parameter) throws Exception {
		view.removeCommand(selectCommand);
		
		if (parameter == null) {
			return;
		}
		Object[] params = (Object[]) parameter;
		period = (Period) params[0];  
		if (period == null) return;
		

		PeriodDAO periodDAO = this.controler.getPeriodDAO();
		ObservationDAO observationDAO = this.controler.getObservationDAO();
		
		//Observations are stored at the index of their day in the period,
		//not in the order of the ids.

		int	days = Utils.getDaysBetween(period.getStart(), period.getEnd());
		// setSize(days+1) fills slots 0..days with null, so every day offset from start through
		// end, both ends included, can be set by index. Days without an observation stay null.
		Vector ids = periodDAO.getObservationIds(period); 
		
		Vector observations = new Vector(days);
		observations.setSize(days+1);
		// Progress runs up to ids.size(), with one step for each observation fetched.
		this.controler.progressListner.setMaxValue(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			int id = ((Integer)ids.elementAt(i)).intValue();
			Observation observation = observationDAO.find(id);
			// The slot is the day offset from the period start: the start day goes to slot 0.
			int day = Utils.getDaysBetween(period.getStart(), observation.getDate());
			
			// If two stored observations fall on the same day, the later id in ids overwrites the
			// earlier one.
			observations.setElementAt(observation, day);
			this.controler.progressListner.setValue(i);
		}
		
		Log.log("observations: "+observations);
		
		// Day 0 stays selected when no observation is given or its id is not found among the
		// loaded days.
		int selectedDay = 0;
		Observation observation = (Observation) params[1];
		if (observation != null) {
			for (int i = 0; i < observations.size(); i++) {
				Observation o = (Observation)observations.elementAt(i);
				// Empty days are null and are skipped, so only stored observations are matched by
				// id.
				if (o == null) continue;
				if (observation.getId() == o.getId()) {
					selectedDay = i;
					break;
				}
			}
		}
		
		// This only clears view.additional, so results from a previously shown period are dropped.
		setAnalysisResults(observation);
		
		view.setObservations(observations);
		view.setTitle(period.toString());
		view.setSelectedDay(selectedDay);
		
		view.addCommand(selectCommand);
	}

	private void setAnalysisResults(Observation observation) {
		// remove previous results
		view.additional.removeAllElements();
	}
	
	/**
	 * UP and DOWN move the selection five dots at a time, left and right respectively. LEFT and
	 * RIGHT move it one dot. Other game actions are ignored.
	 */
	public void keyPressed(int gameAction) {
		System.out.println("GraphModel.keyPressed()");
		switch(gameAction) {
		case Canvas.UP:
			for (int i = 0; i < 5; i++) {
				view.selectNextDot(Utils.DIRECTION_LEFT);
			}
			break;
		case Canvas.LEFT:
			view.selectNextDot(Utils.DIRECTION_LEFT);
			break;
		case Canvas.RIGHT:
			view.selectNextDot(Utils.DIRECTION_RIGHT);
			break;
		case Canvas.DOWN:
			for (int i = 0; i < 5; i++) {
				view.selectNextDot(Utils.DIRECTION_RIGHT);
			}
			break;
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
