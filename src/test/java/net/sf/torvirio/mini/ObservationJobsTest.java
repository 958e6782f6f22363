/*
 * Covers the input form: its items and commands on start, saving with the alerts that report it,
 * the 60-day limit, the overwrite question and when a new period begins. Each test starts on empty
 * stores, so the first save opens a period, and the counts are read straight from the record
 * stores.
 */
package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import net.sf.torvirio.mini.view.InputView;

/** Jobs 1 to 3: the input form, saving an observation, confirming an overwrite. */
public class ObservationJobsTest extends EmulatorTestCase {

	@Test
	public void startShowsTheInputFormWithItsMenu() throws Exception {
		assertTrue(current() instanceof InputView);
		assertEquals("New period", current().getTitle());
		assertEquals("New period", ((StringItem) item("Period")).getText());
		ChoiceGroup mucus = (ChoiceGroup) item("Mucus");
		// Three default mucus types, "none" first and "fine" last.
		assertEquals(3, mucus.size());
		assertEquals("none", mucus.getString(0));
		assertEquals("fine", mucus.getString(2));
		// The unlabelled flag group holds Bleeding at 0, which fill() sets, and Disturbed at 1.
		assertEquals("Disturbed", ((ChoiceGroup) item(null)).getString(1));
		// Only checks that these items exist; item() throws when a label is missing.
		item("Temperature");
		item("Date");
		Vector commands = access().getCurrentUI().getCommandsUI();
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < commands.size(); i++) {
			// The trailing comma makes each check match a whole label rather than the start of a
			// longer one.
			labels.append(((CommandUI) commands.elementAt(i)).getCommand().getLabel()).append(',');
		}
		for (String label : new String[] { "Save", "Graph", "mucus.editor", "Export CSV", "Import CSV",
				"Quit", "D:sample data", "D:reset rms", "Show log" }) {
			assertTrue(labels.toString(), labels.indexOf(label + ",") >= 0);
		}
	}

	@Test
	public void saveStoresTheObservationAndRefusesMoreThanSixtyDays() throws Exception {
		fill(date(0), "3650", false);
		choose("Save");
		assertTrue(alertText().startsWith("Observation saved"));
		// The first save also reports the new period in the same alert.
		assertTrue(alertText().endsWith("New period started"));
		choose("OK");
		assertEquals(3650, selected().getTemperature());

		record(date(1), "3660", false);
		assertEquals(2, count("observations"));
		choose("New observation");
		// date(61) lies 61 days after the period's first day, one over the limit the message
		// names.
		fill(date(61), "3670", false);
		choose("Save");
		assertEquals(AlertType.ERROR, ((Alert) current()).getType());
		assertTrue(alertText(), alertText().indexOf("Max period days exceded 60") >= 0);
		// The refused save stores nothing.
		assertEquals(2, count("observations"));
		choose("OK");
		// OK on the error returns to the input form.
		assertTrue(current() instanceof InputView);
	}

	@Test
	public void saveOnATakenDateAsksBeforeOverwriting() throws Exception {
		record(date(0), "3650", false);
		choose("New observation");
		// Later in the day than the stored one, which is the period's end.
		fill(new Date(date(0).getTime() + 3600000), "3670", false);
		choose("Save");
		assertEquals("Confirm", current().getTitle());
		// The question quotes the stored observation, 10.01 at 36.50.
		assertTrue(alertText().startsWith("Overwrite existing\n[10.01 36.50"));
		choose("No");
		// No leaves both the stored value and the count unchanged.
		assertEquals(3650, selected().getTemperature());
		assertEquals(1, count("observations"));

		choose("New observation");
		fill(date(0), "3670", false);
		choose("Save");
		choose("Yes");
		// An overwrite does not start a period.
		assertFalse(alertText().endsWith("New period started"));
		assertNull(current().getTicker());
		choose("OK");
		assertEquals(3670, selected().getTemperature());
	}

	@Test
	public void bleedingAfterNonBleedingDaysStartsANewPeriod() throws Exception {
		record(date(0), "", true);
		record(date(1), "", true);
		assertEquals(1, count("periods"));
		// A non-bleeding day after the bleeding ones; date(27), 6 February, is bleeding again, so
		// a second period opens.
		record(date(2), "3650", false);
		choose("New observation");
		fill(date(27), "", true);
		choose("Save");
		assertTrue(alertText().endsWith("New period started"));
		choose("OK");
		assertEquals(2, count("periods"));
		restart();
		// After a restart the form opens on the latest period, here 06.02 alone.
		assertEquals("06.02-06.02", current().getTitle());
	}

	@Test
	public void observationSavedBeforeARestartStaysInItsPeriod() throws Exception {
		record(date(0), "3650", false);
		restart();
		// The restarted form shows the stored period, a single day.
		assertEquals("10.01-10.01", current().getTitle());
		choose("Graph");
		assertEquals(3650, selected().getTemperature());
		// An earlier time of day than the first observation's: still the next day.
		record(new Date(date(1).getTime() - 3600000), "3660", false);
		// 11 January at 11:00 is less than 24 hours after 10 January at 12:00, yet it joins the
		// same period as the next day.
		assertEquals(1, count("periods"));
		press(javax.microedition.lcdui.Canvas.LEFT);
		assertEquals(3650, selected().getTemperature());
	}
}
