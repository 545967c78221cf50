/*
 * Formats and parses timestamps for display. Server time strings in several patterns are parsed
 * with shared static SimpleDateFormat objects and turned into local clock times, short dates or
 * "ago" phrases, and weekday index lists are rendered as names. Some methods change a shared
 * formatter's time zone, and that setting persists into later calls that use the same formatter.
 * ChargerUtil relies on getSelectedDays and getLocalTime to describe a charger's schedule.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.map.ChargingDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Durations in milliseconds; DAY works out to 86,400,000.
     */
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long HALF_DAY = DAY / 2;
    private static final String TAG = "TimeUtil";
    public static final String GMT = "GMT";

    /**
     * Includes milliseconds and a numeric zone offset. timeFormat and dateFormat share this
     * pattern but are separate objects, and only dateFormat is switched to GMT, by getGmtDateTime.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZ", Locale.getDefault());

    /**
     * K is the 0-11 hour, so half past noon prints as "0:30 PM".
     */
    public static SimpleDateFormat timeFormat12 = new SimpleDateFormat("K:mm a", Locale.getDefault());
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZ", Locale.getDefault());
    /**
     * getLocalDate tries this pattern with a numeric offset first, then the next one, whose 'Z' is
     * a literal letter read as GMT.
     */
    public static DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
    public static DateFormat fullDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    public static SimpleDateFormat fDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("K:mm a, MMM dd yyyy", Locale.getDefault());
    /**
     * A list of this size is treated as all days without checking its contents.
     */
    private static int ALL_DAYS = 7;

    public static String getTime(Date date) {
        return timeFormat12.format(date);
    }

    /**
     * Uses the default locale's default date style.
     */
    public static String getDate(Date date) {
        DateFormat format = DateFormat.getDateInstance();
        return format.format(date);
    }

    /**
     * Also leaves dateFormat in GMT for later format calls; parsing still reads the offset written
     * in the text.
     */
    public static String getGmtDateTime() {
        dateFormat.setTimeZone(TimeZone.getTimeZone(GMT));
        return dateFormat.format(new Date());
    }

    /**
     * Parses a dateFormat string and describes how long ago it was. More than a day gives whole
     * days, more than an hour whole hours, more than a minute whole minutes, and anything else the
     * short date. For example, 26 hours gives d = 1 with the day string, and 90 minutes gives h =
     * 1 with the hours string. A parse failure returns "".
     */
    public static String getDifferenceTime(Context context, String gmtTime) {
        String diffTime = "";

        try {
            Date date = dateFormat.parse(gmtTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            long diff = System.currentTimeMillis() - calendar.getTimeInMillis();
            long d = diff / DAY;
            long h = (diff - (d * DAY)) / HOUR;
            long m = (diff - (d * DAY) - (h * HOUR)) / MINUTE;

            if (h < 0) h = h * -1;

            StringBuilder dif = new StringBuilder();
            if (diff > DAY) {
                dif.append(d)
                        .append(" ")
                        .append(context.getString(R.string.day))
                        .append(" ")
                        .append(context.getString(R.string.ago));

            } else if (diff > HOUR) {
                dif.append(h)
                        .append(" ")
                        .append(context.getString(R.string.hours))
                        .append(" ")
                        .append(context.getString(R.string.ago));
            } else if (diff > MINUTE) {
                dif.append(m)
                        .append(" ")
                        .append(context.getString(R.string.minutes))
                        .append(" ")
                        .append(context.getString(R.string.ago));
            } else {
                // Differences under a minute, future times included, fall back to the short date
                // in shortDateFormat's current zone.
                dif.append(shortDateFormat.format(calendar.getTime()));
            }

            diffTime = dif.toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffTime;
    }

    /**
     * timeFormat keeps the device zone, so the output carries the local offset.
     */
    public static String getGmtTime(long msc) {
        Calendar gmtCalendar = Calendar.getInstance();
        gmtCalendar.setTimeInMillis(msc);
        return timeFormat.format(gmtCalendar.getTime());
    }

    public static String getGmtTime(Date date) {
        return timeFormat.format(date);
    }

    /**
     * Uses today's date with the given hour and minute; seconds and milliseconds keep their
     * current values.
     */
    public static String getGmtTime(int hourOfDay, int minute) {
        Calendar gmtCalendar = Calendar.getInstance();
        gmtCalendar.setTime(new Date());
        gmtCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        gmtCalendar.set(Calendar.MINUTE, minute);
        return timeFormat.format(gmtCalendar.getTime());
    }

    /**
     * month is zero-based as in Calendar, so 0 is January. Seconds are set to 0, and fDateFormat
     * does not print milliseconds.
     */
    public static String getFormattedTime(int fullYear, int month, int date, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(fullYear, month, date, hourOfDay, minute, 0);
        return fDateFormat.format(calendar.getTime());
    }

    /**
     * Null input, or text that matches neither full pattern, gives "".
     */
    public static String getLocalDate(String time) {
        String localTime = "";
        try {
            if (time != null) {
                Date date;
                try {
                    date = fullDateFormat.parse(time);
                } catch (ParseException e) {
                    fullDateFormat2.setTimeZone(TimeZone.getTimeZone(GMT));
                    date = fullDateFormat2.parse(time);
                }
                // Setting the shared formatter back to the device zone each time keeps the output
                // local, whatever zone it was left in.
                shortDateFormat.setTimeZone(TimeZone.getDefault());
                localTime = shortDateFormat.format(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Starts from the current time, so a parse failure still yields a time. All spaces are then
     * removed, so "9:05 AM" becomes "9:05AM".
     */
    public static String getLocalTime(String gmtTime) {
        String localTime = timeFormat12.format(new Date());

        try {
            Date date = timeFormat.parse(gmtTime);
            localTime = timeFormat12.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localTime.replace(" ", "");
    }

    /**
     * If parsing fails, the calendar stays at the epoch, time 0, not at the current time.
     */
    public static Calendar getTimeCalendar(String gmtTime) {
        Calendar localCalendar = Calendar.getInstance();
        TimeZone tz = localCalendar.getTimeZone();
        localCalendar.setTimeInMillis(0);
        try {
            Date date = timeFormat.parse(gmtTime);
            localCalendar.setTime(date);
            localCalendar.setTimeZone(tz);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localCalendar;
    }

    public static boolean isEmpty(List<Integer> days) {
        // True for a null list or an empty one.
        return !(days != null && days.size() > 0);
    }

    /**
     * Sorts the caller's list in place and throws on null. Index 0 maps to the sun_ string up to 6
     * for sat_, so [3, 1] becomes the mon_ and wed_ strings joined by ", ". An index outside 0-6
     * throws.
     */
    public static String getSelectedDays(Context context, List<Integer> days) {

        Collections.sort(days);

        if (days.size() == ALL_DAYS) {
            return context.getString(R.string.all_days);
        } else {
            String[] weekDays = new String[]{
                    context.getString(R.string.sun_),
                    context.getString(R.string.mon_),
                    context.getString(R.string.tue_),
                    context.getString(R.string.wed_),
                    context.getString(R.string.thu_),
                    context.getString(R.string.fri_),
                    context.getString(R.string.sat_)
            };
            StringBuilder stringBuilder = new StringBuilder();
            boolean appended = false;
            for (int i : days) {
                if (appended) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(weekDays[i]);
                appended = true;
            }
            // Only an empty list leaves the builder empty, which shows the select-days prompt
            // instead.
            if (stringBuilder.toString().trim().matches("")) {
                return context.getString(R.string.select_days);
            } else return stringBuilder.toString();
        }
    }

    /**
     * Returns true at the first schedule with no available days; an empty list returns false.
     */
    public static boolean checkEmpty(List<ChargingDate> chargingDates) {
        for (int i = 0; i < chargingDates.size(); i++) {
            if (chargingDates.get(i).getAvailableDays().size() == 0) return true;
        }
        return false;
    }
}
