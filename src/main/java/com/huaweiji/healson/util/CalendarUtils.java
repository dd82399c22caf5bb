/*
 * Formats times as Chinese-locale date strings. A new SimpleDateFormat is built per call, since
 * that class holds mutable state and is not thread-safe to share.
 */
package com.huaweiji.healson.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CalendarUtils {

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getFormatNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 日期 yyyy-MM-dd */
	public static String getCalendarDayFormart(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}
}
