/*
 * Configures and drives a producer implemented in the native videoeditor library. The caller fills
 * a config, and create passes it to native Create and keeps the returned handle. start, sendFrame,
 * stop and free then pass that stored handle back to native code, so they depend on create having
 * run first. Frames are handed to sendFrame as buffers with a timestamp and size.
 */
package com.zenvoria.videoeditor.tools.webm;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.nio.ByteBuffer;
import java.util.Locale;

public class QHVCEditWebmProducer {
    private static final String TAG = "QHVCEditWebmProducer";
    public static class QHVCEditWebmProducerConfig {
        private String outputFilename;
        private int outputWidth  = 1280;
        private int outputHeight = 720;
        /**
         * Default is 1680 * 100 = 168000.
         */
        private int outputVideoBitrate = 1680 * 100;
        private int outputFps = 30;
        /**
         * This field has no accessor, so callers cannot change it from 1.
         */
        private int frameFormat = 1;

        public QHVCEditWebmProducerConfig(String outputFilename) {
            this.outputFilename = outputFilename;
        }

        public String getOutputFilename() {
            return outputFilename;
        }

        public void setOutputFilename(String outputFilename) {
            this.outputFilename = outputFilename;
        }

        public int getOutputWidth() {
            return outputWidth;
        }

        public void setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
        }

        public int getOutputHeight() {
            return outputHeight;
        }

        public void setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
        }

        public int getOutputVideoBitrate() {
            return outputVideoBitrate;
        }

        public void setOutputVideoBitrate(int outputVideoBitrate) {
            this.outputVideoBitrate = outputVideoBitrate;
        }

        public int getOutputFps() {
            return outputFps;
        }

        public void setOutputFps(int outputFps) {
            this.outputFps = outputFps;
        }

        @Override
        public String toString() {
            // Logged by create, so the settings handed to native code appear in the log.
            return String.format(Locale.US,"outputFilename:%s w:%d h:%d bitrate:%d fps%d", outputFilename, outputWidth, outputHeight, outputVideoBitrate, outputFps);
        }
    }

    /**
     * Plain holder whose public fields the caller sets before passing it to sendFrame.
     */
    public static class QHVCEditWebmProducerFrame {
        public ByteBuffer data;
        public long pts;
        public int  width;
        public int  height;
    }

    /**
     * Stays 0 until create runs, and is 0 after create if native Create fails.
     */
    private long mNativeHandle;

    public int create(QHVCEditWebmProducerConfig config) {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer create " + config.toString());
        mNativeHandle = Create(config);
        // A native handle of 0 means failure: a handle of 42 gives 0, a handle of 0 gives -1.
        return mNativeHandle != 0 ? 0 : -1;
    }

    public int start() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer start ");
        return Start(mNativeHandle);
    }

    public int stop() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer stop ");
        return Stop(mNativeHandle);
    }

    public void free() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer free ");
        Free(mNativeHandle);
    }

    public int sendFrame(QHVCEditWebmProducerFrame frame) {
        return SendFrame(mNativeHandle, frame);
    }

    native long Create(QHVCEditWebmProducerConfig config);
    native int Start(long handle);
    native int Stop(long handle);
    native void Free(long handle);
    native int SendFrame(long handle, QHVCEditWebmProducerFrame frame);

    static {
        // Runs when the class is initialized, so the library is loaded before any native method is
        // called.
        System.loadLibrary("videoeditor");
    }
}
