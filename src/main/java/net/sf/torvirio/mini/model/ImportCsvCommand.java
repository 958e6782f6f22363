package net.sf.torvirio.mini.model;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.data.Exporter;

class ImportCsvCommand extends ActionCommand {

        private final CommonModel model;

	ImportCsvCommand(CommonModel model, String label, int commandType, int priority) throws Exception {
		super(label, commandType, priority);
                                        this.model = model;
	}
	
        public Navigation execute(Displayable d) throws Exception {
                Exporter exporter = new Exporter();
                // Reads the same path that ExportCsvCommand writes. openDataInputStream throws
                // IOException if the file does not exist.
                FileConnection fc =  (FileConnection)Connector.open(CommonModel.CSV_PATH, Connector.READ);
                try {
                    exporter.importFromCSV(fc.openDataInputStream(), fc.fileSize(), model.controler);
                } finally {
                    fc.close();
                }			
                // The import replaced every period, so the screen it was chosen on may hold one
                // that is gone: show the input page on the new current period, as a start does.
        	return new Navigation("input", null);
	}
}
