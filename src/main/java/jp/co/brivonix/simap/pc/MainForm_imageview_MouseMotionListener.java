/*
 * Forwards mouse drag and move events to MainForm's imageview_mouseDragged and
 * imageview_mouseMoved; other mouse callbacks keep MouseAdapter's empty defaults.
 */
package jp.co.brivonix.simap.pc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainForm_imageview_MouseMotionListener extends MouseAdapter
{
    MainForm adaptee;

    MainForm_imageview_MouseMotionListener( MainForm adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void mouseDragged( MouseEvent e )
    {
        adaptee.imageview_mouseDragged( e );
    }

    @Override
    public void mouseMoved( MouseEvent e )
    {
        adaptee.imageview_mouseMoved( e );
    }
}
