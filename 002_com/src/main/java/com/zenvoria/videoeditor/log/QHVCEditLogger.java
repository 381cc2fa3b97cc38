package com.zenvoria.videoeditor.log;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

import java.util.Locale;

/**
 * Sends SDK log lines either to one registered callback or to Logger. Levels run 0 (v) to 4 (e).
 */
public class QHVCEditLogger {
    /**
     * Description: Log回调，用于返回当前的日志
     */
    public interface QHVCEditLoggerCallback {
        void log(int level, String msg);
    }

    private static QHVCEditLoggerCallback sQHVCEditLoggerCallback;
    /**
     * A value of -1 means no logger id exists yet. logGetLogId creates one on first use.
     */
    private static int sLogId = -1;
    /**
     * Default 2 drops v and d messages until the level is lowered.
     */
    private static int sLevel = 2;
    private final static String prefix = "[QHVCEdit] ";

    private static int logGetLogId() {
        if (sLogId < 0) {
            sLogId = LogEntry.createLogger("QHVCEdit");
        }
        return sLogId;
    }

    /**
     * Applies one level to the Java filter, the file logger and the native side. It also creates
     * the logger id if needed.
     */
    public static void setLogLevel(int logLevel) {
        sLevel = logLevel;
        LogEntry.logSetLogLevel(logGetLogId(), logLevel);
        setLogLevelNative(logLevel);
    }

    public static void setLoggerCallback(QHVCEditLoggerCallback callback) {
        sQHVCEditLoggerCallback = callback;
    }

    // 如果有Callback传回，只用Callback返回日志，否则使用Log返回
    public static void v(String tag, String msg) {
        // With a callback set, every message goes only to the callback, whatever sLevel is.
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(0, QHVCEditLogger.prefix + msg);
            return;
        }
        // 拦截低于设置等级的日志
        if(sLevel > 0) {
            return;
        }
        Logger.v(tag, QHVCEditLogger.prefix + msg);
        // The file log gets the tag and the message without the prefix. Only the console line
        // carries the prefix.
        Logger.f(logGetLogId(), 0, tag, msg);
    }

    public static void v(String tag, String format, Object... args) {
        // Formatting runs before the callback and level checks, so it costs time even for dropped
        // messages. Locale.US keeps numbers independent of the device locale.
        String msg = String.format(Locale.US, format, args);
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(0, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 0) {
            return;
        }
        Logger.v(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 0, tag, msg);
    }

    public static void d(String tag, String msg) {
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(1, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 1) {
            return;
        }
        Logger.d(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 1, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        String msg = String.format(Locale.US, format, args);
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(1, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 1) {
            return;
        }
        Logger.d(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 1, tag, msg);
    }

    public static void i(String tag, String msg) {
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(2, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 2) {
            return;
        }
        Logger.i(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 2, tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        String msg = String.format(Locale.US, format, args);
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(2, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 2) {
            return;
        }
        Logger.i(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 2, tag, msg);
    }

    public static void w(String tag, String msg) {
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(3, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 3) {
            return;
        }
        Logger.w(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 3, tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        String msg = String.format(Locale.US, format, args);
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(3, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 3) {
            return;
        }
        Logger.w(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 3, tag, msg);
    }

    public static void e(String tag, String msg) {
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(4, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 4) {
            return;
        }
        Logger.e(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 4, tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        String msg = String.format(Locale.US, format, args);
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(4, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > 4) {
            return;
        }
        Logger.e(tag, QHVCEditLogger.prefix + msg);
        Logger.f(logGetLogId(), 4, tag, msg);
    }

    /**
     * The level is used as given, with no range check. When no callback is set, messages go only
     * to the file log under tag VE_LOG, never to the console.
     */
    public static void logFromNative(int level, String msg) {
        if(sQHVCEditLoggerCallback != null) {
            sQHVCEditLoggerCallback.log(level, QHVCEditLogger.prefix + msg);
            return;
        }
        if(sLevel > level) {
            return;
        }
        Logger.f(logGetLogId(), level, "VE_LOG", msg);
    }

    private static native void setLogLevelNative(int logLevel);
}
