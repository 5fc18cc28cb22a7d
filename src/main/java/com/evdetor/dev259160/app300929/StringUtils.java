package com.evdetor.dev259160.app300929;

public final class StringUtils {
    /**
     * Formats a number of seconds as m:ss, or h:mm:ss from one hour on: 65 gives "1:05".
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        return hours > 0
               ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60)
               : String.format("%d:%02d", minutes, seconds % 60);
    }
}
