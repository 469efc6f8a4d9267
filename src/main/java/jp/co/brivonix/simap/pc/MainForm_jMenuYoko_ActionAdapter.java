package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the menu action straight to MainForm.jMenuYoko_actionPerformed without handling it here.
 */
class MainForm_jMenuYoko_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuYoko_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuYoko_actionPerformed( e );
    }
}
