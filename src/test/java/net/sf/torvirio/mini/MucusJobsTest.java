/*
 * Works the mucus type editor from the input form's menu, checking the editor's list after each
 * change and the input form's Mucus choice after Back. Entries read "id: [category] description",
 * and entries() compares them as one sorted string.
 */
package net.sf.torvirio.mini;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 9: the mucus types list and its editor. */
public class MucusJobsTest extends EmulatorTestCase {

	/** The entries in id order; the store's enumeration order is the device's. */
	private static String entries() {
		List list = (List) current();
		String[] entries = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			entries[i] = list.getString(i);
		}
		// Sorting as strings matches id order here because every id has one digit.
		Arrays.sort(entries);
		return String.join("|", entries) + "|";
	}

	private static void select(String entry) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			// The colon in prefixes such as "1:" keeps them from matching other ids; every
			// matching entry gets selected.
			if (list.getString(i).startsWith(entry)) {
				list.setSelectedIndex(i, true);
			}
		}
	}

	@Test
	public void mucusTypesAreAddedEditedRemovedAndReset() throws Exception {
		final String defaults = "1: [none] none|2: [poor] poor|3: [fine] fine|";
		choose("mucus.editor");
		assertEquals(defaults, entries());

		choose("add");
		((TextField) item("mucus.description")).setString("sticky");
		((ChoiceGroup) item("mucus.category")).setSelectedIndex(2, true);
		choose("ok");
		choose("Back");
		// The input form's Mucus choice grows from three to four entries.
		assertEquals(4, ((ChoiceGroup) item("Mucus")).size());
		choose("mucus.editor");
		select("1:");
		choose("edit");
		assertEquals("none", ((TextField) item("mucus.description")).getString());
		((TextField) item("mucus.description")).setString("dry");
		choose("ok");
		// Editing keeps id 1 and its category and changes only the text.
		assertEquals("1: [none] dry|2: [poor] poor|3: [fine] fine|4: [fine] sticky|", entries());
		select("2:");
		choose("remove");
		assertEquals("1: [none] dry|3: [fine] fine|4: [fine] sticky|", entries());

		choose("Back");
		ChoiceGroup mucus = (ChoiceGroup) item("Mucus");
		assertEquals(3, mucus.size());
		// The input form lists "sticky" first, an order that differs from the editor's ids.
		assertEquals("sticky", mucus.getString(0));

		// The list is opened again, then once more by the editor's Back, before "default".
		choose("mucus.editor");
		choose("edit");
		choose("Back");
		choose("default");
		// "default" restores the three defaults: id 4 goes, and ids 1 and 2 return as they were.
		assertEquals(defaults, entries());
		choose("Back");
		choose("mucus.editor");
		choose("default");
		assertEquals(defaults, entries());
	}
}
