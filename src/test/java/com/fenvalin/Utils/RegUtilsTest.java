/*
 * Pins RegUtils' text helpers: which inputs count as empty, how server nulls display, two-decimal
 * coin formatting, and the digit and integer checks.
 */
package com.fenvalin.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks that the login, address and order forms rest on. */
public class RegUtilsTest {

	@Test
	public void blankOrNullTextCountsAsEmpty() {
		assertTrue(RegUtils.CheckStringToNull(null));
		assertTrue(RegUtils.CheckStringToNull("  "));
		// The literal text NULL also counts as empty, as null and blank text do; digits with
		// padding around them do not.
		assertTrue(RegUtils.CheckStringToNull("NULL"));
		assertFalse(RegUtils.CheckStringToNull(" 13800138000 "));
	}

	@Test
	public void handleNullShowsNothingForServerNulls() {
		assertEquals("", RegUtils.handleNull(null));
		assertEquals("", RegUtils.handleNull("null"));
		assertEquals("apple", RegUtils.handleNull("apple"));
	}

	@Test
	public void coinsHaveTwoDecimals() {
		assertEquals("12.50", RegUtils.formatCoin(12.5));
		assertEquals("0.00", RegUtils.formatCoin(0));
		// 3.1449 gives 3.14, because rounding looks at the third decimal, 4, and not at a
		// rounded-up 3.145.
		assertEquals("3.14", RegUtils.formatCoin(3.1449));
	}

	@Test
	public void onlyDigitsAreNumbers() {
		assertTrue(RegUtils.MatchNum("123456"));
		assertFalse(RegUtils.MatchNum("12a"));
		assertFalse(RegUtils.MatchNum(null));
		assertTrue(RegUtils.isInteger("-42"));
		assertFalse(RegUtils.isInteger("4.2"));
	}
}
