/*
 * Formats millisecond durations as countdown text and as a whole-second recording length.
 */
package com.telrito.home.mvp.main.utils;

public class TimeUtils {

    /**
     * 倒计时文字, 如 90061000 毫秒 -> "1天01时01分01秒", 不到一天时 -> "01时01分01秒"
     */
    public static String calculatTime(long ms) {
        // The sub-second remainder is dropped. For example, 3725000 ms is 3725 s, which gives 0
        // days, 1 h, 2 min and 5 s, so the result is "01时02分05秒".
        long seconds = ms / 1000;
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String time = String.format("%02d时%02d分%02d秒", hour, minute, second);
        return day > 0 ? day + "天" + time : time;
    }

    /**
     * 录音时长文字, 如 12345 毫秒 -> 12"
     */
    public static String long2String(long ms) {
        // Integer division truncates, so anything under 1000 ms gives 0".
        return ms / 1000 + "\"";
    }
}
