package net.sf.daltaria.mobile.command;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;

/**
 * A command that does its work when chosen. The Navigation it returns names the next page; null
 * keeps the current screen.
 */
public abstract class ActionCommand extends Command {

	public ActionCommand(String label, int commandType, int priority) {
		super(label, commandType, priority);
	}

	public abstract Navigation execute(Displayable d) throws Exception;
}
