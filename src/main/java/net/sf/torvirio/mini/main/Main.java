/*
 * MIDlet entry point: each start calls MucusRegistry.close, then builds a new NFPControler and
 * starts it on the input page; destroyApp calls MucusRegistry.close again.
 */
package net.sf.torvirio.mini.main;

import javax.microedition.midlet.MIDletStateChangeException;

import net.sf.torvirio.mini.data.MucusRegistry;
import net.sf.torvirio.mini.misc.AbstractMIDlet;

public class Main extends AbstractMIDlet {

	@Override
                protected void startApp() throws MIDletStateChangeException {
		MucusRegistry.close();
                        
                        new NFPControler(this).start();
	}
                protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		MucusRegistry.close();
	}
}
