/*
 * Parses, formats and compares dates around one date-time pattern: a Chinese year-month-day date,
 * a space, then HH:mm:ss. String inputs go through parseDate, which builds a fresh
 * SimpleDateFormat per call. Day differences are built from isSameYear, getYearDiff and
 * getDayOfYearDiff, and formatRelativeTime adds wording on top of both. Every Calendar comes from
 * Calendar.getInstance(), so the default time zone decides the day and year of a moment; no state
 * is shared between calls.
 */
package com.normeno.lib.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
@SuppressWarnings("unused")
public class DateUtils {

    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    /**
     * Non-leap year length; getDayDiff adds leap days separately.
     */
    public static final int DAYS_PER_YEAR = 365;

    public static final String DATE_PATTERN_YMD = "yyyy年MM月dd日";
    public static final String TIME_PATTERN_HMS = "HH:mm:ss";
    public static final String SPACE = " ";
    /**
     * getDatePart splits on SPACE, so it recovers the date half only from strings in this pattern.
     */
    public static final String DATE_TIME_PATTERN = DATE_PATTERN_YMD + SPACE + TIME_PATTERN_HMS;

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonthOfYear() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Compares year fields only, not elapsed time: the last day of one year and the first of the
     * next give 1. A null argument gives 0.
     */
    public static int getYearDiff(Date laterDate, Date earlierDate) {
        if (laterDate == null || earlierDate == null)
            return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(laterDate);
        int laterYear = cal.get(Calendar.YEAR);

        cal = Calendar.getInstance();
        cal.setTime(earlierDate);
        int earlierYear = cal.get(Calendar.YEAR);

        return laterYear - earlierYear;
    }

    public static boolean isSameYear(Date laterDate, Date earlierDate) {
        if (laterDate == null || earlierDate == null)
            return false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(laterDate);
        int laterYear = cal.get(Calendar.YEAR);

        cal = Calendar.getInstance();
        cal.setTime(earlierDate);
        int earlierYear = cal.get(Calendar.YEAR);

        return laterYear == earlierYear;
    }

    public static int getDayOfMonthFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 将日期时间字符串转换为相对（较易懂）的时间表示
     */
    public static String formatRelativeTime(String dateString) {
        Date date = DateUtils.parseDateTime(dateString);
        if (date == null) {
            return "";
        }
        Date now = new Date();
        // Positive for past times; a future time makes diff negative and lands in the first
        // branch.
        long diff = now.getTime() - date.getTime();
        // Parsed day minus today, so yesterday is -1 and earlier days are more negative.
        int diffDay = getDayDiff(date, now);
        // Checked in order: 25 minutes ago gives 25分钟前, and 119 minutes ago on the same day
        // truncates to 1小时前.
        if (diff <= 10 * MILLIS_PER_MINUTE) {
            return "刚刚";
        } else if (diff < MILLIS_PER_HOUR) {
            return diff / MILLIS_PER_MINUTE + "分钟前";
        } else if (diffDay == 0) {
            return diff / MILLIS_PER_HOUR + "小时前";
        } else if (diffDay == -1) {
            return "昨天" + DateFormat.format("HH:mm", date);
        } else if (DateUtils.isSameYear(date, now) && diffDay < -1) {
            return DateFormat.format("MM-dd", date).toString();
        } else {
            return DateFormat.format("yyyy-MM", date).toString();
        }
    }

