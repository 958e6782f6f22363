/*
 * Base for record-store DAOs that map Persistent objects to records. Subclasses supply the store
 * through getBaseRMS, and find, persist and delete work on it by record id. The two convert
 * methods turn an object into bytes with writeTo and back with readFrom, so each Persistent must
 * read its fields in the order it writes them. An id of 0 marks an object never stored: persist
 * then adds a record and takes the store's id; otherwise it overwrites the existing record.
 */
package net.sf.torvirio.mini.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sf.torvirio.mini.data.Persistent;

public abstract class AbstractDAO {
    protected abstract RecordStore getBaseRMS() throws RecordStoreException;

    /**
     * Java passes the reference by value, so the caller must assign the returned store back to its
     * own field or the store is reopened on every call.
     */
    protected RecordStore lazyOpenRMS(RecordStore rms, String name) throws RecordStoreException {
        if (rms == null) {
            rms = RecordStore.openRecordStore(name, true);
        }
        return rms;
    }

    protected Persistent find(int id, Persistent persistent) throws IOException, RecordStoreException {
        byte[] bytes = getBaseRMS().getRecord(id);
        persistent = convert(persistent, bytes);
        // The id comes from the record id rather than the bytes, so it is set after readFrom and
        // cannot be overwritten by it.
        persistent.setId(id);
        return persistent;
    }

    protected Persistent persist(Persistent persistent) throws RecordStoreException, IOException {
        byte[] bytes = convert(persistent);
        // Record store ids start at 1, so 0 can safely mean "not yet stored".
        if (persistent.getId() == 0) {
            int id = getBaseRMS().addRecord(bytes, 0, bytes.length);
            persistent.setId(id);
        } else {
            getBaseRMS().setRecord(persistent.getId(), bytes, 0, bytes.length);
        }
        return persistent;
    }

    public abstract void close() throws RecordStoreException;

    public void delete(int id) throws RecordStoreException {
        getBaseRMS().deleteRecord(id);
    }

    public static Persistent convert(Persistent persistent, byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            persistent.readFrom(in);
        } finally {
            in.close();
        }
        return persistent;
    }

    public static byte[] convert(Persistent persistent) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            persistent.writeTo(out);
        } finally {
            out.close();
        }
        return bout.toByteArray();
    }

    /**
     * The store is closed before deletion because a record store cannot be deleted while it is
     * open; all its records go with it.
     */
    public static void deleteAll(RecordStore store) throws RecordStoreException {
        String name = store.getName();
        store.closeRecordStore();
        RecordStore.deleteRecordStore(name);
    }
}
