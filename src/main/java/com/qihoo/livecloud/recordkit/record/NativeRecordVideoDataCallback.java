package com.qihoo.livecloud.recordkit.record;

/**
 * Encoded video that the native side hands back, given to it in NativeRecordConfig. pts is in
 * milliseconds.
 */
public interface NativeRecordVideoDataCallback {
    void onEncodeData(byte[] data, int dataLenght, long pts);
}