    /**
     * yyyy-MM 格式化成long
     */
    public static long parseYearMonthToMillis(String dateStr) {
        // Stays 0 for empty input or a failed parse.
        long millis = 0l;
        if (!TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            try {
                millis = sdf.parse(dateStr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    public static String getDatePart(String dateTimeStr) {
        if (!TextUtils.isEmpty(dateTimeStr) && dateTimeStr.contains(SPACE)) {
            // Returns the text before the first space.
            String[] split = dateTimeStr.split(SPACE);
            return split[0];
        } else
            return "";
    }

    public static String addMonthsToString(String dateString, int months) {
        // Empty input falls back to the current moment in DATE_TIME_PATTERN, so it parses back
        // below.
        if (TextUtils.isEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
            dateString = sdf.format(new Date());
        }
        Calendar baseDate = parseToCalendar(dateString);
        if (baseDate == null) {
            return "";
        }
        // Calendar.add clamps the day to the target month, so the 31st plus one month lands on the
        // last day of a 30-day month.
        baseDate.add(Calendar.MONTH, months);
        return getDatePart(formatCalendarDateTime(baseDate));
    }

    public static Calendar parseToCalendar(String dateTimeString) {
        Date dd = parseDateTime(dateTimeString);
        if (dd != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dd);
            return cal;
        } else
            return null;
    }

    /**
     * A date-only string fails this full pattern and yields null.
     */
    public static Date parseDateTime(String dateTimeString) {
        return parseDate(dateTimeString, DATE_TIME_PATTERN);
    }

    /**
     * Uses only DAY_OF_YEAR and ignores the years, so it counts days only when both dates share a
     * year. Null gives 0.
     */
    public static int getDayOfYearDiff(Date laterDate, Date earlierDate) {
        if (laterDate == null || earlierDate == null)
            return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(laterDate);
        int laterDays = cal.get(Calendar.DAY_OF_YEAR);

        cal = Calendar.getInstance();
        cal.setTime(earlierDate);
        int earlierDays = cal.get(Calendar.DAY_OF_YEAR);

        return laterDays - earlierDays;
    }

    /**
     * Later minus earlier in calendar days; a null argument makes every helper return 0 or false,
     * so the result is 0.
     */
    public static int getDayDiff(Date laterDate, Date earlierDate) {
        if (isSameYear(laterDate, earlierDate)) {
            return getDayOfYearDiff(laterDate, earlierDate);
        } else {
            int yearDiff = getYearDiff(laterDate, earlierDate);
            // 跨过的闰年各多一天
            int leapDays = 0;
            if (yearDiff != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(earlierDate);
                int y0 = cal.get(Calendar.YEAR) - 1, y1 = y0 + yearDiff;
                // Counts leap years from the earlier date's year up to the year before the later
                // one: for 2019 and 2021, y0=2018 and y1=2020 give 490-489=1, so the total is
                // 2*365+1 plus the day-of-year difference.
                leapDays = (y1 / 4 - y1 / 100 + y1 / 400) - (y0 / 4 - y0 / 100 + y0 / 400);
            }
            return 0 + yearDiff * DAYS_PER_YEAR + leapDays + getDayOfYearDiff(laterDate, earlierDate);
        }
    }

    public static Date parseDate(String dateString, String pattern) {
        // Null or unparseable text returns null after printing the exception; parsing is lenient,
        // so a month 13 rolls into the next year.
        Date date = null;
        try {
            if (dateString != null)
                date = new SimpleDateFormat(pattern).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Despite the local names, the result is fromDate's month count minus toDate's: March of year
     * Y+1 against November of year Y gives 12+2-10=4 with zero-based months. Both dates must be
     * non-null.
     */
    public static int getMonthDiff(Date fromDate, Date toDate) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);

        int laterYear = cal.get(Calendar.YEAR);
        int laterMonth = cal.get(Calendar.MONTH);

        cal = Calendar.getInstance();
        cal.setTime(toDate);

        int earlierYear = cal.get(Calendar.YEAR);
        int earlierMonth = cal.get(Calendar.MONTH);

        return (laterYear - earlierYear) * 12 + laterMonth - earlierMonth;

    }

    /**
     * First minus second in days, using the date-only pattern; a string that fails to parse
     * becomes null and makes the result 0.
     */
    public static int getDaysBetweenDateStrings(String dateString1, String dateString2) {
        Date dd1 = parseDate(dateString1, DATE_PATTERN_YMD);
        Date dd2 = parseDate(dateString2, DATE_PATTERN_YMD);
        return getDayDiff(dd1, dd2);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DATE_TIME_PATTERN);
    }

    public static Calendar parseToCalendarWithPattern(String dateString, String pattern) {
        Date date = parseDate(dateString, pattern);
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } else
            return null;
    }

    public static String formatYmd(int year, int monthOfYear, int dayOfYear) {
        // Zero-pads month and day: (2020, 3, 7) gives 2020-03-07.
        return new StringBuilder().append(year).append("-").append((monthOfYear > 9) ? monthOfYear : "0" + monthOfYear).append("-")
                .append((dayOfYear > 9) ? dayOfYear : "0" + dayOfYear).toString();
    }

    /**
     * 日期格式化为字符串
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(date);
    }


    public static String formatCalendarDateTime(Calendar calendar) {
        return formatDateTime(calendar.getTime());
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * 获取指定日期是星期几
     */
    public static int getDayOfWeek(int year, int monthOfYear, int dayOfMonth) {
        /*
         * 1 = Sunday, 2 = Monday, etc.
         */
        Calendar cal = Calendar.getInstance();
        cal.setTime(toDate(year, monthOfYear, dayOfMonth));
        // Subtracting 1 yields 0 for Sunday through 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 获取指定年月的天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Any month above 12 becomes January of the next year and any below 1 becomes December of
        // the previous year, so (2021, 0) gives 31.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;

        // 闰年二月为29天
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            arr[1] = 29;
        }
        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return days;
    }

    /**
     * 将int类型转化成Date类型
     */
    @SuppressLint("SimpleDateFormat")
    public static Date toDate(int Year, int Month, int Day) {
        String day = Year + "-"
                + (Month > 9 ? Month : "0" +
                Month) + "-"
                + (Day > 9 ? Day : "0" + Day);
        // Returned as the current time if the built string fails to parse.
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
