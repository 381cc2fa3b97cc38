/*
 * Runs a native job that writes a reversed copy of the input video between st and et and reports
 * to the listener's progress, error, interrupt and complete methods. start keeps the native
 * handle; stop only cancels the job and leaves the handle alive, so the handle is released only by
 * free.
 */
package com.zenvoria.videoeditor.tools.reverse;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.io.File;
import java.util.Locale;

/**
 * 视频倒放接口
 */


public class QHVCEditReverseProducer
{

    private static final String TAG = "QHVCEditReverseProducer";

    private String mTmpFileDir;
    private long mNativeHandle;

    public int start(String inputFilePath, String reverseFilePath, long st, long et, QHVCEditReverseProducerCallback listener)
    {
        QHVCEditLogger.i(TAG, String.format(Locale.US, "QHVCEditReverseProducer start path:%s rpath:%s st:%d et:%d", inputFilePath, reverseFilePath, st, et));
        // The temporary directory is the output file's parent; File.getParent gives null for a
        // bare name such as "out.mp4", and that null is passed on.
        mTmpFileDir = new File(reverseFilePath).getParent();
        // Returns -1 when native code gives a zero handle; stop and free then do nothing.
        mNativeHandle = native_start(inputFilePath, mTmpFileDir, reverseFilePath, st, et, listener);
        return mNativeHandle != 0 ? 0 : -1;
    }


    public void stop()
    {
        QHVCEditLogger.i(TAG, "QHVCEditReverseProducer stop");

        if (mNativeHandle != 0)
            native_scancel(mNativeHandle);
    }


    public void free()
    {
        QHVCEditLogger.i(TAG, "QHVCEditReverseProducer free");

        if (mNativeHandle != 0)
        {
            native_free(mNativeHandle);
            // Zeroing the handle makes a second free, or a later stop, do nothing.
            mNativeHandle = 0;
        }
    }



    private native long native_start(String inputFilePath, String tmpFileDir, String reverseFilePath, long st, long et, QHVCEditReverseProducerCallback listener);

    private native void native_free(long handle);

    private native void native_scancel(long handle);

    public interface QHVCEditReverseProducerCallback
    {
        public void onProducerProgress(float progress);

        public void onProducerError(int type);


        public void onProducerInterrupt();

        public void onProducerComplete();
    }


    static
    {
        System.loadLibrary("videoeditor");
    }

}
