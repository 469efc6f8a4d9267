/*
 * Sorts LineData records by groupnum, then by level, both ascending; arguments that are not
 * LineData throw ClassCastException.
 */
package jp.co.brivonix.simap.pc;

import java.util.Comparator;

class LineLevelComparator implements Comparator<Object> {

	@Override
	public int compare(Object obj1, Object obj2){

		int level1 = ((LineData)obj1).level;
		int level2 = ((LineData)obj2).level;
		int groupnum1 = ((LineData)obj1).groupnum;
		int groupnum2 = ((LineData)obj2).groupnum;

		// groupnumは昇順
		if(groupnum1 == groupnum2){

			// levelで昇順
			if(level1 > level2){ return 1; }
			// Same group and level compare as equal.
			if(level1 == level2){ return 0; }
			return -1;
		}
		if(groupnum1 > groupnum2){ return 1; }
		return -1;
	}

}
