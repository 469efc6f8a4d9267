/*
 * Stand-in for the Windows JDK 6-8 class com.sun.awt.AWTUtilities, which this JDK no longer has.
 * It makes a window see-through the way the Java 7 API does.
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

public class AWTUtilities {

	public static void setWindowOpaque(Window window, boolean isOpaque) {
		window.setBackground(isOpaque ? null : new Color(0, 0, 0, 0));
	}
}
