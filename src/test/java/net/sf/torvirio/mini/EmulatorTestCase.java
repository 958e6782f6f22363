package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.main.Main;
import net.sf.torvirio.mini.view.GraphView;

/**
 * Starts the MIDlet in the headless emulator on empty record stores and files (user.home points
 * into target/), and drives it the way a user does: commands by their labels, keys on the canvas.
 */
public abstract class EmulatorTestCase {

	@Before
	public void startOnEmptyStores() throws Exception {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		restart();
	}

	/** Starts the MIDlet again, keeping the stores, as a user does after Quit. */
	protected static void restart() throws Exception {
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--impl",
				"org.microemu.cldc.file.FileSystem", Main.class.getName() });
		settle();
	}

	protected static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	protected static Displayable current() {
		return access().getCurrent();
	}

	/** Chooses the command with this label on the current screen and waits for its result. */
	protected static void choose(String label) throws Exception {
		start(label);
		settle();
	}

	/** Chooses the command with this label on the current screen. */
	protected static void start(String label) {
		Displayable d = current();
		Vector commands = access().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				access().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Presses the key of a game action (Canvas.LEFT, ...) on the current canvas. */
	protected static void press(int gameAction) throws Exception {
		access().keyPressed(((Canvas) current()).getKeyCode(gameAction));
		settle();
	}

	protected static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			// The emulator's DateField keeps no label, so the date is found by its type; null names
			// the unlabelled flags.
			if ("Date".equals(label) ? item instanceof DateField
					: label == null ? item instanceof ChoiceGroup && item.getLabel() == null
							: label.equals(item.getLabel())) {
				return item;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Noon of the day that lies days after 10 January of this year. */
	protected static Date date(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 10, 12, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** Fills the input form: temperature in hundredths as typed, the Bleeding flag, the date. */
	protected static void fill(Date date, String temperature, boolean bleeding) {
		((TextField) item("Temperature")).setString(temperature);
		((DateField) item("Date")).setDate(date);
		((ChoiceGroup) item(null)).setSelectedIndex(0, bleeding);
	}

	/** Saves an observation from the input form, or from the graph through "New observation". */
	protected static void record(Date date, String temperature, boolean bleeding) throws Exception {
		if (current() instanceof GraphView) {
			choose("New observation");
		}
		fill(date, temperature, bleeding);
		choose("Save");
		assertEquals("Information", current().getTitle());
		choose("OK");
	}

	protected static String alertText() {
		return ((Alert) current()).getString();
	}

	protected static Observation selected() {
		return ((GraphView) current()).getSelectedObservation();
	}

	protected static int count(String store) throws Exception {
		RecordStore rms = RecordStore.openRecordStore(store, true);
		try {
			return rms.getNumRecords();
		} finally {
			rms.closeRecordStore();
		}
	}

	/** The folder that fileconn.dir.photos names. */
	protected static File photos() {
		return new File(System.getProperty("user.home"), ".microemulator/filesystem/"
				+ System.getProperty("fileconn.dir.photos").substring("file:///".length()));
	}

	/** Waits until the commands' threads have ended and the display has shown their result. */
	protected static void settle() throws Exception {
		while (busy()) {
			Thread.sleep(10);
		}
		CountDownLatch shown = new CountDownLatch(1);
		access().getDisplay().callSerially(shown::countDown);
		shown.await(10, TimeUnit.SECONDS);
		assertNotNull(current());
	}

	/** True while a command's thread runs. */
	protected static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith("net.sf.daltaria.")) {
				return true;
			}
		}
		return false;
	}

	/** The periods.csv that Export CSV writes and Import CSV reads. */
	protected static File csv() {
		return new File(photos(), "periods.csv");
	}

	protected static void writeCsv(String text) throws Exception {
		photos().mkdirs();
		Files.write(csv().toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}
}
