/*
 * Binds a function named PrintDialog from the native library "print" through JNA and calls it with
 * a 1024-byte buffer and an owner window handle.
 */
package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

public class PrintSetupDialog {

	static {
		Native.register("print");
	}
	
	public static native boolean PrintDialog(byte[] buffer, long ownerWindow);
	
	public boolean createPrintDialog(long hWnd){
		
		byte[] pname = new byte[1024];
		
		boolean status=PrintDialog(pname, hWnd);

		return status;
	}
	
}
