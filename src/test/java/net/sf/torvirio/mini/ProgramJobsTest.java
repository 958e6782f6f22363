/*
 * Covers the commands outside data entry: sample data, store reset, the log screen, quitting, the
 * progress view during a long command, recovery after a failed one, and writing statistics. Reset
 * and Quit end the MIDlet, which shows as the bridge no longer holding a Main; restart() starts it
 * again on whatever stores remain.
 */
package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ui.CommandManager;

import net.sf.torvirio.mini.analize.Statistics;
import net.sf.torvirio.mini.main.Main;
import net.sf.torvirio.mini.view.InputView;

/** Jobs 12 to 17: sample data, reset, log, quit, progress and errors, statistics. */
public class ProgramJobsTest extends EmulatorTestCase {

	@Test
	public void sampleDataFillsDaysOneToTwentyNineOfThisMonth() throws Exception {
		choose("D:sample data");
		// Sample data writes one observation for each of days 1 to 29 of the current month and
		// selects the last.
		assertEquals(29, count("observations"));
		Calendar day = Calendar.getInstance();
		day.setTime(selected().getDate());
		assertEquals(29, day.get(Calendar.DAY_OF_MONTH));
		assertFalse(selected().isBleeding());
		for (int i = 0; i < 5; i++) {
			// Five UP presses from day 29 land on day 4, a bleeding day; one more reaches day 1.
			press(Canvas.UP);
		}
		day.setTime(selected().getDate());
		assertEquals(4, day.get(Calendar.DAY_OF_MONTH));
		assertTrue(selected().isBleeding());
		press(Canvas.UP);
		day.setTime(selected().getDate());
		assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void resetDeletesAllPeriodsAndObservationsAndQuits() throws Exception {
		record(date(0), "3650", false);
		choose("D:reset rms");
		// The reset also ends the MIDlet.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
		String stores = Arrays.toString(RecordStore.listRecordStores());
		assertFalse(stores, stores.contains("observations"));
		assertFalse(stores, stores.contains("periods"));
		// All three stores are deleted rather than emptied, so they are missing from the list.
		assertFalse(stores, stores.contains("current-period"));
		restart();
		// Restarting with no stores gives a fresh "New period" form.
		assertEquals("New period", current().getTitle());
	}

	@Test
	public void logShowsExportsAndClearsTheLoggedLines() throws Exception {
		// Chosen from the device's command menu, as a user does.
		CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
		settle();
		List menu = (List) current();
		for (int i = 0; i < menu.size(); i++) {
			// Selects only the "Show log" entry of the device menu and clears the rest before the
			// menu's Select.
			menu.setSelectedIndex(i, "Show log".equals(menu.getString(i)));
		}
		choose("Select");
		Form log = (Form) current();
		assertEquals("Log", log.getTitle());
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < log.size(); i++) {
			shown.append(((StringItem) log.get(i)).getText());
		}
		// The log holds the controller call that showed the input page with a null parameter at
		// start.
		assertTrue(shown.toString(), shown.indexOf("NFPControler.show(input,null)") >= 0);
		choose("Export");
		// Export writes nfp-log.txt into the photos folder, next to periods.csv.
		String exported = new String(Files.readAllBytes(new File(photos(), "nfp-log.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(exported.contains("=========START======="));
		choose("Clear");
		// Clear also empties the form on screen.
		assertEquals(0, log.size());
		choose("Back");
		assertTrue(current() instanceof InputView);
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		choose("Quit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
	}

	@Test
	public void commandsShowProgressAndErrorsLeaveTheProgramRunning() throws Exception {
		StringBuffer csv = new StringBuffer("header\n");
		for (int day = 1; day <= 28; day++) {
			// 28 rows, days 1 to 28, after a header line that is not counted as an observation.
			csv.append("1,1,\"2026.02." + (day < 10 ? "0" : "") + day + " 07:00\",36.50,1,0,none,0,0,\n");
		}
		writeCsv(csv.toString());
		// Uses start() rather than choose(), which would wait for the thread to end, by which time
		// the progress screen would be gone.
		start("Import CSV");
		String progress = null;
		// Polls without sleeping while the command's thread lives, keeping the last gauge label
		// seen on the "Please wait" form.
		while (busy()) {
			Displayable shown = current();
			if ("Please wait".equals(shown.getTitle())) {
				progress = ((Gauge) ((Form) shown).get(0)).getLabel();
			}
		}
		settle();
		// The label is the "Loading: " prefix followed by the percent.
		assertTrue(progress, progress.startsWith("Loading: "));
		assertEquals(28, count("observations"));

		assertTrue(csv().delete());
		// Importing a missing file fails with an error alert.
		choose("Import CSV");
		assertEquals(AlertType.ERROR, ((Alert) current()).getType());
		choose("OK");
		assertTrue(current() instanceof InputView);
		fill(date(0), "3650", false);
		choose("Save");
		// Saving still works after the error, so the failed command left the program running.
		assertTrue(alertText().startsWith("Observation saved"));
	}

	@Test
	public void statisticsAreWrittenAndReadBack() throws Exception {
		Statistics.instance().write();
		Statistics.instance().write();
		Statistics read = new Statistics();
		// With no periods, both minimums stay at Integer.MAX_VALUE and the count stays at 0.
		assertEquals(Integer.MAX_VALUE, read.getEarliestHighTemp());
		assertEquals(Integer.MAX_VALUE, read.getShortestPeriod());
		assertEquals(0, read.getPeriodCount());
		// One record after two writes: each write replaces the stored statistics.
		assertEquals(1, count("stat"));
	}
}
