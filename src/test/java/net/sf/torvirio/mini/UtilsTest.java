package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.sf.torvirio.mini.misc.Utils;

/** The temperature text of the CSV files and the graph: hundredths of a degree. */
public class UtilsTest {

	@Test
	public void temperaturesAreParsedAndFormattedInHundredths() {
		assertEquals(3670, Utils.parseTemperature("36.7"));
		assertEquals(3700, Utils.parseTemperature("37"));
		assertEquals(3678, Utils.parseTemperature("36.789"));
		assertEquals(3605, Utils.parseTemperature("36.05"));
		assertEquals("36.05", Utils.formatTemperature(3605));
		assertEquals("36.75", Utils.formatTemperature(3675));
		assertEquals("0.00", Utils.formatTemperature(0));
	}
}
