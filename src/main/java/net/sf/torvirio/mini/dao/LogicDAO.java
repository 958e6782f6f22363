/*
 * Adds or removes an observation in a period, keeping the period's date range and its list of
 * observation ids in step with the record stores. addObservationToPeriod widens the period's start
 * and end to cover the observation's date and rejects ranges longer than MAX_PERIOD_DAYS. It then
 * persists the observation, appends its id to the period's list and persists the period, handing
 * the result back through the one-element array. removeObservation deletes the observation record
 * and drops its id from the list, but does not persist the period.
 */
package net.sf.torvirio.mini.dao;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.Utils;
import net.sf.torvirio.mini.model.SaveObservationModel;

public class LogicDAO {
    /**
     * periodRef is an in/out parameter: element 0 is read as the target period and replaced with
     * the persisted one.
     */
    public static Observation addObservationToPeriod(Observation observation, Period[] periodRef, NFPControler controler) throws RecordStoreException, IOException {
        Log.log("SaveObservationModel.addObservationToPeriod(" + observation + "," + periodRef[0]);
        PeriodDAO periodDAO = controler.getPeriodDAO();
        ObservationDAO observationDAO = controler.getObservationDAO();
        Period period = periodRef[0];
        // A period with no start yet takes the observation's date as both its start and its end.
        if (period.getStart() == null) {
            period.setStart(observation.getDate());
            period.setEnd(observation.getDate());
        } else {
            if (observation.getDate().getTime()<period.getStart().getTime()) {
                period.setStart(observation.getDate());
            }
            if (observation.getDate().getTime()>period.getEnd().getTime()) {
                period.setEnd(observation.getDate());
            }
            // The check runs after start and end are widened, so when it throws, the in-memory
            // period already carries the widened range even though nothing has been stored.
            if (Utils.getDaysBetween(period.getStart(), period.getEnd()) > SaveObservationModel.MAX_PERIOD_DAYS)
                throw new IllegalArgumentException("Max period days exceded "+SaveObservationModel.MAX_PERIOD_DAYS);
        }

        // The observation is persisted first, so it has its record id before that id is added to
        // the period's list. The period is persisted last, so it is stored with the dataId that the
        // list's first save gives it.
        observation = observationDAO.persist(observation);
        Vector observationIds = periodDAO.getObservationIds(period);
        // The id is appended without checking whether the list already contains it.
        observationIds.addElement(new Integer(observation.getId()));
        periodDAO.setObservationIds(period, observationIds);
        period = periodDAO.persist(period);
        periodRef[0] = period;
        Log.log("period:" + period);
        return observation;
    }


    public static void removeObservation(NFPControler controler, Observation observation, Period period) throws RecordStoreException, IOException {
        controler.getObservationDAO().delete(observation.getId());
        Vector ids = controler.getPeriodDAO().getObservationIds(period);
        // removeElement drops only the first Integer equal in value to the observation id.
        ids.removeElement(new Integer(observation.getId()));
        // Only the id-list record is rewritten here; if this call assigns a new dataId, it stays
        // on the object until the period is persisted elsewhere.
        controler.getPeriodDAO().setObservationIds(period, ids);
    }
}
