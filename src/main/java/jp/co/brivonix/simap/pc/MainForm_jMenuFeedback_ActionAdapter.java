/*
 * Passes each action event straight to MainForm.jMenuFeedback_actionPerformed, so the handling
 * logic stays in the form given to the constructor.
 */
package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainForm_jMenuFeedback_ActionAdapter implements ActionListener
{
    MainForm adaptee;

    MainForm_jMenuFeedback_ActionAdapter( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jMenuFeedback_actionPerformed( e );
    }
}
