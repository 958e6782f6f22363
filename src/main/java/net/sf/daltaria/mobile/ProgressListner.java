/*
 * Takes a current and a maximum progress value and exposes the Displayable that shows progress.
 */
package net.sf.daltaria.mobile;

import javax.microedition.lcdui.Displayable;

public interface ProgressListner {
    public void setValue(int value);

    public void setMaxValue(int maxValue);

    public Displayable getDisplay();
}
