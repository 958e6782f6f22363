/*
 * Base model that keeps the controller and gives each view it is handed the common menu: quit, CSV
 * export and import, two debug actions and the log viewer. load does nothing here, and both CSV
 * commands use one file path.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Model;
import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.main.NFPControler;

public class CommonModel implements Model {

        /**
         * JSR-75 property that names the photos folder as a file URL, with the file name appended.
         */
        static final String CSV_PATH = System.getProperty("fileconn.dir.photos") + "periods.csv";
	protected final NFPControler controler;
	
        public CommonModel(NFPControler controler) {
		this.controler = controler;
	}
        
	public void load(Object parameter) throws Exception {
	}
        
	public void setView(Displayable view) {
            try {
                // Lower priority numbers rank higher in MIDP menus, so quit and the CSV commands
                // come before the debug ones, and the log command comes last.
                view.addCommand(new NavigationCommand("quit", "Quit", Command.SCREEN, 9));
                view.addCommand(new ExportCsvCommand(this,"Export CSV", Command.SCREEN, 8));
                view.addCommand(new ImportCsvCommand(this, "Import CSV", Command.SCREEN, 8));
		view.addCommand(new SampleDataCommand(this,"D:sample data", Command.SCREEN, 101));
                                        view.addCommand(new ResetRmsCommand(this,"D:reset rms", Command.SCREEN, 102));
                                
                                        view.addCommand(controler.SHOW_LOG_CMD);
            } catch (Throwable t) {
                // setView declares no checked exceptions but the command constructors do; rethrow
                // lets the original throwable pass on without wrapping.
                throw rethrow(t);
            }
	}

        // Passes checked exceptions of the command constructors on unchanged.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
        }
}
