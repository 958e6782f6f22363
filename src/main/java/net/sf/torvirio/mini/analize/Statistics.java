/*
 * Keeps three integer statistics in a single record of the "stat" record store, reached through
 * one lazily created shared instance. The constructor opens the store, creating it if needed, and
 * loads the record when one exists. write() serializes the three ints in the same order read()
 * expects, adding the record the first time and overwriting it afterwards. Until a record has been
 * stored, the two minimum values stay at Integer.MAX_VALUE and the count stays at 0.
 */
package net.sf.torvirio.mini.analize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Statistics {

    private int earliestHighTemp = Integer.MAX_VALUE;
    private int shortestPeriod = Integer.MAX_VALUE;
    private int periodCount = 0;
    private RecordStore statistics;

    private static final String RMS_STAT = "stat";


    public Statistics() throws RecordStoreException, IOException {
        statistics = RecordStore.openRecordStore(RMS_STAT, true);
        if (statistics.getNumRecords() != 0) {
            read();
        }
    }

    private void read() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
        // The stored ints are read back in the exact order write() emits them: earliest high temp,
        // shortest period, period count.
        byte[] record = statistics.getRecord(getRecordId());
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
        earliestHighTemp = stream.readInt();
        shortestPeriod = stream.readInt();
        periodCount = stream.readInt();
    }

    public int getEarliestHighTemp() {
        return earliestHighTemp;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public int getShortestPeriod() {
        return shortestPeriod;
    }

    public void write() throws IOException, RecordStoreException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(baos);
        stream.writeInt(earliestHighTemp);
        stream.writeInt(shortestPeriod);
        stream.writeInt(periodCount);
        byte[] bytes = baos.toByteArray();
        if (statistics.getNumRecords() == 0) {
            statistics.addRecord(bytes, 0, bytes.length);
        } else {
            statistics.setRecord(getRecordId(), bytes, 0, bytes.length);
        }
    }

    private int getRecordId() throws RecordStoreNotOpenException, RecordStoreException {
        // The record id is not kept in a field, so it is looked up as the first enumerated id;
        // this relies on the store holding only the one record write() maintains.
        return statistics.enumerateRecords(null, null, false).nextRecordId();
    }

    private static Statistics instance = null;

    /**
     * The instance is built on first call; if the constructor throws, instance stays null and the
     * next call tries again.
     */
    public static Statistics instance() throws RecordStoreException, IOException {
        if (instance == null) {
            instance = new Statistics();
        }
        return instance;
    }
}
