/*
 * Declares a model that is given a Displayable view and loads from an untyped parameter, possibly
 * throwing.
 */
package net.sf.daltaria.mobile;

import javax.microedition.lcdui.Displayable;

public interface Model {
	void setView(Displayable view);

	void load(Object param) throws Exception;
}
