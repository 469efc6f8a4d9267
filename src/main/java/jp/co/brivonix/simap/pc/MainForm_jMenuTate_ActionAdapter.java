package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the menu action straight to MainForm.jMenuTate_actionPerformed without handling it here.
 */
class MainForm_jMenuTate_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuTate_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuTate_actionPerformed( e );
    }
}
