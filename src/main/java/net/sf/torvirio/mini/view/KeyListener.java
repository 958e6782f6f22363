/*
 * Receives game actions mapped from key presses by PropagatingCanvas.
 */
package net.sf.torvirio.mini.view;

public interface KeyListener {
	public void keyPressed(int gameCode);
}
