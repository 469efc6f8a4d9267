/*
 * Stand-in for the Windows JDK's com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which only a
 * Windows host has: a plain cross-platform look and feel under that name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = 1L;
}
