/*
 * Stub: stands in for the outside console/file logging helper. Writes through android.util.Log;
 * the per-id "file" entries go to the log too, filtered by the levels LogEntry holds for that id.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

import java.util.Locale;

public class Logger {

    public static boolean LOG_ENABLE = true;

    public static void v(String tag, String msg) {
        print(0, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(4, tag, msg);
    }

    public static void v(String tag, String format, Object... args) {
        print(0, tag, String.format(Locale.US, format, args));
    }

    public static void d(String tag, String format, Object... args) {
        print(1, tag, String.format(Locale.US, format, args));
    }

    public static void i(String tag, String format, Object... args) {
        print(2, tag, String.format(Locale.US, format, args));
    }

    public static void w(String tag, String format, Object... args) {
        print(3, tag, String.format(Locale.US, format, args));
    }

    public static void e(String tag, String format, Object... args) {
        print(4, tag, String.format(Locale.US, format, args));
    }

    /** Writes to the logger that LogEntry created under logId; an unknown id is tolerated. */
    public static void f(int logId, int level, String tag, String msg) {
        if (LogEntry.accepts(logId, level)) {
            print(level, LogEntry.nameOf(logId) + "/" + tag, msg);
        }
    }

    public static void f(int logId, int level, String tag, String format, Object... args) {
        f(logId, level, tag, String.format(Locale.US, format, args));
    }

    private static void print(int level, String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        // Levels 0..4 are v, d, i, w, e; android.util.Log counts them from VERBOSE (2).
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ERROR, level + Log.VERBOSE)), tag, msg);
    }
}
