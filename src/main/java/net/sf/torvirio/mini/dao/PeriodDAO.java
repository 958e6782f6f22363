/*
 * Stores Period objects across three record stores: "periods" for the period records,
 * "period-data" for each period's list of observation ids, linked through dataId, and
 * "current-period", whose single record holds the current period's id. Each store is opened lazily
 * on first use. deleteAll removes all three and clears the fields so they are reopened empty.
 * setObservationIds may assign a new dataId, so the period must be persisted afterwards to keep
 * the link to its id list.
 */
package net.sf.torvirio.mini.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.data.Period;

public class PeriodDAO extends AbstractDAO {

    private RecordStore periodRMS = null;
    private RecordStore currentPeriodRMS = null;
    private RecordStore dataRMS = null;

    /**
     * Opening without create first shows whether the store is new; only then is it seeded with an
     * empty record, so record id 1 exists for setCurrent's setRecord and getCurrent's getRecord.
     */
    protected RecordStore getCurrentPeriodRMS() throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException, RecordStoreNotOpenException {
        if (currentPeriodRMS == null) {
            try {
                currentPeriodRMS = RecordStore.openRecordStore("current-period", false);
            } catch (RecordStoreNotFoundException ex) {
                currentPeriodRMS = RecordStore.openRecordStore("current-period", true);
                // save first empty record for updates
                currentPeriodRMS.addRecord(null, 0, 0);
            }
        }
        return currentPeriodRMS;
    }

    protected RecordStore getBaseRMS() throws RecordStoreException {
        periodRMS = lazyOpenRMS(periodRMS, "periods");
        return periodRMS;
    }

    protected RecordStore getDataRMS() throws RecordStoreException {
        if (dataRMS == null) {
            dataRMS = RecordStore.openRecordStore("period-data", true);
        }
        return dataRMS;
    }

    public Period persist(Period period) throws RecordStoreException, IOException {
        return (Period) super.persist(period);
    }

    public Period find(int id) throws RecordStoreException, IOException {
        return (Period) super.find(id, new Period());
    }

    public Period getCurrent() throws RecordStoreException, IOException {
        Log.log("PeriodDAO.getCurrent()");
        // Any record count other than one is treated as having no current period.
        if (getCurrentPeriodRMS().getNumRecords() != 1) {
            return null;
        }
        byte[] bytes = getCurrentPeriodRMS().getRecord(1);
        // The empty seed record means no current period has been set yet.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            // The record holds just the period id as one int, and find then loads that period from
            // the "periods" store.
            int periodId = in.readInt();
            Log.log("PeriodDAO.getCurrent(), periodId=" + periodId);
            return find(periodId);
        } finally {
            in.close();
        }
    }

    public void setCurrent(Period period) throws RecordStoreException, IOException {
        Log.log("PeriodDAO.setCurrent(" + period.getId() + ")");
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.writeInt(period.getId());
            byte[] bytes = bout.toByteArray();
            Log.log("PeriodDAO.setCurrent(): bout.length=" + bytes.length);
            // Record 1 is always overwritten, never added, which keeps the store at one record.
            getCurrentPeriodRMS().setRecord(1, bytes, 0, bytes.length);
        } finally {
            out.close();
        }
    }

    public Vector getObservationIds(Period period) throws RecordStoreException, IOException {
        Vector ids = new Vector();
        // A dataId of 0 means the period has never had an id list stored.
        if (period.getDataId() == 0) {
            return ids;
        }
        byte[] bytes = getDataRMS().getRecord(period.getDataId());
        // A record stored with no data comes back with no bytes, which here means an empty list.
        if (bytes == null) {
            return ids;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        // Each id takes 4 bytes, so the ints are read until the bytes run out; a 12-byte record
        // gives 3 ids.
        while (in.available() > 0) {
            ids.addElement(new Integer(in.readInt()));
        }
        return ids;
    }

    public void setObservationIds(Period period, Vector observationsIds) throws IOException, RecordStoreException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // Ids are written in vector order as consecutive 4-byte ints, the format getObservationIds
        // reads.
        for (int i = 0; i < observationsIds.size(); i++) {
            Integer id = (Integer) observationsIds.elementAt(i);
            out.writeInt(id.intValue());
        }
        out.close();

        byte[] bytes = bout.toByteArray();
        // The first save adds a record, even for an empty list, and stores its id on the period
        // object; later saves overwrite that record.
        if (period.getDataId() == 0) {
            period.setDataId(getDataRMS().addRecord(bytes, 0, bytes.length));
        } else {
            getDataRMS().setRecord(period.getDataId(), bytes, 0, bytes.length);
        }
    }

    public void close() throws RecordStoreException {
        currentPeriodRMS.closeRecordStore();
        periodRMS.closeRecordStore();
        dataRMS.closeRecordStore();
    }

    /**
     * A period is included when its start or its end falls in the given year, so one running from
     * December into January appears under both years.
     */
    public Vector findByYear(int year) throws RecordStoreException, IOException {
        Vector results = new Vector();
        Calendar cal = Calendar.getInstance();
        RecordEnumeration enumeration = getBaseRMS().enumerateRecords(null, null, false);
        boolean include = false;
        while (enumeration.hasNextElement()) {
            Period period = find(enumeration.nextRecordId());
            // include is reset for each period so an earlier match does not carry over.
            include = false;
            cal.setTime(period.getStart());
            if (year == cal.get(Calendar.YEAR))
                include = true;
            cal.setTime(period.getEnd());
            if (year == cal.get(Calendar.YEAR))
                include = true;
            if (include)
                results.addElement(period);
        }
        
        return results;
    }

    /**
     * Every period record is loaded in full, in whatever order the store's enumeration returns
     * them, since no comparator is given.
     */
    public Vector findAll() throws RecordStoreException, IOException {
        Vector all = new Vector();
        RecordEnumeration enumeration = getBaseRMS().enumerateRecords(null, null, false);
        while (enumeration.hasNextElement()) {
            all.addElement(find(enumeration.nextRecordId()));
        }
        return all;
    }

    public void deleteAll() throws RecordStoreException {
        deleteAll(getBaseRMS());
        deleteAll(getDataRMS());
        deleteAll(getCurrentPeriodRMS());

        // The fields are cleared so the getters reopen the stores, and current-period gets its
        // seed record again on next use.
        periodRMS = null;
        dataRMS = null;
        currentPeriodRMS = null;
    }
}
