/*
 * Stand-in for the Windows JDK's com.sun.java.swing.plaf.windows.WindowsRootPaneUI, which only a
 * Windows host has: the plain root pane UI under that name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

public class WindowsRootPaneUI extends BasicRootPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsRootPaneUI();
	}
}
