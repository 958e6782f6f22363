/*
 * Stores Observation objects in the "observations" record store, opened lazily on first use, with
 * typed find and persist wrappers over the AbstractDAO methods.
 */
package net.sf.torvirio.mini.dao;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sf.torvirio.mini.data.Observation;

public class ObservationDAO extends AbstractDAO {

    private RecordStore observationsRMS = null;

    protected RecordStore getBaseRMS() throws RecordStoreException {
        if (observationsRMS == null) {
            observationsRMS = RecordStore.openRecordStore("observations", true);
        }
        return observationsRMS;
    }

    public Observation find(int id) throws RecordStoreException, IOException {
        return (Observation) super.find(id, new Observation());
    }

    public Observation persist(Observation observation) throws RecordStoreException, IOException {
        return (Observation) super.persist(observation);
    }

    public void close() throws RecordStoreException {
        observationsRMS.closeRecordStore();
    }

    /**
     * Clearing the field after deleting the store makes the next getBaseRMS call create a fresh,
     * empty store.
     */
    public void deleteAll() throws RecordStoreException {
        deleteAll(getBaseRMS());
        observationsRMS = null;
    }
}
