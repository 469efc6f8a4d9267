package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.nio.ByteBuffer;

/**
 * クラス名      : CalcManWoman<br>
 * カテゴリ       : ユーティリティ<br>
 * 機能概要 : 男女表示フラグ・色情報の変換を行う<br>
 * ユーティリティクラス<br>
 *
 */
public class CalcManWoman {


	/**
	 * パラメータdispmode_manwomanを男女表示フラグに変換して返す<br>
	 * @param dispmode_manwoman long型の男女情報<br>
	 * @return 男女表示フラグ<br>
	 */
	public static int ConvertLongToManWoman( long dispmode_manwoman){
		// Byte layout, most significant first: byte 0 unused, byte 1 flag, bytes 2-4 man RGB,
		// bytes 5-7 woman RGB.
		int [] array =ConvertLongToByteArray(dispmode_manwoman);
		return array[1];
	}

	/**
	 * パラメータdispmode_manwomanを色情報（男）に変換して返す<br>
	 * @param dispmode_manwoman long型の男女情報<br>
	 * @return 色データ（男）<br>
	 */
	public static Color ConvertLongToManColor(long dispmode_manwoman){
		int [] array =ConvertLongToByteArray(dispmode_manwoman);
		return new Color(array[2],array[3],array[4]);
	}

	/**
	 * パラメータdispmode_manwomanを色情報（女）に変換して返す<br>
	 * @param dispmode_manwoman long型の男女情報<br>
	 * @return 色データ（女）<br>
	 */
	public static Color ConvertLongToWomanColor(long dispmode_manwoman){
		int [] array =ConvertLongToByteArray(dispmode_manwoman);
		return new Color(array[5],array[6],array[7]);
	}

	/**
	 * 変換した色情報をlong値に変換して返す<br>
	 * @param man_color　男色情報<br>
     * @param woman_color　女色情報<br>
     *@param disp_manwoman　男女表示フラグ<br>
	 * @return 色データ<br>
	 */
	public static long ConvertDispModeToLong(int disp_manwoman, Color man_color, Color woman_color){

		// bin[0] stays 0. Each value keeps only its low 8 bits when packed, so a flag above 255 is
		// truncated.
		int bin[] = new int[8];
		//8バイトの場合、8項目ある
		bin[1]=disp_manwoman;
		bin[2]=man_color.getRed();
		bin[3]=man_color.getGreen();
		bin[4]=man_color.getBlue();
		bin[5]=woman_color.getRed();
		bin[6]=woman_color.getGreen();
		bin[7]=woman_color.getBlue();
		return ConvertByteArrayToLong(bin);
	}

	public static void DumpData(long dispmode_manwoman){
		int [] array = ConvertLongToByteArray(dispmode_manwoman);
		for( int i=0; i<array.length; i++ )
			System.out.print("["+String.format("%03d", array[i])+"]");
		System.out.println();
	}

	/**
	 *　8バイトのlong型の値をバイトごとのint配列に変換する<br>
	 * @param val 変換するlong値<br>
	 * @return 各バイトの値（0～255）<br>
	 */
	private static int[] ConvertLongToByteArray(long val){

		int[] array = new int[8];
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(val);
		byte bin[] = buffer.array();
		for( int i=0; i<bin.length; i++ )
			array[i]=(int)(bin[i] & 0xff);
		return array;
	}





	/**
	 * バイトごとのint配列をlong型の値に変換する<br>
	 * @param array 各バイトの値<br>
	 * @return long値<br>
	 */
	private static long ConvertByteArrayToLong(int[] array){

		byte[] bin = new byte[8];
		// An array shorter than 8 leaves the remaining bytes zero; a longer one throws
		// ArrayIndexOutOfBoundsException.
		for( int i=0; i<array.length; i++)
			bin[i] = (byte)array[i];

		ByteBuffer buffer = ByteBuffer.wrap(bin);
		// ByteBuffer defaults to big-endian, matching putLong in ConvertLongToByteArray, so the
		// two conversions round-trip.
		return buffer.getLong();
	}
}
