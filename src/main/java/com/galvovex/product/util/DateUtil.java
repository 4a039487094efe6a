/*
 * Converts server time text and raw durations into display strings. Every text-taking method first
 * calls the private parse, which tries epoch digits and then each entry of PATTERNS. A null result
 * from parse means the text could not be read, and the input is then handed back unchanged. A
 * fresh SimpleDateFormat is made on every call, so the static methods share no formatter state
 * between threads.
 */
package com.galvovex.product.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Server times come as "yyyy-MM-dd HH:mm:ss" text (shorter forms
 * and "/" separators are accepted too, as are epoch milliseconds or seconds given as digits).
 */
public class DateUtil {

    /**
     * Order matters here. SimpleDateFormat.parse(String) may stop before the end of the text, so a
     * short pattern such as yyyy-MM-dd placed first would accept a full date-time and silently
     * drop the clock part. For that reason the longest forms are tried first.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd"
    };

    /**
     * These are the millisecond spans behind formatPublishTime's thresholds; the 1000L literal
     * makes every product a long.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Reformats a server time text with the given pattern; text that cannot be parsed is
     * returned unchanged (null as "").
     */
    public static String formatTime(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Friendly display of a past server time: "刚刚" under a minute, "N分钟前" under an hour,
     * "N小时前" under a day, "MM-dd HH:mm" within this year and "yyyy-MM-dd" before it. A time in
     * the future (e.g. a live stream's start) is shown as "yyyy-MM-dd HH:mm". Text that cannot be
     * parsed is returned unchanged (null as "").
     */
    public static String formatPublishTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // now is read once, so the difference and the same-year check use the same instant.
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // A negative difference means the time lies ahead of the device clock, so the relative
        // wording is skipped.
        if (diff < 0) {
            return format(date.getTime(), "yyyy-MM-dd HH:mm");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division floors the result: a difference of 150000 ms gives 150000 / 60000 =
            // 2, shown as 2分钟前.
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Years are compared in the default time zone of Calendar.getInstance, so an item from
        // late last year that is more than a day old shows the full date.
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(date.getTime(), "MM-dd HH:mm");
        }
        return format(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Unlike the two-argument formatTime, this overload gives formatPublishTime's relative
     * wording, not a fixed pattern.
     */
    public static String formatTime(String time) {
        return formatPublishTime(time);
    }

    public static String formatDate(String time) {
        return formatPublishTime(time);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on (e.g. 125 -> "02:05", 3725 -> "1:02:05").
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A duration in seconds (audio or video length), formatted as formatSeconds does.
     */
    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    /**
     * Remaining time of a countdown, e.g. "剩余1天02:03:04" or "剩余02:03:04".
     */
    public static String formatCountdown(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        // Worked example: 93784000 ms gives 93784 s, so days is 1, hours is (93784 % 86400) / 3600
        // = 2, minutes is 3 and seconds is 4. Sub-second remainders are dropped.
        long totalSeconds = millis / 1000;
        long days = totalSeconds / (24 * 3600);
        long hours = (totalSeconds % (24 * 3600)) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long secs = totalSeconds % 60;
        String clock = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        if (days > 0) {
            return "剩余" + days + "天" + clock;
        }
        return "剩余" + clock;
    }

    /**
     * Parses a server time text; null when it is empty or in no known form.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        if (text.length() == 0) {
            return null;
        }
        // Exactly 10 digits are read as epoch seconds and multiplied by 1000; exactly 13 digits
        // are read as milliseconds. Digit strings of any other length go on to the patterns.
        if (text.matches("\\d{10}|\\d{13}")) {
            long value = Long.parseLong(text);
            return new Date(text.length() == 10 ? value * 1000L : value);
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
