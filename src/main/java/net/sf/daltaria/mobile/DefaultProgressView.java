package net.sf.daltaria.mobile;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Shown while a command runs: a gauge whose label is the prefix followed by the progress in
 * percent.
 */
public class DefaultProgressView extends Form implements ProgressListner {
	private final Gauge gauge = new Gauge("", false, 1, 0);
	private String labelPrefix = "";

	public DefaultProgressView() {
		super("");
		append(gauge);
	}

	public void setLabelPrefix(String labelPrefix) {
		this.labelPrefix = labelPrefix;
		setValue(0);
	}

	public void setValue(int value) {
		gauge.setValue(value);
		gauge.setLabel(labelPrefix + gauge.getValue() * 100 / gauge.getMaxValue() + "%");
	}

	/**
	 * A gauge needs a maximum of at least 1, so 0 (nothing to load) counts as 1.
	 */
	public void setMaxValue(int maxValue) {
		gauge.setMaxValue(Math.max(maxValue, 1));
		setValue(0);
	}

	public Displayable getDisplay() {
		return this;
	}
}
