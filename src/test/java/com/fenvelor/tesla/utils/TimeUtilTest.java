/*
 * Checks TimeUtil's text formatting. getSelectedDays sorts the given list in place and names days
 * with 0 as Sunday. getLocalTime turns a stored timestamp into a time such as 5:30PM in the
 * default zone. getDifferenceTime gives days, hours or minutes ago, or the full date when under a
 * minute. The stored helper writes dates in the storage format in any zone, so parsing of zone
 * offsets is exercised.
 */
package com.fenvelor.tesla.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvelor.tesla.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtilTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void selectedDaysAreSortedAndNamedOrAllOrNone() {
        List<Integer> days = new ArrayList<>(Arrays.asList(5, 0, 3));
        assertEquals("Sun, Wed, Fri", TimeUtil.getSelectedDays(context, days));
        // The caller's list itself is reordered, not a copy.
        assertEquals(Arrays.asList(0, 3, 5), days);
        // All seven days in any order read as Every day, and an empty list reads as Select days.
        assertEquals("Every day", TimeUtil.getSelectedDays(context, new ArrayList<>(Arrays.asList(6, 5, 4, 3, 2, 1, 0))));
        assertEquals("Select days", TimeUtil.getSelectedDays(context, new ArrayList<>()));
    }

    @Test
    public void localTimeOfAStoredTimeOrNowWhenItDoesNotParse() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 30);
        // Written in GMT while the calendar was set in the default zone, so only honoring the
        // offset brings back 5:30PM.
        assertEquals("5:30PM", TimeUtil.getLocalTime(stored(calendar.getTime(), TimeZone.getTimeZone("GMT"))));
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 5);
        assertEquals("9:05AM", TimeUtil.getLocalTime(stored(calendar.getTime(), TimeZone.getDefault())));

        // The fallback uses the current time, so it must equal a time formatted just before or
        // just after; bracketing survives a minute boundary.
        String before = TimeUtil.getLocalTime(stored(new Date(), TimeZone.getDefault()));
        String fallback = TimeUtil.getLocalTime("not a time");
        String after = TimeUtil.getLocalTime(stored(new Date(), TimeZone.getDefault()));
        assertTrue(fallback, fallback.equals(before) || fallback.equals(after));
    }

    @Test
    public void differenceTimeInDaysHoursMinutesOrTheDate() {
        long now = System.currentTimeMillis();
        // Units are truncated: 2 days 3 hours reads "2 d", and 3 hours 5 minutes reads "3 h".
        assertEquals("2 d ago", difference(now - 2 * TimeUtil.DAY - 3 * TimeUtil.HOUR));
        assertEquals("3 h ago", difference(now - 3 * TimeUtil.HOUR - 5 * TimeUtil.MINUTE));
        assertEquals("5 min ago", difference(now - 5 * TimeUtil.MINUTE - 10 * TimeUtil.SECOND));
        Date recent = new Date(now - 10 * TimeUtil.SECOND);
        // Under a minute old, the full date in the K:mm a, MMM dd yyyy pattern is shown instead.
        assertEquals(new SimpleDateFormat("K:mm a, MMM dd yyyy", Locale.getDefault()).format(recent), difference(recent.getTime()));
        // Text that does not parse gives an empty string here, unlike getLocalTime, which falls
        // back to now.
        assertEquals("", TimeUtil.getDifferenceTime(context, "yesterday"));
    }

    private String difference(long millis) {
        return TimeUtil.getDifferenceTime(context, stored(new Date(millis), TimeZone.getTimeZone("GMT")));
    }

    /** A time as the app stores and sends it, written in the given zone. */
    private static String stored(Date date, TimeZone zone) {
        // Milliseconds plus a numeric zone offset; Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZ", Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
