/*
 * Checks that getSignedDiffInDays counts calendar days: 23:00 to 01:00 two days later spans 26
 * hours, only one whole 24-hour span, yet 2 is expected, and swapping the arguments flips the
 * sign.
 */
package com.jalmemex.Maroon5;

import static org.junit.Assert.assertEquals;

import com.jalmemex.Maroon5.data.DataProcessCls;

import org.junit.Test;

import java.util.Date;

/** The signed difference in calendar days between two dates. */
public class DataProcessClsTest {

    @Test
    public void signedDiffInDaysCountsCalendarDaysWithoutTheTimeOfDay() {
        Date lateEvening = new Date(126, 2, 10, 23, 0);
        Date earlyMorning = new Date(126, 2, 12, 1, 0);
        assertEquals(2, DataProcessCls.getSignedDiffInDays(lateEvening, earlyMorning));
        assertEquals(-2, DataProcessCls.getSignedDiffInDays(earlyMorning, lateEvening));
    }
}
