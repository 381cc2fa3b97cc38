/*
 * A single-method interface, so a lambda can take the encoded audio.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Encoded audio that the native side hands back, given to it in NativeRecordConfig. pts is in
 * milliseconds.
 */
public interface NativeRecordAudioDataCallback {
    void onEncodeData(byte[] data, int dataLenght, long pts);
}
