/*
 * Sends every log message to two places: the platform logger through the matching Logger.v/d/i/w/e
 * call, and a separate logger through Logger.f. The Logger.f calls use one shared logger id, which
 * is created on first use. Each level passes a fixed number to Logger.f: 0 for v, 1 for d, 2 for
 * i, 3 for w and 4 for e.
 */
package com.qihoo.livecloud.recordkit.logUtil;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

public class RecordLogger {

    public static final String TAG = "RecordKit";
    /**
     * Holds -1 until the logger is created. Any negative value makes the next call try to create
     * it.
     */
    private static int sLogRecorderId = -1;

    /**
     * The first call creates the "android_record" logger and caches its id. Later calls return the
     * cached id. If createLogger returns a negative id, the next call tries again.
     */
    private static int logGetAndroidRecorderId() {
        if (sLogRecorderId < 0)
            sLogRecorderId = LogEntry.createLogger("android_record");
        return sLogRecorderId;
    }

    public static void v(String tag, String info) {
        Logger.v(tag, info);
        Logger.f(logGetAndroidRecorderId(), 0, tag, info);
    }

    public static void v(String tag, String fmtInfo, Object... args) {
        // The format string and args are passed unformatted to both sinks, so each sink does its
        // own formatting.
        Logger.v(tag, fmtInfo, args);
        Logger.f(logGetAndroidRecorderId(), 0, tag, fmtInfo, args);
    }

    public static void d(String tag, String info) {
        Logger.d(tag, info);
        Logger.f(logGetAndroidRecorderId(), 1, tag, info);
    }

    public static void d(String tag, String fmtInfo, Object... args) {
        Logger.d(tag, fmtInfo, args);
        Logger.f(logGetAndroidRecorderId(), 1, tag, fmtInfo, args);
    }

    public static void i(String tag, String info) {
        Logger.i(tag, info);
        Logger.f(logGetAndroidRecorderId(), 2, tag, info);
    }

    public static void i(String tag, String fmtInfo, Object... args) {
        Logger.i(tag, fmtInfo, args);
        Logger.f(logGetAndroidRecorderId(), 2, tag, fmtInfo, args);
    }

    public static void w(String tag, String info) {
        Logger.w(tag, info);
        Logger.f(logGetAndroidRecorderId(), 3, tag, info);
    }

    public static void w(String tag, String fmtInfo, Object... args) {
        Logger.w(tag, fmtInfo, args);
        Logger.f(logGetAndroidRecorderId(), 3, tag, fmtInfo, args);
    }

    public static void e(String tag, String info) {
        Logger.e(tag, info);
        Logger.f(logGetAndroidRecorderId(), 4, tag, info);
    }

    public static void e(String tag, String fmtInfo, Object... args) {
        Logger.e(tag, fmtInfo, args);
        Logger.f(logGetAndroidRecorderId(), 4, tag, fmtInfo, args);
    }
}
