package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the menu action straight to MainForm.jMenuImageOutput_actionPerformed without handling it here.
 */
class MainForm_jMenuImageOutput_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuImageOutput_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuImageOutput_actionPerformed( e );
    }
}
