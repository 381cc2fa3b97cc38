/*
 * glGetError returns and clears one flag per call, so a single check reports only the first
 * pending error, e.g. GL_INVALID_OPERATION as "op: glError 0x502".
 */
package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES20;

import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;

/**
 * GL checks for the record renderer.
 */
public class HCGlUtil {
    private static final String TAG = "HCGlUtil";

    /**
     * Throws when the GL error flag is set after op, naming op and the error code.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            RecordLogger.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
}
