/*
 * Stand-in for the old JDK class com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel: the same look
 * and feel now lives in javax.swing.plaf.nimbus.
 */
package com.sun.java.swing.plaf.nimbus;

public class NimbusLookAndFeel extends javax.swing.plaf.nimbus.NimbusLookAndFeel {
	private static final long serialVersionUID = 1L;
}
