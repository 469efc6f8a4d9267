package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the menu action straight to MainForm.jMenuChronological_actionPerformed without handling it here.
 */
class MainForm_jMenuChronological_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuChronological_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuChronological_actionPerformed( e );
    }
}
