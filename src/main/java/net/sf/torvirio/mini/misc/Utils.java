/*
 * Static helpers for day counts, day.month labels, temperatures held in hundredths of a degree,
 * and emptying LCDUI lists.
 */
package net.sf.torvirio.mini.misc;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

public class Utils {
	
	public static String zeroPadded(int number, int count) {
		// Pads with leading zeros up to count and leaves a longer number as is: (7,2) gives "07",
		// (123,2) gives "123".
		StringBuffer buf = new StringBuffer(Integer.toString(number));
		while (buf.length() < count) {
			buf.insert(0, '0');
		}
		return buf.toString();
	}
	
	public static int toMinutes(long time) {
		return (int) (time / 60 / 1000); 
	}
	
        public static int toDays(long time) {
		// Whole days since the epoch, found by truncating milliseconds; no time zone is applied,
		// so day boundaries fall at midnight UTC.
		return toMinutes(time) / 60 / 24; 
	}
        
	/**
	 * Counts days since the epoch, as equals does, so 23:00 to 01:00 the next day gives 1 whatever
	 * the times of day.
	 */
	public static int getDaysBetween(Date begin, Date end) {
		return toDays(end.getTime())-toDays(begin.getTime());
	}

	public static String formatDate(Date date) {
		if(date == null)
                {
                
				return "";
                }
		else
                {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Day.month label such as "05.03"; Calendar.MONTH counts from 0, hence the +1. It uses
			// the default time zone, unlike toDays.
			return zeroPadded(calendar.get(Calendar.DAY_OF_MONTH), 2) + "." +
			       zeroPadded(calendar.get(Calendar.MONTH)+1, 2);
                }
	}
	
	public static String formatTemperature(int i) {
		// Input is in hundredths: 3652 gives "36.52", and 3605 gives "36.05" because of the
		// padding.
		int integral = i / 100;
		int fractional = i - integral * 100;
		return new StringBuffer().append(integral).append('.')
		         .append(zeroPadded(fractional, 2)).toString();
	}

	public static boolean equals(Date date1, Date date2) {
		// Same day when both dates have the same UTC day number from toDays.
		return toDays(date1.getTime()) == toDays(date2.getTime());
	}

	public static Date assignDate(Date date) {
		return new Date(date.getTime());
	}

	public static int parseTemperature(String tempString) {
		// Returns hundredths: "37" gives 3700, "36.5" is padded to "50" and gives 3650, and
		// "36.567" is cut to "56" and gives 3656. Non-numeric parts throw NumberFormatException
		// from Integer.parseInt.
		int dotIndex = tempString.indexOf('.');
		if(dotIndex == -1) {
			return Integer.parseInt(tempString)*100;
		}
		int integral = Integer.parseInt(tempString.substring(0, dotIndex));
		String fractionalString = tempString.substring(dotIndex+1);
		while(fractionalString.length() < 2) {
			fractionalString += "0";
		}
		if(fractionalString.length() > 2) {
			fractionalString = fractionalString.substring(0, 2);
		}
		int fractional = Integer.parseInt(fractionalString);
		return integral * 100 + fractional;
	}

	public static void deleteAll(List choice) {
		// Deletes from the front until the list is empty, which removes every item whatever the
		// size.
		while(choice.size() > 0) {
			choice.delete(0);
		}
	}
        
        public static void deleteAll(ChoiceGroup choice) {
		while(choice.size() > 0) {
			choice.delete(0);
		}
	}
	
	public static final int DIRECTION_LEFT = -1;
	public static final int DIRECTION_RIGHT = 1;
	
}
