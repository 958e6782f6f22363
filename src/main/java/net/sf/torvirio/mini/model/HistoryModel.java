package net.sf.torvirio.mini.model;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.Utils;
import net.sf.torvirio.mini.view.HistoryView;
import net.sf.torvirio.mini.view.KeyListener;

/**
 * Shows the current calendar year's periods in a HistoryView, where LEFT and RIGHT move the
 * selection. load receives a single Period rather than an array, and uses it to preselect. View
 * opens the graph of the chosen period, and Back returns to the graph.
 */
public class HistoryModel extends CommonModel implements KeyListener {
	
	private HistoryView view ;

	public HistoryModel(NFPControler controler) {
        super(controler);
    }

    public void load(Object params) throws Exception {
    	Period selected = (Period) params;
    	
    	// The year comes from the device clock when load runs, not from the selected period.
    	int year = Calendar.getInstance().get(Calendar.YEAR);
		PeriodDAO periodDAO = controler.getPeriodDAO();
    	Vector periods = periodDAO.findByYear(year);
		view.setPeriods(periods);
		view.setSelectedPeriod(selected);
	}

	public void setView(Displayable v) {
		super.setView(v);
		this.view = (HistoryView) v;
		view.setKeyListener(this);
		view.setExceptionListener(this.controler);
			
		view.addCommand(new ViewPeriodCommand(this, "View", Command.SCREEN, 1));
		// Back passes no parameter, so GraphModel.load returns early. It keeps its earlier period
		// and dots, and its Select command stays removed until a later load brings a period.
		view.addCommand(new NavigationCommand("graph", "Back", Command.BACK, 1));
	}

	public void keyPressed(int gameAction) {
		switch(gameAction) {
		case Canvas.RIGHT:
			view.selectNext(Utils.DIRECTION_RIGHT);
			break;
		case Canvas.LEFT:
			view.selectNext(Utils.DIRECTION_LEFT);
			break;
		}
	}


}
