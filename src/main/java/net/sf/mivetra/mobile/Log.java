/*
 * Keeps log messages in a persistent record store and shows them on a form screen. The static
 * initializer opens the store when the class loads. log() prints each message and appends a record
 * holding the current time in milliseconds, then the message text. show() reuses one shared form
 * and fills it with decoded records. Its commands return to the earlier screen, wipe the store, or
 * write every record to a text file, with decode() turning each record into a time-of-day line.
 */
package net.sf.mivetra.mobile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Log extends Form implements CommandListener {
    /**
     * The export directory comes from the fileconn.dir.photos system property, read once when the
     * class loads.
     */
    private static final String LOG = "log", EXPORT_PATH = System
            .getProperty("fileconn.dir.photos")
            + "nfp-log.txt";

    private Command BACK = new Command("Back", Command.BACK, 1);

    private Command CLEAR = new Command("Clear", Command.OK, 2),
            EXPORT = new Command("Export", Command.SCREEN, 3);

    private Displayable prev;

    private MIDlet midlet;

    /**
     * Shared by log(), the form and export; if the static open fails it stays null, and log() then
     * only prints the message and a stack trace.
     */
    private static RecordStore rms;

    /**
     * Created on the first show() and reused afterwards, so one form holds the listing.
     */
    private static Log instance;

    public Log() {
        super("Log");
        addCommand(BACK);
        addCommand(CLEAR);
        addCommand(EXPORT);
        super.setCommandListener(this);
    }

    /**
     * The loop appends before testing i > MAX, so with 30 the 31st record is appended and then the
     * loop stops: at most 31 entries appear.
     */
    private static int MAX = 30;

    static {
        try {
            open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void open() throws RecordStoreException {
        // Passing true creates the store on first use instead of failing.
        rms = RecordStore.openRecordStore(LOG, true);
    }

    public static void log(Object msg) {
        System.out.println(msg);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record layout is an 8-byte timestamp followed by the writeUTF length-prefixed text;
            // decode() reads them back in this order.
            out.writeLong(new Date().getTime());
            out.writeUTF("" + msg);
            out.close();
            byte[] record = bytes.toByteArray();
            rms.addRecord(record, 0, record.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void doShow(MIDlet midlet, Displayable prev) throws Exception {
        // Kept before switching screens so BACK can return to it, even when a record fails below.
        // It is the screen the log was chosen on: Display.getCurrent() may still name the device's
        // command menu at this point.
        this.prev = prev;
        this.midlet = midlet;
        Display.getDisplay(midlet).setCurrent(this);
        // Removes entries left from an earlier show() before listing again.
        deleteAll();

        Font[] fonts = new Font[] {
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                        Font.SIZE_SMALL),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED,
                        Font.SIZE_SMALL) };

        int i = 0;
        // With no filter or comparator, RMS leaves the record order to the implementation, so
        // entries need not appear in time order.
        RecordEnumeration enumeration = rms.enumerateRecords(null, null, false);
        while (enumeration.hasNextElement()) {
            String data = decode(enumeration.nextRecord());
            StringItem item = new StringItem(null, data);
            append(item);
            i++;
            if (i > MAX)
                break;
        }
    }

    public void deleteAll() {
        // delete from the end so the remaining indexes stay valid
        for (int i = size() - 1; i >= 0; i--) {
            delete(i);
        }
    }

    private String decode(byte[] bytes) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTime(new Date(in.readLong()));
            StringBuffer builder = new StringBuffer();
            // Fields are not zero-padded: 9:05:03.007 becomes "9:5:3.7".
            builder.append(timestamp.get(Calendar.HOUR_OF_DAY)).append(':')
                    .append(timestamp.get(Calendar.MINUTE)).append(':').append(
                            timestamp.get(Calendar.SECOND)).append('.').append(
                            timestamp.get(Calendar.MILLISECOND));
            // The trailing newline puts each entry on its own line in the exported file.
            builder.append(": ").append(in.readUTF()).append("\n");
            return builder.toString();
        } finally {
            in.close();
        }
    }

    public static void show(MIDlet midlet, Displayable prev) {
        try {
            if (instance == null)
                instance = new Log();
            instance.doShow(midlet, prev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        try {
            if (command == BACK) {
                // midlet and prev are set by doShow(), so BACK works only after show().
                Display.getDisplay(midlet).setCurrent(prev);
            } else if (command == CLEAR) {
                clear();
            } else if (command == EXPORT) {
                export();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void export() throws Exception {
        FileConnection fc = (FileConnection) Connector.open(EXPORT_PATH,
                Connector.READ_WRITE);
        try {
            // Deleting and recreating the file replaces any earlier export instead of writing over
            // part of it.
            if (fc.exists())
                fc.delete();
            fc.create();
            PrintStream out = new PrintStream(fc.openOutputStream());
            RecordEnumeration enumeration = rms.enumerateRecords(null, null,
                    false);
            while (enumeration.hasNextElement()) {
                String data = decode(enumeration.nextRecord());
                out.print(data);
            }
            out.close();
        } finally {
            fc.close();
        }
    }

    private void clear() throws Exception {
        // The store is closed first because MIDP refuses to delete a record store that is still
        // open.
        rms.closeRecordStore();
        RecordStore.deleteRecordStore(LOG);
        // Reopening gives later log() calls an empty store to write to, and deleteAll() empties
        // the visible list to match.
        open();
        deleteAll();
    }
}
