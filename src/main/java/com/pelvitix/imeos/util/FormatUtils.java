/*
 * Turns timestamps into date labels built from Chinese text, and turns numbers into comma-grouped
 * strings. getDate joins the day-gap label from calculateDayGap, an "MM月dd日" date and the weekday
 * name; calculateDayGap compares local midnights taken from getTheDayStart. The separateNumber
 * overloads build groups of three digits from right to left through prependGroup. The string forms
 * split off the fraction and reuse the long form for the whole part. Dates follow the default time
 * zone.
 */
package com.pelvitix.imeos.util;

import android.text.format.DateUtils;

import com.pelvitix.imeos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * Puts the lowest three digits of i, zero-padded, at the front of buffer, with a comma before
     * any groups already there: 1234 added to "567" gives "234,567".
     */
    private static void prependGroup(int i,StringBuffer buffer){
        String group = String.format(Locale.getDefault(), "%03d", i % 1000);
        if(buffer.length()==0){
            buffer.append(group);
        }else{
            buffer.insert(0,group+",");
        }
    }
    private static void prependGroup(long i,StringBuffer buffer){
        String group = String.format(Locale.getDefault(), "%03d", i % 1000);
        if(buffer.length()==0){
            buffer.append(group);
        }else{
            buffer.insert(0,group+",");
        }
    }



    /**
     * 计算和当前的日期差
     */
    public static String calculateDayGap(long time) {
        Date paramdate = new Date(time);
        Date nowdate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The same calendar date gives 今天 without counting days.
        if (format.format(paramdate).equals(format.format(nowdate))) {
            return "今天";
        }
        long currentDay = getTheDayStart(nowdate);
        long beforeDay = getTheDayStart(paramdate);
        // Counts whole days between the two local midnights, so 23:00 yesterday against now gives
        // 1. A later time gives a negative count.
        int range = (int) ((currentDay - beforeDay) / DateUtils.DAY_IN_MILLIS);
        return range + "天前";

    }

    public static String getCurrentDate() {
        StringBuffer sb = new StringBuffer();
        Date datetime = new Date();
        sb.append("今天").append(new SimpleDateFormat("MM月dd日").format(datetime));
        String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK,
        // which starts at Sunday.
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        sb.append(WEEK[dayIndex]);
        return sb.toString();
    }

    /**
     * 根据时间戳 获取星期几等显示字符串
     */
    public static String getDate(long time) {
        StringBuffer sb = new StringBuffer();
        sb.append(calculateDayGap(time));
        Date datetime = new Date(time);
        sb.append(new SimpleDateFormat("MM月dd日").format(datetime));
        String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        sb.append(WEEK[dayIndex]);
        return sb.toString();
    }

    /**
     * @param time    时间戳
     * @param pattern 时间格式模式
     * @return String
     */
    public static String getDateFormat(long time, String pattern) {
        Date datetime = new Date(time);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(datetime);
    }

    /**
     * 根据时间戳 获取资源中定义的时间格式
     */
    public static String getDateTime(long time) {

        // The pattern comes from the date_time_format string resource and is applied with
        // Locale.CHINA.
        String pattern = DrawableUtils.achieveString(R.string.date_time_format);
        return getDateFormat(time, pattern);
    }

    /**
     * @param time 时间戳
     * @return HH:mm格式的时间
     */
    public static String getHourMinute(long time) {
        return getDateFormat(time, "HH:mm");
    }

    /**
     * @param percent 涨跌幅度数值字符串
     * @return 对应的浮点数
     */
    public static float getPercentChange(String percent) {
        // Throws NumberFormatException when the text is not a number.
        return Float.valueOf(percent);
    }

    /**
     * @param date 获取该日期0点的时间戳
     */
    public static long getTheDayStart(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        try {
            // Formatting to a date-only pattern and parsing it back drops the time of day, which
            // gives local midnight. 0 is returned only if the parse fails.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据时间戳 获取星期几
     */
    public static String getWeekDay(long time) {
        Date datetime = new Date(time);
        String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        return WEEK[dayIndex];
    }

    /**
     * 数字分隔显示
     *
     * @param num 输入数字
     * @return 逗号分隔显示
     */
    public static String separateNumber(int num) {
        StringBuffer res = new StringBuffer();
        String suffix = ",";
        if (num < 1000) {
            return "" + num;
        }
        // Trace for 1000005: the first group is "005". num 1000 then gives "000,005", and num 1 is
        // put in front with a comma, giving "1,000,005". Zero padding keeps the inner groups three
        // digits wide.
        while (num >= 1000) {
            prependGroup(num,res);
            num /= 1000;
        }
        res.insert(0,num+suffix);
        return res.toString();
    }

    public static String separateNumber(long num) {
        StringBuffer res = new StringBuffer();
        String suffix = ",";
        if (num < 1000) {
            return "" + num;
        }
        while (num >= 1000) {
            prependGroup(num,res);
            num /= 1000;
        }
        res.insert(0,num+suffix);
        return res.toString();
    }

    public static String separateNumber(String num) {
        String[] split = num.split("\\.");
        // Text without a dot comes back unchanged and is not grouped. Otherwise the whole part is
        // parsed with Long.decode, and the fraction is kept as written.
        if(split.length==1){
            return num;
        }
        String intPart = separateNumber(Long.decode(split[0]).longValue());
        return intPart+"."+split[1];
    }
    public static String separateNumber(String num,int decimal) {
        String[] split = num.split("\\.");
        if(split.length==1){
            return separateNumber(Long.decode(split[0]).longValue());
        }
        String intPart = separateNumber(Long.decode(split[0]).longValue());
        // A fraction no longer than decimal digits is kept as written, with no padding: "12.5"
        // with 2 gives "12.5".
        if(split[1].length()<=decimal){
            return intPart+"."+split[1];
        }else{
            String after = split[1];
            // Keeps the first decimal digits and looks only at the next one, rounding up when it
            // is above 5: "1234.5678" with 2 gives 56, the dropped digit is 7, so the result is
            // "1,234.57".
            int res = Integer.parseInt(after.substring(0, decimal));
            int throwOut = Integer.parseInt(after.substring(decimal,decimal+1));
            res = (throwOut>5)?(res+1):res;
            // A fraction rounded up to one carries into the whole part: "2.9987" with 2 gives "3.00".
            if (String.valueOf(res).length() > decimal) {
                res = 0;
                intPart = separateNumber(Long.decode(split[0]).longValue() + (split[0].startsWith("-") ? -1 : 1));
            }
            // keep leading zeros of the fractional part
            return intPart+"."+String.format(Locale.getDefault(), "%0" + decimal + "d", res);
        }
    }




}
