/*
 * Tests ServiceTimeUtils.roundToServiceSlot, which takes epoch milliseconds and returns the slot
 * in epoch seconds, at two late-evening times whose slot falls on the next day.
 */
package com.quavatro.cyvozo.business.order;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The first service slot an order may take: a quarter hour 15 to 30 minutes ahead, also across midnight. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTimeUtilsTest {
    /**
     * The expected slots come from two clock times; the milliseconds are zeroed so the division by
     * 1000 is exact.
     */
    @Test
    public void lateInTheEveningTheSlotIsEarlyTomorrow() {
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.DECEMBER, 16, 23, 50, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar slot = (Calendar) now.clone();
        // At 23:50 the expected slot is 00:15 the next day, 25 minutes ahead.
        slot.set(2026, Calendar.DECEMBER, 17, 0, 15, 0);
        assertEquals(slot.getTimeInMillis() / 1000, ServiceTimeUtils.Companion.roundToServiceSlot(now.getTimeInMillis()));
        // At 23:40 the expected slot is 00:00 the next day, 20 minutes ahead; the slot keeps its
        // next-day date and only its minute changes.
        now.set(Calendar.MINUTE, 40);
        slot.set(Calendar.MINUTE, 0);
        assertEquals(slot.getTimeInMillis() / 1000, ServiceTimeUtils.Companion.roundToServiceSlot(now.getTimeInMillis()));
    }
}
