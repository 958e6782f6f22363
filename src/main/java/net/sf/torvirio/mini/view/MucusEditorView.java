/*
 * Form for editing one mucus type's description and category. setMucus loads the fields and keeps
 * the id. getMucus builds a new Mucus from that id, the chosen category index (0 none, 1 poor, 2
 * fine) and the entered text.
 */
package net.sf.torvirio.mini.view;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import net.sf.torvirio.mini.data.Mucus;

public class MucusEditorView extends Form{

	public static final String[] CATEGORY_NAMES = new String[] {"none","poor","fine"};
	private ChoiceGroup categories;
	private TextField name = new TextField("mucus.description","",20,TextField.ANY);
	private int id;

	public MucusEditorView() {
		super("mucus.editor");
		categories = new ChoiceGroup("mucus.category",ChoiceGroup.EXCLUSIVE,CATEGORY_NAMES,null);
		this.append(name);
		this.append(categories);
	}

	public void setMucus(Mucus mucus) {
		id = mucus.getId();
		name.setString(mucus.toString());
		categories.setSelectedIndex(mucus.getCategory(), true);
	}

	public Mucus getMucus() {
		return new Mucus(id, (byte)categories.getSelectedIndex(), name.getString());
	}
}
