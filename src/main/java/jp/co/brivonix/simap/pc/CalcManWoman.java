/*
 * Converts between a long and eight unsigned byte values in big-endian order, the packed format
 * used by the man/woman and death display settings, and reads or builds the man/woman setting from
 * it. Index 0 is the most significant byte; the getters unpack through ConvertLongToByteArray and
 * the builder packs through ConvertByteArrayToLong.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.nio.ByteBuffer;

public class CalcManWoman {
	public static int ConvertLongToManWoman(long dispmode_manwoman) {
		int[] array = ConvertLongToByteArray(dispmode_manwoman);
		// The man/woman flag sits in byte 1.
		return array[1];
	}

	public static Color ConvertLongToManColor(long dispmode_manwoman) {
		int[] array = ConvertLongToByteArray(dispmode_manwoman);
		return new Color(array[2], array[3], array[4]);
	}

	public static Color ConvertLongToWomanColor(long dispmode_manwoman) {
		int[] array = ConvertLongToByteArray(dispmode_manwoman);
		return new Color(array[5], array[6], array[7]);
	}

	public static long ConvertDispModeToLong(int flag, Color man, Color woman) {
		// Byte 0 stays 0 because a new int array starts zero-filled; only bytes 1 to 7 are set.
		int[] data = new int[8];
		data[1] = flag;
		data[2] = man.getRed();
		data[3] = man.getGreen();
		data[4] = man.getBlue();
		data[5] = woman.getRed();
		data[6] = woman.getGreen();
		data[7] = woman.getBlue();

		return ConvertByteArrayToLong(data);
	}

	public static void DumpData(long dispmode_manwoman) {
		int[] array = ConvertLongToByteArray(dispmode_manwoman);
		for (int i = 0; i < array.length; i++) {
			// Prints each byte as three decimal digits, for example [001][003][255].
			System.out.print("[" + String.format("%03d", array[i]) + "]");
		}
		System.out.println();
	}

	public static long ConvertByteArrayToLong(int[] array) {
		byte[] array2 = new byte[8];
		for (int i = 0; i < array.length; i++) {
			// The cast keeps only the low 8 bits, so 256 becomes 0 and 300 becomes 44; the input
			// may have at most 8 entries, and a shorter one leaves the remaining low-order bytes
			// 0.
			array2[i] = (byte) array[i];
		}

		ByteBuffer buffer = ByteBuffer.wrap(array2);

		// ByteBuffer reads big-endian by default, so array2[0] becomes the top byte of the result.
		return buffer.getLong();
	}

	public static int[] ConvertLongToByteArray(long val) {
		int[] ret = new int[8];
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(val);

		byte[] array = buffer.array();
		for (int i = 0; i < array.length; i++) {
			// Masking with 0xff turns Java's signed bytes into 0 to 255, so byte -1 becomes 255.
			ret[i] = array[i] & 0xff;
		}

		return ret;
	}
}
