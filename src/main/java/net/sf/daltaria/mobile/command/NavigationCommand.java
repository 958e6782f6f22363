package net.sf.daltaria.mobile.command;

import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;

/**
 * Goes to a fixed page. The page name alone gives a null parameter.
 */
public class NavigationCommand extends ActionCommand {
	private final Navigation navigation;

	public NavigationCommand(String page, String label, int commandType, int priority) {
		this(new Navigation(page, null), label, commandType, priority);
	}

	public NavigationCommand(Navigation navigation, String label, int commandType, int priority) {
		super(label, commandType, priority);
		this.navigation = navigation;
	}

	public Navigation execute(Displayable d) throws Exception {
		return navigation;
	}
}
