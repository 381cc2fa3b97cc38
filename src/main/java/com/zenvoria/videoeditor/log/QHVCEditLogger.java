/*
 * Routes SDK log messages at five numeric levels, from 0 for verbose to 4 for error, either to an
 * app callback or to the Logger console plus a LogEntry file logger. Each level has a plain entry
 * and a formatted entry, and logFromNative takes messages coming from native code. Without a
 * callback, a message passes only when the stored level is at most the message's level. The file
 * logger id is created lazily and shared by all entries, and setLogLevel pushes one level to the
 * console, file and native sides.
 */
package com.zenvoria.videoeditor.log;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

import java.util.Locale;

public class QHVCEditLogger {
    static {
        // Loaded here as well, so setLogLevelNative works even when QHVCEditConfig has never been
        // loaded.
        System.loadLibrary("videoeditor");
    }

    /**
     * A negative value means no logger exists yet or creation failed, and each later call to
     * logGetLogId tries again.
     */
    private static int sLogId = -1;
    /**
     * The default of 2 passes info, warning and error; verbose (0) and debug (1) are dropped, e.g.
     * d checks 2 > 1 and returns.
     */
    private static int sLevel = 2;
    /**
     * Added to console and callback output but not to the copy sent through Logger.f, which gets
     * the bare message.
     */
    private static final String prefix = "[VE_LOG] ";

    /**
     * Creates the LogEntry logger on first use; after a failure it logs an error and returns the
     * negative id, which callers pass on unchanged to LogEntry and Logger.f.
     */
    private static int logGetLogId() {
        if (sLogId < 0) {
            sLogId = LogEntry.createLogger("QHVCEdit");
        }

        if (sLogId < 0) {
            Logger.e(prefix, "LogEntry.createLogger failed");
        }

        return sLogId;
    }

    public static void setLogLevel(int level) {
        // sLevel is stored before the LogEntry and native calls, so Java-side filtering already
        // uses the new level if one of those calls throws.
        sLevel = level;
        LogEntry.logSetLogLevel(logGetLogId(), level);
        LogEntry.logSetLogFileLevel(logGetLogId(), level);
        setLogLevelNative(level);
    }

    private static native void setLogLevelNative(int level);

    public static void setLoggerCallback(QHVCEditLoggerCallback callback) {
        sQHVCEditLoggerCallback = callback;
    }

    /**
     * When a callback is set, it receives every message regardless of sLevel, and nothing reaches
     * Logger.
     */
    // 如果有Callback传回，只用Callback返回日志，否则使用Log返回
    public static void v(String TAG, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(0, prefix + message);
            return;
        }

        // 拦截低于设置等级的日志
        if (sLevel > 0) {
            return;
        }

        Logger.v(TAG, prefix + message);
        Logger.f(logGetLogId(), 0, TAG, message);
    }

    public static void v(String TAG, String format, Object... args) {
        // Formatting runs before any filtering, so its cost and any format exception happen even
        // when the message is dropped.
        // Formatting runs before the callback and level checks, so it costs time even for dropped
        // messages. Locale.US keeps numbers independent of the device locale.
        String message = String.format(Locale.US, format, args);

        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(0, prefix + message);
            return;
        }

        if (sLevel > 0) {
            return;
        }

        Logger.v(TAG, prefix + message);
        Logger.f(logGetLogId(), 0, TAG, message);
    }

    /**
     * Each method maps to one fixed number, with d as 1, i as 2, w as 3 and e as 4, and drops a
     * message when sLevel is above that number; e.g. with sLevel 3 only w and e get through.
     */
    public static void d(String TAG, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(1, prefix + message);
            return;
        }

        if (sLevel > 1) {
            return;
        }

        Logger.d(TAG, prefix + message);
        Logger.f(logGetLogId(), 1, TAG, message);
    }

    public static void d(String TAG, String format, Object... args) {
        String message = String.format(Locale.US, format, args);

        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(1, prefix + message);
            return;
        }

        if (sLevel > 1) {
            return;
        }

        Logger.d(TAG, prefix + message);
        Logger.f(logGetLogId(), 1, TAG, message);
    }

    public static void i(String TAG, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(2, prefix + message);
            return;
        }

        if (sLevel > 2) {
            return;
        }

        Logger.i(TAG, prefix + message);
        Logger.f(logGetLogId(), 2, TAG, message);
    }

    public static void i(String TAG, String format, Object... args) {
        String message = String.format(Locale.US, format, args);

        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(2, prefix + message);
            return;
        }

        if (sLevel > 2) {
            return;
        }

        Logger.i(TAG, prefix + message);
        Logger.f(logGetLogId(), 2, TAG, message);
    }

    public static void w(String TAG, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(3, prefix + message);
            return;
        }

        if (sLevel > 3) {
            return;
        }

        Logger.w(TAG, prefix + message);
        Logger.f(logGetLogId(), 3, TAG, message);
    }

    public static void w(String TAG, String format, Object... args) {
        String message = String.format(Locale.US, format, args);

        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(3, prefix + message);
            return;
        }

        if (sLevel > 3) {
            return;
        }

        Logger.w(TAG, prefix + message);
        Logger.f(logGetLogId(), 3, TAG, message);
    }

    public static void e(String TAG, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(4, prefix + message);
            return;
        }

        if (sLevel > 4) {
            return;
        }

        Logger.e(TAG, prefix + message);
        Logger.f(logGetLogId(), 4, TAG, message);
    }

    public static void e(String TAG, String format, Object... args) {
        String message = String.format(Locale.US, format, args);

        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(4, prefix + message);
            return;
        }

        if (sLevel > 4) {
            return;
        }

        Logger.e(TAG, prefix + message);
        Logger.f(logGetLogId(), 4, TAG, message);
    }

    /**
     * Filters the level from native code the same way as the Java entries, but writes only to the
     * file logger under the fixed tag VE_LOG and never to the console; e.g. level 1 with sLevel 2
     * is dropped.
     */
    public static void logFromNative(int level, String message) {
        if (sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(level, prefix + message);
            return;
        }

        if (sLevel > level) {
            return;
        }

        Logger.f(logGetLogId(), level, "VE_LOG", message);
    }

    /**
     * One static callback shared by all threads and all entries; null means output goes to Logger
     * instead.
     */
    private static QHVCEditLoggerCallback sQHVCEditLoggerCallback;
    /**
     * Receives 0 to 4 from the Java entries, or whatever level native code passes, together with
     * the prefixed message.
     */
    public interface QHVCEditLoggerCallback {
        /**
         * Description: Log回调，用于返回当前的日志
         * 日志打印
         */
        void log(int level, String message);
    }
}
