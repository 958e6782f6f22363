package net.sf.daltaria.mobile;

import javax.microedition.lcdui.Displayable;

/**
 * One page: a model and its view. The model gets its view here, before any load.
 */
public class Page {
	private final Model model;
	private final Displayable view;

	public Page(Model model, Displayable view) {
		this.model = model;
		this.view = view;
		model.setView(view);
	}

	public Model getModel() {
		return model;
	}

	public Displayable getView() {
		return view;
	}
}
