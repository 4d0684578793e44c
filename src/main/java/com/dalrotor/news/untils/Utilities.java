package com.dalrotor.news.untils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the times the lists show. Times arrive as "yyyy-MM-dd HH:mm:ss" text.
 */
public class Utilities {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A publish time relative to now: "刚刚" under a minute, then "N分钟前", "N小时前", "N天前"
     * up to a week, and the date "yyyy-MM-dd" beyond. Text that is not a time is returned as is.
     */
    public static String getShow_time(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A timestamp in milliseconds, as the browse history stores it, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeStamp2Date(String timeStamp) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(Long.parseLong(timeStamp)));
    }

    /**
     * A read time as "今天 HH:mm", "昨天 HH:mm" or "yyyy-MM-dd HH:mm". Text that is not a time is
     * returned as is.
     */
    public static String getTimeTransform(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (!date.before(today.getTime())) {
            return "今天 " + clock;
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (!date.before(today.getTime())) {
            return "昨天 " + clock;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
