/*
 * Null-tolerant string helpers: isBlank also treats whitespace-only text as empty, and
 * stringParseDouble maps blank or malformed input to 0.0.
 */
package com.huaweiji.healson.util;

/**
 * 字符串工具
 */
public class StrUtils {

	public static String defIfNull(String value, String def) {
		return value == null ? def : value;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * @return 转换后的数字, 为空或无法转换时为 0.0
	 */
	public static double stringParseDouble(String value) {
		// The blank check comes first so null never reaches trim.
		if (isBlank(value)) {
			return 0.0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
}
