package net.sf.daltaria.mobile;

/**
 * A page name and the parameter for that page's load. The forms with two or three values pass them
 * as one Object[] in the same order.
 */
public class Navigation {
	private final String name;
	private final Object parameter;

	public Navigation(String name, Object parameter) {
		this.name = name;
		this.parameter = parameter;
	}

	public Navigation(String name, Object a, Object b) {
		this(name, new Object[] { a, b });
	}

	public Navigation(String name, Object a, Object b, Object c) {
		this(name, new Object[] { a, b, c });
	}

	public String getName() {
		return name;
	}

	public Object getParameter() {
		return parameter;
	}
}
