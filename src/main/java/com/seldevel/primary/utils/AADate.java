/*
 * Converts between date strings and Date with a new SimpleDateFormat per call under Locale.CHINA,
 * and compares two strings by parsing both with the same pattern. SimpleDateFormat keeps mutable
 * state, so none is shared between calls or threads.
 */
package com.seldevel.primary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期工具类
 * fmt is a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss" or "MM-dd HH:mm".
 */

public class AADate {

    /**
     * 当前时间，按fmt格式化
     */
    public static String getCurrentTime(String fmt) {
        return getFormatTime(fmt, new Date());
    }

    /**
     * 字符串转日期；null or text that does not match fmt gives null.
     */
    public static Date getDateFromStr(String fmt, String str) {
        if (str == null) {
            return null;
        }
        try {
            // parse(String) reads from the start and ignores any text after what the pattern
            // matched; text that fails at the start gives null.
            return new SimpleDateFormat(fmt, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期转字符串；a null date gives "".
     */
    public static String getFormatTime(String fmt, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
    }

    /**
     * True when now is at or after other, i.e. the time other has been reached. False when
     * either text cannot be read.
     */
    public static boolean compareDate(String fmt, String now, String other) {
        Date nowDate = getDateFromStr(fmt, now);
        Date otherDate = getDateFromStr(fmt, other);
        if (nowDate == null || otherDate == null) {
            return false;
        }
        // Equal times count as reached.
        return nowDate.getTime() >= otherDate.getTime();
    }

    /**
     * Whole minutes from now until start (negative once start has passed). When either text
     * cannot be read, Integer.MAX_VALUE, so an unknown start time never counts as "about to
     * start".
     */
    public static int getDateBetwMins(String fmt, String start, String now) {
        Date startDate = getDateFromStr(fmt, start);
        Date nowDate = getDateFromStr(fmt, now);
        if (startDate == null || nowDate == null) {
            return Integer.MAX_VALUE;
        }
        // Milliseconds are divided by 60000 and truncated toward zero. Start "10:30" and now
        // "10:00" with "HH:mm" give 30; 90 seconds past start gives -1, and 30 seconds past gives
        // 0.
        return (int) ((startDate.getTime() - nowDate.getTime()) / (60 * 1000));
    }
}
