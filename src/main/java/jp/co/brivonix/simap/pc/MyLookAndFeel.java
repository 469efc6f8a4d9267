/*
 * A Nimbus-based look and feel that swaps delegate class names in the defaults table. As a result,
 * Swing builds buttons with MyJButtonUI, root and tabbed panes with the Windows delegates, and
 * internal frames with the Metal delegate.
 */
package jp.co.brivonix.simap.pc;

import com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsRootPaneUI;
import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * Nimbus look and feel
 */
public class MyLookAndFeel extends NimbusLookAndFeel {
	private static final long serialVersionUID = 1L;

	@Override
	public String getDescription() {
		return "This is My Look & Feel.";
	}

	@Override
	public String getID() {
		return "MyLookAndFeel";
	}

	@Override
	public String getName() {
		return "My Look & Feel";
	}
	@Override
 	public boolean isNativeLookAndFeel() {
		return false;
	}
	@Override
 	public boolean isSupportedLookAndFeel() {
		// Returning true lets UIManager.setLookAndFeel install it without throwing
		// UnsupportedLookAndFeelException.
		return true;
	}
	@Override
 	public UIDefaults getDefaults() {
		UIDefaults defaults = super.getDefaults();
		// putDefaults takes alternating keys and values, and each value here is a class name that
		// UIManager resolves when a component asks for its delegate.
		defaults.putDefaults(new Object[] {
				"PaneUI",
				"jp.co.brivonix.simap.pc.MyPaneUI",
				"ButtonUI",
				"jp.co.brivonix.simap.pc.MyJButtonUI",
				"RootPaneUI",
				WindowsRootPaneUI.class
						.getName(),
				"TabbedPaneUI",
				WindowsTabbedPaneUI.class
						.getName(),
				"InternalFrameUI",
				MetalInternalFrameUI.class
						.getName(),
		});

		return defaults;
	}

}
