/*
 * Checks PatternUtil's profile field validators against samples that must pass or fail.
 */
package com.huaweiji.healson.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternUtilTest {
	@Test
	public void profileFieldChecks() {
		// Eleven digits starting with 1 pass; a leading 2, ten digits or a letter fail.
		assertTrue(PatternUtil.patternPhoneNumber("13800138001"));
		assertFalse(PatternUtil.patternPhoneNumber("23800138001"));
		assertFalse(PatternUtil.patternPhoneNumber("1380013800"));
		assertFalse(PatternUtil.patternPhoneNumber("1380013800a"));

		// A sample with letters, digits, an underscore and a hyphen passes; one with a space or
		// with Chinese characters fails.
		assertTrue(PatternUtil.isSeqNO("JZ_2015-001"));
		assertFalse(PatternUtil.isSeqNO("JZ 001"));
		assertFalse(PatternUtil.isSeqNO("编号1"));

		// 18 digits, 17 digits plus X, and 15 digits pass; 17 or 19 characters, a trailing A, and
		// X on the 15-digit form fail.
		assertTrue(PatternUtil.isIdCard("110105198503120020"));
		assertTrue(PatternUtil.isIdCard("11010519850312002X"));
		assertTrue(PatternUtil.isIdCard("110105850312002"));
		assertFalse(PatternUtil.isIdCard("11010519850312002"));
		assertFalse(PatternUtil.isIdCard("1101051985031200201"));
		assertFalse(PatternUtil.isIdCard("11010519850312002A"));
		assertFalse(PatternUtil.isIdCard("11010585031200X"));

		// Dates must be yyyy-MM-dd and exist: 29 February passes in a leap year, while 30
		// February, month 13 and slashes fail.
		assertTrue(PatternUtil.isBirthdayValue("1985-03-12"));
		assertTrue(PatternUtil.isBirthdayValue("2024-02-29"));
		assertFalse(PatternUtil.isBirthdayValue("2023-02-30"));
		assertFalse(PatternUtil.isBirthdayValue("1985-13-01"));
		assertFalse(PatternUtil.isBirthdayValue("1985/03/12"));
	}
}
