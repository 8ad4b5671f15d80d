/*
 * Pins the codes that compareDate and compareTime return for a value against a start and an end:
 * -1 once past the end, 0 before the start and 1 inside the range. The end date and the start time
 * count as inside.
 */
package com.fenvalin.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sale-period checks that the limit-sale screen switches on. */
public class DateUtilsTest {

	@Test
	public void periodCodesTellEndedNotStartedAndOpen() {
		assertEquals(-1, DateUtils.compareDate("2024-06-01", "2024-06-30", "2024-07-01"));
		assertEquals(0, DateUtils.compareDate("2024-06-01", "2024-06-30", "2024-05-31"));
		assertEquals(1, DateUtils.compareDate("2024-06-01", "2024-06-30", "2024-06-30"));
		assertEquals(1, DateUtils.compareTime("10:00:00", "22:00:00", "10:00:00"));
		assertEquals(-1, DateUtils.compareTime("10:00:00", "22:00:00", "22:00:01"));
		assertEquals(0, DateUtils.compareTime("10:00:00", "22:00:00", "09:59:59"));
	}
}
