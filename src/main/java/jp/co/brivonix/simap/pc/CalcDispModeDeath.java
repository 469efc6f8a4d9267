/*
 * Reads and rewrites the death display setting, a long holding eight unsigned bytes packed by
 * CalcManWoman's conversions: byte 0 is the visible flag, byte 1 a LineType id, bytes 2 to 4 the
 * man frame's red, green and blue, and bytes 5 to 7 the woman frame's. Each setter unpacks the
 * long, replaces only its own bytes and packs it again, so the setters can be chained in any order
 * without disturbing the other fields. For example, bytes [1,3,255,0,0,0,0,255] give
 * 0x0103FF00000000FF: visible, DotLine, a red man frame and a blue woman frame.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;

public class CalcDispModeDeath {

    public static boolean convertLongToVisible(long dispmode_death) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        // Only a flag byte of exactly 1 counts as visible; 0 or any other value reads as hidden.
        if (array[0] == 1) {
            return true;
        }

        return false;
    }

    public static DepartedFrameOptionDialog.LineType convertLongToLineType(long dispmode_death) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        // Returns null when byte 1 is not an id from 0 to 5, because getLineType returns null for
        // an id it does not know.
        return DepartedFrameOptionDialog.LineType.getLineType(array[1]);
    }

    public static Color convertLongToManColor(long dispmode_death) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        // Unpacked bytes are already 0 to 255, so the Color constructor's range check always
        // passes here.
        return new Color(array[2], array[3], array[4]);
    }

    public static Color convertLongToWomanColor(long dispmode_death) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        return new Color(array[5], array[6], array[7]);
    }

    public static long setVisible(long dispmode_death, boolean visible) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        array[0] = visible ? 1 : 0;
        return CalcManWoman.ConvertByteArrayToLong(array);
    }

    public static long setLineType(long dispmode_death, DepartedFrameOptionDialog.LineType lineType) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        // lineType must not be null; only its id is stored, in byte 1.
        array[1] = lineType.getId();
        return CalcManWoman.ConvertByteArrayToLong(array);
    }

    public static long setManColor(long dispmode_death, Color manColor) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        array[2] = manColor.getRed();
        array[3] = manColor.getGreen();
        array[4] = manColor.getBlue();
        return CalcManWoman.ConvertByteArrayToLong(array);
    }

    public static long setWomanColor(long dispmode_death, Color womanColor) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        array[5] = womanColor.getRed();
        array[6] = womanColor.getGreen();
        array[7] = womanColor.getBlue();
        return CalcManWoman.ConvertByteArrayToLong(array);
    }

    /**
     * Gives the same result as calling the four setters in turn, with a single unpack and a single
     * pack.
     */
    public static long setDispModeDeath(long dispmode_death, boolean visible, DepartedFrameOptionDialog.LineType lineType, Color manColor, Color womanColor) {
        int[] array = CalcManWoman.ConvertLongToByteArray(dispmode_death);
        array[0] = visible ? 1 : 0;
        array[1] = lineType.getId();
        array[2] = manColor.getRed();
        array[3] = manColor.getGreen();
        array[4] = manColor.getBlue();
        array[5] = womanColor.getRed();
        array[6] = womanColor.getGreen();
        array[7] = womanColor.getBlue();
        return CalcManWoman.ConvertByteArrayToLong(array);
    }
}
