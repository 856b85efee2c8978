package com.ralvavia.lookcomicjp.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the numbers of the track lists and the player.
 */
public class ToolUtil {

    /**
     * Play counts of 10000 or more in units of 10000 with one decimal: 12345 gives "1.2万".
     */
    public static String FormatPlayCount(long playCount) {
        if (playCount >= 10000) {
            return new DecimalFormat("0.0").format(playCount / 10000f) + "万";
        }
        return String.valueOf(playCount);
    }

    /**
     * A duration in seconds as mm:ss: 185 gives "03:05".
     */
    public static String FormatTotalTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A creation time in milliseconds as its date, e.g. "2020-05-20".
     */
    public static String FormatFbDate(long createdAt) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(createdAt));
    }

    /**
     * A player position in milliseconds as mm:ss: 65000 gives "01:05".
     */
    public static String formatTime(long millis) {
        return FormatTotalTime(millis / 1000);
    }
}
