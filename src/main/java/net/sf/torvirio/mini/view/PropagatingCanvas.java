/*
 * Base canvas that passes key presses to a KeyListener as game actions and wraps painting, so
 * subclasses implement safePaint. An exception thrown while painting goes to the ExceptionListener
 * if one is set; otherwise it is rethrown as a RuntimeException.
 */
package net.sf.torvirio.mini.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class PropagatingCanvas extends Canvas {

	private KeyListener keyListener;
	private ExceptionListener exceptionListener;

	protected void keyPressed(int keyCode) {
		// A key listener must be set before any key press arrives.
		keyListener.keyPressed(getGameAction(keyCode));
	}
	
	protected final void paint(Graphics g) {
		try {
			safePaint(g);
		} catch (Exception ex) {
			if(exceptionListener==null) throw new RuntimeException(""+ex+":"+ex.getMessage());
			exceptionListener.exception(ex);
		}
	}

	protected abstract void safePaint(Graphics g) throws Exception;

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	public void setExceptionListener(ExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}
}
