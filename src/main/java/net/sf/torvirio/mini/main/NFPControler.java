/*
 * Drives the application's screens. The constructor configures the progress display,
 * createNavigation registers a factory for each named page, and start shows the "input" page.
 * Navigation goes through the overridden show, which logs each request, turns "quit" into ending
 * the MIDlet and hands every other name to the base Controler. Exceptions from views arrive
 * through exception and, like those from start, are logged before the base class shows them. Both
 * DAOs are built on their first request and then returned to every later caller.
 */
package net.sf.torvirio.mini.main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import net.sf.mivetra.mobile.Log;
import net.sf.daltaria.mobile.Controler;
import net.sf.daltaria.mobile.DefaultProgressView;
import net.sf.daltaria.mobile.LazyInit;
import net.sf.daltaria.mobile.Page;
import net.sf.torvirio.mini.dao.ObservationDAO;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.model.ConfirmOverwriteModel;
import net.sf.torvirio.mini.model.GraphModel;
import net.sf.torvirio.mini.model.HistoryModel;
import net.sf.torvirio.mini.model.InputModel;
import net.sf.torvirio.mini.model.MucusEditorModel;
import net.sf.torvirio.mini.model.MucusListModel;
import net.sf.torvirio.mini.model.SaveObservationModel;
import net.sf.torvirio.mini.view.ExceptionListener;
import net.sf.torvirio.mini.view.GraphView;
import net.sf.torvirio.mini.view.HistoryView;
import net.sf.torvirio.mini.view.InputView;
import net.sf.torvirio.mini.view.MucusEditorView;

public class NFPControler extends Controler implements ExceptionListener {

	/**
	 * Compared by identity in commandAction; CommonModel adds this same instance to its views, so
	 * choosing it there opens the log instead of reaching the base handler.
	 */
	public final Command SHOW_LOG_CMD = new Command("Show log", Command.SCREEN, 1000);
	    
	protected PeriodDAO periodDAO = null;
	protected ObservationDAO observationDAO = null;
	
	public NFPControler(MIDlet midlet) {
                        super(midlet); 
                
                // Construction requires the progress display to be a DefaultProgressView; any other
                // type throws ClassCastException here.
                DefaultProgressView progressView = (DefaultProgressView) progressListner.getDisplay();
                progressView.setTitle("Please wait");
                progressView.setLabelPrefix("Loading: ");
                
        }

	/**
	 * Called by Main right after construction; a failure to build or show the first page is
	 * reported through show(Exception) rather than thrown to the MIDlet.
	 */
	public void start() {
		try {
			Log.log("=========START=======");
			show("input", null);  
		} catch (Exception e) {
			show(e);
		}
	}
        
        /**
         * Each entry maps a page name to a LazyInit whose create builds model and view together;
         * show looks pages up by these keys, so a renamed key must change everywhere it is
         * navigated to.
         */
        protected void createNavigation() {
		pages.put("input", new LazyInit() {
			public Page create() {
				return new Page(new InputModel(NFPControler.this),
						new InputView());
			}
		});
 
		pages.put("graph", new LazyInit() {
			public Page create() {
				return new Page(new GraphModel(NFPControler.this),
						new GraphView());
			}
		});
		
		pages.put("history", new LazyInit() {
			public Page create() {
				return new Page(new HistoryModel(NFPControler.this),
						new HistoryView());
			}
		});

                        
                                    // Alert-backed page; ConfirmOverwriteModel.load expects its
                                    // parameter to be an Object[] of the existing Observation, the
                                    // Yes Navigation and the No Navigation.
                                    pages.put("confirm-overwrite", new LazyInit() {
			public Page create() {
				return new Page(new ConfirmOverwriteModel(),
						new Alert("Confirm"));
			}
		});

                        pages.put("save-observation", new LazyInit() {
			public Page create() {
				return new Page(new SaveObservationModel(NFPControler.this),
						new Alert("Information"));
			}
		}); 
                        
                                    // Key "mucus-editor" pairs MucusListModel with an implicit
                                    // List titled "mucusRegistry" that starts with no items, while
                                    // "edit-mucus" below pairs MucusEditorModel with
                                    // MucusEditorView.
                                    pages.put("mucus-editor", new LazyInit() {
			public Page create() {
				return new Page(new MucusListModel(NFPControler.this),
						new List("mucusRegistry", Choice.IMPLICIT, new String[] {},
								null));
			}
		});
                         pages.put("edit-mucus", new LazyInit() {
			public Page create() {
				return new Page(new MucusEditorModel(),
						new MucusEditorView());
			}
		});
                                          

	}

	/**
	 * Created on first call and kept in the field, so every caller shares one PeriodDAO;
	 * getObservationDAO works the same way.
	 */
	public PeriodDAO getPeriodDAO() {
		return periodDAO == null ?  (periodDAO = new PeriodDAO()) : periodDAO;
	}

	public ObservationDAO getObservationDAO() {
		return observationDAO == null ?  (observationDAO = new ObservationDAO()) : observationDAO;
	}

    /**
     * Logs every navigation; an Object[] parameter is also logged element by element, so {a, b}
     * gives "[a,b,]". The name "quit" never reaches the base class: it ends the MIDlet through
     * notifyDestroyed.
     */
    @Override
	protected void show(Object name, Object parameter) throws Exception {
            Log.log("NFPControler.show(" + name + "," + parameter + ")");
            if (parameter instanceof Object[]) {
                Object[] arr = (Object[])parameter;
                StringBuffer b = new StringBuffer("[");
                for (int i = 0; i < arr.length; i++) {
                    b.append(arr[i] + ",");
                }
                b.append("]");
                Log.log(b);
            }
		if("quit".equals(name)) {
			midlet.notifyDestroyed();
		} else {
			super.show(name, parameter);
		}
	}
        
	/**
	 * ExceptionListener callback; sends view exceptions down the same logging path as
	 * show(Exception).
	 */
	public void exception(Exception ex) {
		show(ex);
	}
	
	@Override
	public void show(Exception ex) {
		Log.log(ex);
		super.show(ex);
	}
    
        @Override
        public void commandAction(Command c, Displayable d) {
            // Only the log command is handled here; Log.show gets the midlet and the displayable
            // the command came from.
            if(c == SHOW_LOG_CMD) {
                Log.show(getMidlet(), d);
            } else {
                super.commandAction(c, d);
            }
        }
}
