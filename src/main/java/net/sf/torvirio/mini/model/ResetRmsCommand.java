/*
 * Debug action that deletes every stored period and observation through the controller's DAOs and
 * then ends the application.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;

class ResetRmsCommand extends ActionCommand {
       
        private final CommonModel model;
        
	ResetRmsCommand(CommonModel model, String label, int commandType, int priority) throws RecordStoreException {
		super(label, commandType, priority);
                                        this.model = model;
	}
	
        public Navigation execute(Displayable d) throws Exception {
		model.controler.getPeriodDAO().deleteAll();
                         model.controler.getObservationDAO().deleteAll();
        	// NFPControler.show turns "quit" into notifyDestroyed, so the application closes right
        	// after the wipe.
        	return new Navigation("quit", null);
	}
}
