/*
 * Checks the graph canvas and the year history by recording observations, pressing arrow keys and
 * reading back the selected observation or period. For pixel checks, paint() draws the canvas into
 * an offscreen image, then settles and asserts the canvas is still on screen, so a failure during
 * painting shows up as a changed screen.
 */
package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import net.sf.torvirio.mini.view.GraphView;
import net.sf.torvirio.mini.view.HistoryView;
import net.sf.torvirio.mini.view.InputView;

/** Jobs 4 to 8: the graph, editing, adding and deleting from it, the year history. */
public class GraphJobsTest extends EmulatorTestCase {

	/** Paints the current canvas and returns its pixels as 0xRRGGBB, row by row. */
	private static int[] paint() throws Exception {
		Canvas canvas = (Canvas) current();
		// An offscreen image of the canvas's own size, so pixel index is row * width + column.
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		access().paint(image.getGraphics());
		settle();
		assertTrue("painting failed", current() == canvas);
		int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
		image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Drops the alpha byte so colours compare as plain 0xRRGGBB values.
			pixels[i] &= 0xffffff;
		}
		return pixels;
	}

	/** The colour of the details bar's right end, below the plot. */
	private static int detailsBar() throws Exception {
		int[] pixels = paint();
		// The last pixel is the bottom-right corner.
		return pixels[pixels.length - 1];
	}

	@Test
	public void graphPlotsTheDaysAndMovesTheSelectionWithTheArrows() throws Exception {
		record(date(0), "", true);
		for (int day = 1; day < 6; day++) {
			// Day 1 gives "3650" and day 5 "3690": a rising series after day 0, which is bleeding
			// and has no temperature.
			record(date(day), "36" + (4 + day) + "0", false);
		}
		choose("New observation");
		fill(date(6), "3660", false);
		((ChoiceGroup) item("Mucus")).setSelectedIndex(2, true);
		choose("Save");
		choose("OK");
		// Saving leaves the new observation, day 6 at 36.60, selected.
		assertEquals(3660, selected().getTemperature());
		int[] pixels = paint();
		assertEquals(0x0000ff, pixels[pixels.length - 1]);
		int reddish = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Counts pixels whose red byte exceeds the green byte by more than 0x20; pixels[i] >>
			// 16 is the red byte because alpha was masked off.
			reddish += (pixels[i] >> 16) > (pixels[i] >> 8 & 0xff) + 0x20 ? 1 : 0;
		}
		assertTrue("no bleeding day tinted", reddish > 0);

		// LEFT moves one day back, to day 5 at 36.90.
		press(Canvas.LEFT);
		assertEquals(3690, selected().getTemperature());
		assertEquals(0xffffff, detailsBar());
		// UP from day 5 lands on the bleeding day 0 and turns the details bar red; DOWN brings day
		// 5 back.
		press(Canvas.UP);
		assertTrue(selected().isBleeding());
		assertEquals(0xff0000, detailsBar());
		press(Canvas.DOWN);
		assertEquals(3690, selected().getTemperature());
		press(Canvas.RIGHT);
		assertEquals(3660, selected().getTemperature());

		// The stores survive the restart, and the reopened graph selects day 0, the only bleeding
		// observation.
		restart();
		choose("Graph");
		assertTrue(selected().isBleeding());
	}

	@Test
	public void selectEditsTheSelectedObservation() throws Exception {
		record(date(0), "3650", false);
		record(date(1), "3660", false);
		press(Canvas.LEFT);
		choose("Select");
		assertTrue(current() instanceof InputView);
		// The title spans the period, 10.01 to 11.01, while the fields hold the chosen day-0
		// observation, not the newest.
		assertEquals("10.01-11.01", current().getTitle());
		assertEquals("3650", ((TextField) item("Temperature")).getString());
		assertEquals(date(0), ((DateField) item("Date")).getDate());
	}

	@Test
	public void newObservationOpensABlankFormForThePeriod() throws Exception {
		record(date(0), "", true);
		record(date(1), "3650", false);
		choose("New observation");
		assertEquals("10.01-11.01", current().getTitle());
		// The blank form prefills only "36", and the bleeding flag stays clear even though the
		// period's first day had it.
		assertEquals("36", ((TextField) item("Temperature")).getString());
		assertFalse(((ChoiceGroup) item(null)).isSelected(0));
	}

	@Test
	public void deleteRemovesTheSelectedObservation() throws Exception {
		record(date(0), "3650", false);
		record(date(1), "3660", false);
		record(date(2), "3670", false);
		press(Canvas.LEFT);
		// Removes the 36.60 that LEFT selected; the selection falls back to 36.50, and RIGHT then
		// reaches 36.70.
		choose("delete");
		assertEquals(2, count("observations"));
		assertEquals(3650, selected().getTemperature());
		press(Canvas.RIGHT);
		assertEquals(3670, selected().getTemperature());
	}

	@Test
	public void historyShowsThePeriodsOfTheYear() throws Exception {
		record(date(0), "", true);
		record(date(1), "3650", false);
		// date(30), 9 February, is bleeding after a non-bleeding day, so it opens a second period.
		record(date(30), "", true);
		choose("History");
		assertTrue(current() instanceof HistoryView);
		paint();
		HistoryView history = (HistoryView) current();
		// History opens on the latest period.
		assertEquals("09.02-09.02", history.getSelectedPeriod().toString());
		press(Canvas.LEFT);
		assertEquals("10.01-11.01", history.getSelectedPeriod().toString());
		press(Canvas.LEFT);
		// LEFT on the first period stays there.
		assertEquals("10.01-11.01", history.getSelectedPeriod().toString());
		choose("View");
		// View opens that period's graph on day 0.
		assertTrue(selected().isBleeding());
		press(Canvas.RIGHT);
		assertEquals(3650, selected().getTemperature());
		choose("History");
		// History's Back returns to the graph it was opened from.
		choose("Back");
		assertTrue(current() instanceof GraphView);
	}

	@Test
	public void observationsTakeTheSlotOfTheirDay() throws Exception {
		record(date(5), "3650", false);
		// An earlier date than the first record still joins the same period.
		record(date(0), "3600", false);
		// An hour earlier in the day than the period's start: still the next day's slot.
		record(new Date(date(1).getTime() - 3600000), "3610", false);
		// 11 January at 11:00 takes day 1's slot, between days 0 and 5.
		assertEquals(3610, selected().getTemperature());
		press(Canvas.LEFT);
		assertEquals(3600, selected().getTemperature());
		press(Canvas.LEFT);
		// LEFT stops at the first day.
		assertEquals(3600, selected().getTemperature());
		press(Canvas.RIGHT);
		press(Canvas.RIGHT);
		// Two RIGHT presses reach day 5, so the empty days 2 to 4 are not stops.
		assertEquals(3650, selected().getTemperature());
		press(Canvas.RIGHT);
		// RIGHT stops at the last day.
		assertEquals(3650, selected().getTemperature());
	}
}
