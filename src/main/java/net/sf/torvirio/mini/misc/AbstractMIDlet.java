package net.sf.torvirio.mini.misc;

import javax.microedition.midlet.MIDlet;

/**
 * Base of the MIDlet: subclasses give startApp and destroyApp; a pause needs no action.
 */
public abstract class AbstractMIDlet extends MIDlet {

	protected void pauseApp() {
	}
}
