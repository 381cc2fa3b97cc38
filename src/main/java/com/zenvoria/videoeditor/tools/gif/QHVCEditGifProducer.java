/*
 * Drives a native generator held behind a handle: create passes the config to native code and
 * keeps the returned handle in sessionID, and cancel and release pass that handle back. create
 * returns 0 whatever handle comes back, and sessionID stays -1 until create runs.
 */
package com.zenvoria.videoeditor.tools.gif;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

public class QHVCEditGifProducer {

    private static final String TAG = "QHVCEditGifProducer";

    private native long ve_cover_gen_create(QHVCEditGifProducerConfig config);

    private native void ve_cover_gen_cancel(long handle);

    private native void ve_cover_gen_free(long handle);

    private long sessionID = -1;

    public QHVCEditGifProducer() {

    }

    public int create(QHVCEditGifProducerConfig config) {
        QHVCEditLogger.i(TAG, "QHVCEditGifProducer create" + config.toString());
        sessionID = ve_cover_gen_create(config);

        return 0;
    }

    public void cancel() {
        QHVCEditLogger.i(TAG, "QHVCEditGifProducer cancel");
        ve_cover_gen_cancel(sessionID);
    }

    public void release() {
        QHVCEditLogger.i(TAG, "QHVCEditGifProducer release");
        ve_cover_gen_free(sessionID);
    }

    static {
        System.loadLibrary("videoeditor");
    }
}
