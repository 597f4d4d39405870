/*
 * Converts Unix timestamps in seconds into display strings: a month abbreviation, a formatted
 * date, or the day of the month. Each method scales the seconds to milliseconds and reads fields
 * in the device's default time zone, so one timestamp can give a different day or month on devices
 * set to different zones.
 */
package com.we.wewei;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtils {
	/**
	 * 将代表时间的整数，转换成月份缩写
	 * 
	 * @param unixTimestamp
	 * @return 月份缩写
	 */
	public static String getMonthAbbreviation(int unixTimestamp) {
		String monthAbbreviation;
		Calendar calendar = Calendar.getInstance();
		// Multiplying by the long 1000L widens before the product, so timestamps above about
		// 2,147,483 seconds don't overflow int.
		calendar.setTimeInMillis(unixTimestamp * 1000L);
		int month = calendar.get(Calendar.MONTH);

		// Calendar.MONTH is zero-based, so 0 is January.
		switch (month) {
		case 0: {
			monthAbbreviation = "Jan.";
			break;
		}
		case 1: {
			monthAbbreviation = "Feb.";
			break;
		}
		case 2: {
			monthAbbreviation = "Mar.";
			break;
		}
		case 3: {
			monthAbbreviation = "Apr.";
			break;
		}
		case 4: {
			monthAbbreviation = "May.";
			break;
		}
		case 5: {
			monthAbbreviation = "Jun.";
			break;
		}
		case 6: {
			monthAbbreviation = "Jul.";
			break;
		}
		case 7: {
			monthAbbreviation = "Aug.";
			break;
		}
		case 8: {
			monthAbbreviation = "Sep.";
			break;
		}
		case 9: {
			monthAbbreviation = "Oct.";
			break;
		}
		case 10: {
			monthAbbreviation = "Nov.";
			break;
		}
		case 11: {
			monthAbbreviation = "Dec.";
			break;
		}
		default:
			monthAbbreviation = "";
		}

		return monthAbbreviation;
	}
	
	/**
	 * 将代表时间的整数，按指定格式来输出时间格式
	 * @param timestamp
	 * @param formatStr
	 * @return 格式化后的时间字符串
	 */
	public static String formatTimestamp(int timestamp, String formatStr)
	{
		// getDayOfMonth has no such check and returns a day for the epoch.
		if(timestamp == 0)
		{
			//对于0的情况，直接输出空串
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(timestamp * 1000L);
	}
	/**
	 * 获取日期为一个月中的第几天
	 * @param timestamp
	 * @return 一个月中的第几天
	 */
	public static String getDayOfMonth(int timestamp)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp * 1000L);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(day);
	}
}
