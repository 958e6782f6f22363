/*
 * Edits one Mucus in a MucusEditorView. load shows the Mucus it is passed. ok sends the edited
 * Mucus to the mucus-editor screen, and Back goes there with no parameter.
 */
package net.sf.torvirio.mini.model;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.daltaria.mobile.Model;
import net.sf.daltaria.mobile.command.NavigationCommand;
import net.sf.torvirio.mini.data.Mucus;
import net.sf.torvirio.mini.view.MucusEditorView;

public class MucusEditorModel implements Model
{
    
    MucusEditorView view;

    public MucusEditorModel()
    {
    }


    public void load(Object parameter) throws Exception {
        view.setMucus((Mucus)parameter);
    }
    
    public void setView(Displayable v) {
        this.view = (MucusEditorView)v;
        view.addCommand(new OkCommand(this, "ok", Command.SCREEN, 1));
        view.addCommand(new NavigationCommand("mucus-editor", "Back", Command.BACK, 2));
    }
}
