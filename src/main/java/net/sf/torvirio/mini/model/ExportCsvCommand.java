/*
 * Menu action that writes a CSV export of the controller's data to CSV_PATH through Exporter,
 * replacing any earlier file at that path.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Exporter;

class ExportCsvCommand extends ActionCommand {
       
        private final CommonModel model;
        
	ExportCsvCommand(CommonModel model, String label, int commandType, int priority) throws RecordStoreException, IOException {
		super(label, commandType, priority);
                                        this.model = model;
	}
	
        public Navigation execute(Displayable d) throws Exception {
                Exporter exporter = new Exporter();
                FileConnection fc =  (FileConnection)Connector.open(CommonModel.CSV_PATH, Connector.READ_WRITE);
                try {
                        // FileConnection.create fails on a file that already exists, so an old
                        // export is deleted first; this also drops it whole rather than
                        // overwriting only part of it.
                        if(fc.exists()) {
                            fc.delete();
                        }
                        fc.create();
                    exporter.exportToCSV(fc.openOutputStream(), model.controler);
                } finally {
                    // Closing in finally releases the connection even when the export throws.
                    fc.close();
                }			
        	return null;
	}
}
