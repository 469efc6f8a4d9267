package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the menu action straight to MainForm.jMenuNameList_actionPerformed without handling it here.
 */
class MainForm_jMenuNameList_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuNameList_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuNameList_actionPerformed( e );
    }
}
