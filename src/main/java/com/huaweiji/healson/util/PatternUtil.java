/*
 * Validates input formats with precompiled regexes; each check returns false for null instead of
 * throwing.
 */
package com.huaweiji.healson.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class PatternUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern SEQ_NO = Pattern.compile("^[0-9A-Za-z_-]+$");

	private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[0-9Xx]|\\d{15})$");

	private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

	/** 手机号码: 1 开头的 11 位数字 */
	public static boolean patternPhoneNumber(String value) {
		return value != null && PHONE.matcher(value).matches();
	}

	/** 编号: 只含数字、字母、_ 和 - */
	public static boolean isSeqNO(String value) {
		return value != null && SEQ_NO.matcher(value).matches();
	}

	/** 身份证号: 17 位数字加数字或 X, 或 15 位数字 */
	public static boolean isIdCard(String value) {
		return value != null && ID_CARD.matcher(value).matches();
	}

	/** 生日: 真实存在的 yyyy-MM-dd 日期 */
	public static boolean isBirthdayValue(String value) {
		// The regex fixes the shape first, so the parser never sees forms such as single-digit
		// months or extra trailing text.
		if (value == null || !DATE.matcher(value).matches()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Non-lenient parsing rejects values the regex lets through, such as month 13 or day 30 of
		// February, instead of rolling them over into a later month or year.
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
