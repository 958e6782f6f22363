/*
 * Drives the CSV export and import commands through the emulator and checks what lands in
 * periods.csv, in the record stores and on screen. The expected rows are built in the current
 * year, so they match the dates that date() produces, and lines() rereads the file after each
 * export.
 */
package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import net.sf.torvirio.mini.view.GraphView;

/** Jobs 10 and 11: CSV export and import, and the round trip between them. */
public class CsvJobsTest extends EmulatorTestCase {

	private static final String HEADER = "\"Period no.\",\"Observation no.\",\"Date\",\"Temperature\","
			+ "\"Mucus id\",\"Mucus category\",\"Mucus description\",\"Bleeding\",\"Disturbed\"";

	/**
	 * The current year, so the CSV's dates fall in the same year as date() and the period titles
	 * built from them.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Two periods, the first with two observations and the second with one; the third row has both
	 * Bleeding and Disturbed set, which the import test reads back through the graph.
	 */
	private static final String CSV = HEADER + "\n"
			+ "1,1,\"" + YEAR + ".01.10 07:30\",0.00,1,0,none,1,0,first day\n"
			+ "1,2,\"" + YEAR + ".01.11 07:45\",36.45,2,1,poor,0,1,\n"
			+ "2,1,\"" + YEAR + ".02.08 06:05\",0.00,3,2,fine,1,1,new cycle\n";

	private static List<String> lines() throws Exception {
		return Files.readAllLines(csv().toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void exportWritesAHeaderAndARowPerObservation() throws Exception {
		// An empty temperature is exported as 0.00, and date() gives noon, hence 12:00 in the
		// rows.
		record(date(0), "", true);
		record(date(1), "3650", false);
		choose("Export CSV");
		assertTrue(current() instanceof GraphView);
		assertEquals(HEADER, lines().get(0));
		assertEquals("1,1,\"" + YEAR + ".01.10 12:00\",0.00,1,0,none,1,0,", lines().get(1));
		// The typed "3650" comes out as 36.50, and an untouched mucus choice gives id 1, category
		// 0, "none".
		assertEquals("1,2,\"" + YEAR + ".01.11 12:00\",36.50,1,0,none,0,0,", lines().get(2));

		record(date(2), "3660", false);
		choose("Export CSV");
		// Header plus three rows: the file is rewritten from all observations, where appending
		// would give seven lines.
		assertEquals(4, lines().size());
	}

	@Test
	public void importReplacesAllPeriodsAndReportsAMissingFile() throws Exception {
		// date(40) is 19 February; the import drops it, since only the three imported rows remain.
		record(date(40), "3650", false);
		writeCsv(CSV);
		choose("Import CSV");
		// With no restart: the input form on the last imported period, and Graph and Save on it.
		assertEquals("08.02-08.02", current().getTitle());
		assertEquals(2, count("periods"));
		assertEquals(3, count("observations"));
		choose("Graph");
		assertTrue(selected().isDisturbed());
		// date(30), 9 February, joins the second imported period instead of opening a third.
		record(date(30), "3650", false);
		assertEquals(2, count("periods"));
		choose("New observation");
		assertEquals("08.02-09.02", current().getTitle());

		assertTrue(csv().delete());
		choose("Import CSV");
		assertEquals(AlertType.ERROR, ((Alert) current()).getType());
		// The failed import keeps the three imported observations and the one recorded after them.
		assertEquals(4, count("observations"));
	}

	@Test
	public void exportAfterImportGivesTheSameRows() throws Exception {
		// Texts that hold a comma are quoted.
		choose("mucus.editor");
		// The new type takes id 4 after the three defaults, so the extra row below can refer to
		// it.
		choose("add");
		((TextField) item("mucus.description")).setString("poor, sticky");
		choose("ok");
		choose("Back");
		String csv = CSV
				+ "2,2,\"" + YEAR + ".02.09 06:10\",36.60,4,0,\"poor, sticky\",0,1,\"cramps, light\"\n";
		writeCsv(csv);
		choose("Import CSV");
		// Deleting the file first makes the export write it afresh.
		assertTrue(csv().delete());
		choose("Export CSV");
		List<String> exported = new ArrayList<String>();
		List<String> imported = new ArrayList<String>();
		for (String line : lines()) {
			// Periods are numbered in the store's enumeration order, which is the device's.
			exported.add(line.replaceFirst("^\\d+,", ""));
		}
		for (String line : csv.split("\n")) {
			// The header starts with a quote, so replaceFirst leaves it whole on both sides;
			// sorting then removes any difference in row order.
			imported.add(line.replaceFirst("^\\d+,", ""));
		}
		Collections.sort(exported);
		Collections.sort(imported);
		assertEquals(imported, exported);
	}
}
