/*
 * Orders ItemData objects by ascending level, returning 1, 0 or -1; any other argument type fails
 * the cast.
 */
package jp.co.brivonix.simap.pc;

import java.util.Comparator;

class PersonLevelComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2) {
    	int no1 = ((ItemData)o1).level;
    	int no2 = ((ItemData)o2).level;

    	if(no1 > no2){
    		return 1;
    	}
    	if(no1 == no2){
    		return 0;
    	}
        return -1;
    }
}
