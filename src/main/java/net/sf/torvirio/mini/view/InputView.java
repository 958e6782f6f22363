/*
 * Form for entering or editing one observation: period title, temperature, mucus choice, bleeding
 * and disturbed flags, and date. setObservation fills the fields from an Observation, and
 * getObservation builds a new one from them. The mucus list mirrors MucusRegistry order, so
 * refreshMucusList must run after the registry changes to keep indexes matching.
 */
package net.sf.torvirio.mini.view;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.data.Mucus;
import net.sf.torvirio.mini.data.MucusRegistry;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.misc.Utils;

public class InputView extends Form{

	/**
	 * Shown when the edited observation has no temperature.
	 */
	private static final String DEFAULT_TEMP = "36";
	private TextField temperatureField;
	private ChoiceGroup mucusChoice;
	private DateField dateField = new DateField("Date",DateField.DATE_TIME);
	private ChoiceGroup flags = new ChoiceGroup(null,ChoiceGroup.MULTIPLE,new String[]{"Bleeding","Disturbed"},null);
	private StringItem periodTitle = new StringItem("Period","");

	public InputView() {
		super("Observation");
		// Numeric entry of at most 5 characters, read as an integer.
		temperatureField = new TextField("Temperature","",5,TextField.NUMERIC);
		mucusChoice = new ChoiceGroup("Mucus",ChoiceGroup.EXCLUSIVE,new String[]{},null);
		refreshMucusList();

		this.append(periodTitle);
		this.append(temperatureField);
		this.append(mucusChoice);
		this.append(flags);
		this.append(dateField);
		this.append("Copyright 2007 Alex Sample.\nThis is free software with ABSOLUTELY NO WARRANTY.\nGNU General Public License.\n");
	}

	public void refreshMucusList() {
		Log.log("InputView.refreshMucusList()");
		Utils.deleteAll(mucusChoice);
		Vector all = MucusRegistry.instance().getAll();
		for(int i=0;i<all.size();i++){
			mucusChoice.append(all.elementAt(i).toString(),null);
		}
	}

	public Observation getObservation() {
		boolean[] selectedFlags = new boolean[2];
		flags.getSelectedFlags(selectedFlags);
		boolean bleeding = selectedFlags[0];
		boolean disturbed = selectedFlags[1];

		// Bleeding days record temperature 0, and an empty field also gives 0.
		int temperature = 0;
		if(!bleeding) {
			String tempString = temperatureField.getString();
			if("".equals(tempString)) {
				temperature = 0;
			} else {				
				temperature = Integer.parseInt(tempString);
			}
		}
		// The selected index maps straight into the registry list, so both must share the same
		// order.
		Mucus mucus = (Mucus)MucusRegistry.instance().getAll().elementAt(mucusChoice.getSelectedIndex());
		// The note field is left empty.
		return new Observation(dateField.getDate(), temperature, mucus,bleeding,disturbed,"");
	}

	public void setObservation(Observation o) {
		String temperature = DEFAULT_TEMP;
		if(o.hasTemperature()) {
			temperature = Integer.toString(o.getTemperature());
		}
		temperatureField.setString(temperature);
		dateField.setDate(o.getDate());
		// getMucusIndex gives -1 if the id is not in the registry.
		mucusChoice.setSelectedIndex(getMucusIndex(o.getMucus().getId()), true);
		flags.setSelectedIndex(0, o.isBleeding());
		flags.setSelectedIndex(1, o.isDisturbed());
	}

	private int getMucusIndex(int id) {
		Vector all = MucusRegistry.instance().getAll();
		for(int i=0;i<all.size();i++) {
			Mucus mucus = (Mucus)all.elementAt(i);			
			if(mucus.getId()==id) return i;
		}
		return -1;
	}

	public Date getDate() {
		return dateField.getDate();
	}

	/**
	 * The title is shown both as the form title and in the Period item at the top.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		periodTitle.setText(title);
	}
}
