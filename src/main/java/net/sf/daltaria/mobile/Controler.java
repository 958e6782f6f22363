package net.sf.daltaria.mobile;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import net.sf.daltaria.mobile.command.ActionCommand;

/**
 * Shows pages by name and runs the ActionCommands chosen on them. Subclasses register the pages
 * in createNavigation, which runs during construction.
 */
public abstract class Controler implements CommandListener {

	protected final MIDlet midlet;

	/**
	 * Page name to the LazyInit that builds the page.
	 */
	protected final Hashtable pages = new Hashtable();

	public final ProgressListner progressListner = new DefaultProgressView();

	/**
	 * The last page shown that is not an Alert; an error alert returns to it.
	 */
	private Displayable current = null;

	public Controler(MIDlet midlet) {
		this.midlet = midlet;
		createNavigation();
	}

	protected abstract void createNavigation();

	public MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * Loads the named page's model with the parameter, then puts its view on the display.
	 */
	protected void show(Object name, Object parameter) throws Exception {
		Page page = ((LazyInit) pages.get(name)).get();
		page.getModel().load(parameter);
		Displayable view = page.getView();
		view.setCommandListener(this);
		if (!(view instanceof Alert)) {
			current = view;
		}
		Display.getDisplay(midlet).setCurrent(view);
	}

	/**
	 * Shows the error until it is dismissed, then the page that was on.
	 */
	public void show(Exception ex) {
		final Alert alert = new Alert("Error", ex.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		final Display display = Display.getDisplay(midlet);
		// Runs after the screen changes already asked for, so none of them covers the alert.
		display.callSerially(new Runnable() {
			public void run() {
				if (current == null) {
					display.setCurrent(alert);
				} else {
					display.setCurrent(alert, current);
				}
			}
		});
	}

	/**
	 * Runs an ActionCommand in its own thread with the progress view on screen, then shows the page
	 * its Navigation names, or d again when it returns null. Other commands are ignored.
	 */
	public void commandAction(Command c, final Displayable d) {
		if (!(c instanceof ActionCommand)) {
			return;
		}
		final ActionCommand command = (ActionCommand) c;
		final Display display = Display.getDisplay(midlet);
		progressListner.setValue(0);
		display.setCurrent(progressListner.getDisplay());
		new Thread() {
			public void run() {
				try {
					Navigation navigation = command.execute(d);
					if (navigation == null) {
						display.setCurrent(d);
					} else {
						show(navigation.getName(), navigation.getParameter());
					}
				} catch (Exception ex) {
					show(ex);
				}
			}
		}.start();
	}
}
