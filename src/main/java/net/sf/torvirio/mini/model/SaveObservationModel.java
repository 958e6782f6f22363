/*
 * Saves one observation into a period and fills an info alert that reports the result. load takes
 * a two-element array holding a period and an observation. A fresh period starting on the
 * observation's date is made in two cases: when no period is given, or when the observation is
 * bleeding, belongs to the current period and follows a non-bleeding entry.
 * LogicDAO.addObservationToPeriod stores the observation, and the period is read back from the
 * one-slot array passed to it. A freshly made period is then marked current. setView must run
 * before load, since updateView writes into the alert it stores.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStoreException;

import net.sf.mivetra.mobile.Log;
import net.sf.daltaria.mobile.Model;
import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.dao.LogicDAO;
import net.sf.torvirio.mini.dao.ObservationDAO;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.main.NFPControler;

public class SaveObservationModel implements Model {

	private final NFPControler controler;
	/**
	 * Command currently on the alert; kept so the next updateView can remove it before adding a
	 * new one, leaving a single OK command.
	 */
	private NavigationCommand okCommand=null;
	private Alert view;
	public static int MAX_PERIOD_DAYS = 60;

	public SaveObservationModel(NFPControler controler) {
		this.controler = controler;
	}

	public void load(Object parameter) throws Exception {
		Log.log("SaveObservationModel.load()");
		// parameter must be an Object[] with the period, which may be null, at index 0 and the
		// observation at index 1.
		Object[] params = (Object[]) parameter;
		Period period = (Period)params[0];
		Observation observation = (Observation)params[1];
		Log.log("period:"+period);
		Log.log("observ:"+observation);

		boolean newPeriodStarted = false;		
		// Example: a bleeding observation on the current period whose earlier entries include a
		// non-bleeding day starts a new period, while one that follows only bleeding days extends
		// the existing period.
		if(period==null) {
			period = new Period(observation.getDate());
			newPeriodStarted = true;
		} else if(observation.isBleeding() &&
				isCurrentPeriod(period) &&
				!isBleedingContinuation(period, observation)) {
			period = new Period(observation.getDate());
			newPeriodStarted = true;
		}
		// One-slot array so the DAO call can hand back a period; ref[0] is read after it.
		Period[] ref = new Period[] {period};
		observation = LogicDAO.addObservationToPeriod(observation, ref, controler);
		period = ref[0];
		// Only a period created here is made current.
		if(newPeriodStarted) {
			controler.getPeriodDAO().setCurrent(period);
		}
		updateView(period,observation,newPeriodStarted);
	}
	
	private void updateView(Period period, Observation observation, boolean newPeriodStarted) {
		Log.log("SaveObservationModel.updateView("+period+","+observation+","+newPeriodStarted+")");
		StringBuffer msg = new StringBuffer("Observation saved:\n");
		msg.append(observation);
		if(newPeriodStarted) {
			msg.append("\nNew period started");
			view.setTicker(new Ticker("New period started"));
		} else {
			view.setTicker(null);
		}
		view.setString(msg.toString());
		if(okCommand!=null) view.removeCommand(okCommand);
		// OK navigates to the graph screen with the saved period and observation.
		Navigation navigation = new Navigation("graph", period, observation);
		okCommand = new NavigationCommand(navigation,"OK",Command.OK,1);
		view.addCommand(okCommand);
	}

	/**
	 * True when no stored observation of the period dated before the new one is non-bleeding,
	 * meaning bleeding has been continuous so far. An empty period counts as a continuation.
	 */
	private boolean isBleedingContinuation(Period period, Observation currentObservation)
			throws RecordStoreException, IOException {
		Log.log("SaveObservationModel.isBleedingContinuation("+period+","+currentObservation+")");
		PeriodDAO periodDAO = controler.getPeriodDAO();
		ObservationDAO observationDAO = controler.getObservationDAO();
		Vector ids = periodDAO.getObservationIds(period);
		for(int i=0;i<ids.size();i++) {
			Integer id = (Integer)ids.elementAt(i);
			Observation o = observationDAO.find(id);
			if(!o.isBleeding() && o.getDate().getTime()<currentObservation.getDate().getTime()) return false;
		}
		return true;
	}

	private boolean isCurrentPeriod(Period period) throws RecordStoreException, IOException {
		Period current = controler.getPeriodDAO().getCurrent();
		if(current==null) return true; // because if no current is given - then new one will be started
		return current.equals(period);
	}

	/**
	 * Expects an Alert, which becomes an info alert that stays until dismissed.
	 */
	public void setView(Displayable v) {
		this.view = (Alert) v;
		view.setType(AlertType.INFO);
		view.setTimeout(Alert.FOREVER);
	}
}
