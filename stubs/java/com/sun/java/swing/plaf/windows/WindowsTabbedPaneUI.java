/*
 * Stand-in for the Windows JDK's com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI, which only a
 * Windows host has: the plain tabbed pane UI under that name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsTabbedPaneUI();
	}
}
