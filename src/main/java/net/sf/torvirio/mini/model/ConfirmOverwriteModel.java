/*
 * Confirmation alert asking whether to overwrite an existing observation. setView must run first
 * to store the Alert. Each load then sets the alert text and replaces the Yes and No commands with
 * new ones bound to the Navigation targets it was passed.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Model;
import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.data.Observation;

public class ConfirmOverwriteModel implements Model {

	public void load(Object parameter) throws Exception {

		
		// Expects an Object[] of at least three items: the existing Observation, the Navigation
		// for Yes and the Navigation for No. Other shapes throw ClassCastException or
		// ArrayIndexOutOfBoundsException.
		Object params[] = (Object[]) parameter;
		
		Observation existing =  (Observation)params[0];
		Navigation onYes = (Navigation)params[1];
		Navigation onNo = (Navigation)params[2];

                view.setString("Overwrite existing\n" + existing);
			// FOREVER keeps the alert up until a command is chosen.
			view.setTimeout(Alert.FOREVER);

			// The same alert is reused across loads, so the previous pair is removed first;
			// without this, each load would add another Yes and No.
			if (yesCommand != null) {
				view.removeCommand(yesCommand);
				view.removeCommand(noCommand);
			}
			yesCommand = new NavigationCommand(onYes, "Yes", Command.OK, 1);
			noCommand = new NavigationCommand(onNo, "No", Command.BACK, 2);
			view.addCommand(yesCommand);
			view.addCommand(noCommand);                        
	}

	private NavigationCommand yesCommand = null;
	private NavigationCommand noCommand = null;
	
	
	public void setView(Displayable v) {
		this.view = (Alert)v;
		this.view.setType(AlertType.CONFIRMATION);
	}
	private Alert view;
}
