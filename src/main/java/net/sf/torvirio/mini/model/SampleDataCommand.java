/*
 * Debug action that fills one new period, dated now, with generated observations for days 1 to 29
 * of the current month. It stores each one through LogicDAO.addObservationToPeriod and updates the
 * controller's progress listener after every day. When done it opens the graph page on that
 * period.
 */
package net.sf.torvirio.mini.model;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import net.sf.daltaria.mobile.Navigation;
import net.sf.daltaria.mobile.command.ActionCommand;
import net.sf.torvirio.mini.dao.LogicDAO;
import net.sf.torvirio.mini.data.MucusRegistry;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.data.Period;

class SampleDataCommand extends ActionCommand {
       
        private final CommonModel model;
        
	SampleDataCommand(CommonModel model, String label, int commandType, int priority) throws RecordStoreException, IOException {
		super(label, commandType, priority);
                                        this.model = model;
	}
	
        public Navigation execute(Displayable d) throws Exception {
			
                    	Calendar date = Calendar.getInstance();
		
		Random random = new Random();
		
                    	// The maximum is set to 30, while the loops report day numbers 1 to 29.
                    	model.controler.progressListner.setMaxValue(30);
		
		Observation o = null;
                                        
                                        Period period = new Period(new Date());
		// Gives the new period an empty observation id list before any observation is added to it.
		model.controler.getPeriodDAO().setObservationIds(period, new Vector());
		for(int i = 1; i < 5; i++) {
			// Only the day of the month changes, so the month, year and time of day stay those of
			// now.
			date.set(Calendar.DAY_OF_MONTH, i);
			// Days 1 to 4 use temperature 0, mucus find(1) and true for the fourth argument; the
			// fifth argument is true with a chance of 1 in 10.
			o = new Observation(date.getTime(), 0,
					MucusRegistry.instance().find(1),
					true,
					random.nextInt(10) == 5,
                                    "");
                                        
                        
                                        LogicDAO.addObservationToPeriod(o,new Period[]{
                                                period
                                        }, model.controler);
			model.controler.progressListner.setValue(i);
		}
		
		for(int i = 5; i < 30; i++) {
			date.set(Calendar.DAY_OF_MONTH, i);
			// Temperatures run 3620 to 3679 hundredths; the mucus argument cycles find(3),
			// find(1), find(2) as i%3+1 runs for i = 5, 6, 7.
			o = new Observation(date.getTime(),
					3620 + random.nextInt(60), //36.20 - 36.79 
					MucusRegistry.instance().find(i%3 + 1),
					false,
					random.nextInt(10) == 5,
                                    "");
			
                                        LogicDAO.addObservationToPeriod(o,new Period[]{
                                                period
                                        }, model.controler);
			
			model.controler.progressListner.setValue(i);
		}

		// o is the day-29 observation from the last loop pass, passed to the graph page along with
		// the period.
		return new Navigation("graph", period, o);
		

	}
}
