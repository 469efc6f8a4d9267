/*
 * Computes an age string from two yyyymmdd date strings, or from a birth date and today when the
 * later date is blank.
 */
package jp.co.brivonix.simap.pc;

import java.util.Calendar;

public class CalcAge {

	public String getRecalcAge(String afterDay,String beforeDay, int age_flag){

		String recalc_age = "";
		int int_age = 0;
		// "00000000" counts as blank, and a blank birth date returns an empty string.
		if( beforeDay.equals("00000000") ) beforeDay = "";

		if( afterDay.equals("00000000") ) afterDay = "";

		if( !beforeDay.equals("") ){
			if( !afterDay.equals("") ) {
				if( Integer.parseInt(afterDay)-Integer.parseInt(beforeDay) >= 0 ){
					int_age = 0;
				// age_flag 1 counts calendar years inclusively (1990 to 2020 gives 31); otherwise
				// only whole years count: (20200315 − 19900316) / 10000 = 29.
				if( age_flag==1 ) {
				int birth = Integer.valueOf(beforeDay.substring(0,4)).intValue();
				int die = Integer.valueOf(afterDay.substring(0,4)).intValue();
				  int_age = die - birth + 1;
				} else {
				  int_age = (Integer.parseInt(afterDay) - Integer.parseInt(beforeDay))/10000;
				} // 数え
				recalc_age = String.valueOf(int_age);
				}else{
					recalc_age = "error";
				}
			}else {
				int_age = 0;
				Calendar calendar1 = Calendar.getInstance();
				int current_y = calendar1.get(calendar1.YEAR);
				int current_m = calendar1.get(calendar1.MONTH)+1;
				int current_d = calendar1.get(calendar1.DATE);
				int Current_DAY = (current_y)*10000 + (current_m)*100+current_d;
				int birth = Integer.valueOf(beforeDay.substring(0,4)).intValue();
				if( age_flag==1 ) {
				  int_age =current_y - birth + 1;
				} else {
				  int_age = (Current_DAY - Integer.parseInt(beforeDay))/10000;
				}
				// A birth date after today gives "error" instead of a negative age.
				if(int_age < 0){
					recalc_age = "error";
				} else {
					recalc_age = String.valueOf(int_age);
				}
			}
		}

		return recalc_age;
	}
}
