package com.ralrenor.core;

import java.util.Calendar;
import java.util.Date;

public final class WeekCalc {

	private static final String[] weekdays = new String[] { "日", "一", "二", "三",
			"四", "五", "六" };

	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * 获取星期几的文本
	 * 
	 * @param date
	 *            日期
	 * @return 星期字符串
	 */
	public static String get(Date date) {
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 to index the table.
		return "周" + weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 获取星期几的文本
	 * 
	 * @param week
	 *            星期序号（0 为周日）
	 * @return 星期字符串
	 */
	public static String get(int week) {
		// week must be 0..6 with 0 for Sunday. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return "周" + weekdays[week];
	}
}
