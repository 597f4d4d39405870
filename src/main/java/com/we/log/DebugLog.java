/*
 * Prints debug and info lines with a timestamp to standard output, gated by a level that is 0 and
 * never changed by this class, so both are enabled.
 */
package com.we.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
    /** The log level. */
    private static int level = 0;
    static DateFormat formatter = new SimpleDateFormat();

    /**
     * SimpleDateFormat is not thread-safe, so the shared formatter is used only under this lock.
     */
    static synchronized String formatDate(Date d) {
        return formatter.format(d);
    }

    public static void debug(String message) {
        if (DebugLog.isDebugEnabled()) {
            System.out.println("[DEBUG] " + formatDate(new Date()) + " "
                    + message);
        }
    }

    public static boolean isDebugEnabled() {
        return level <= 0;
    }

    public static void info(String message) {
        if (DebugLog.isInfoEnabled()) {
            System.out.println("[INFO] " + formatDate(new Date()) + " "
                    + message);
        }
    }

    public static boolean isInfoEnabled() {
        return level <= 1;
    }

}
