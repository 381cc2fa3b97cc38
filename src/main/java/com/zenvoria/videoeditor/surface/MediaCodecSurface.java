package com.zenvoria.videoeditor.surface;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * Feeds a SurfaceTexture bound to mTextureId. Frame callbacks arrive on a private HandlerThread
 * and are forwarded to native code with mHandle.
 */
public class MediaCodecSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "[MediaCodecSurface]";

    private int mTextureId; // surface的纹理ID
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private HandlerThread mOnFrameAvailableThread; // 外置surface接收帧数据回调的线程
    private Handler mOnFrameAvailableHandler; // 外置surface接收帧数据回调的handler

    private long mHandle;

    public MediaCodecSurface(long handle) {
        mHandle = handle;
    }

    /**
     * Call once before getSurface; until then getSurface returns null and release has nothing to
     * free.
     */
    public void init(int textureId, int width, int height) {
        mTextureId = textureId;
        // 创建与纹理ID关联的SurfaceTexture，写入surface的帧数据会更新到该纹理
        mSurfaceTexture = new SurfaceTexture(textureId);

        mOnFrameAvailableThread = new HandlerThread("MediaCodecSurface_OnFrameAvailableThread");
        mOnFrameAvailableThread.start();
        mOnFrameAvailableHandler = new Handler(mOnFrameAvailableThread.getLooper());
        // 设置帧数据接收回调监听
        // Passing this handler means callbacks need no looper on the caller's thread.
        // Frame callbacks run on the dedicated handler thread, not on the thread that calls init.
        mSurfaceTexture.setOnFrameAvailableListener(this, mOnFrameAvailableHandler);

        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * updateTexImage must run on the thread whose GL context owns the texture. Failures are only
     * printed, and the transform is sent along with the texture id.
     * updateTexImage latches the newest frame into the texture. Exceptions are printed and
     * swallowed, so a failed update leaves the previous frame.
     */
    public void updateSurface() {
        try {
            mSurfaceTexture.updateTexImage();
            float[] matrix = new float[16];
            mSurfaceTexture.getTransformMatrix(matrix);
            updateTextureIdMatrix(mTextureId, matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Before init, or a second time, there is nothing to free. Quitting the thread first stops
     * further frame callbacks.
     */
    public void release() {
        if (mOnFrameAvailableThread != null) {
            mOnFrameAvailableThread.quit();
            mOnFrameAvailableThread = null;
        }
        /** 释放surface */
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    //--------------------------------------------------------------------------------------
    // SurfaceTexture.OnFrameAvailableListener method implementation
    //--------------------------------------------------------------------------------------

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // 通知native层有新的一帧可用
        native_update_texture(mHandle);
    }

    /**
     * 外部texture渲染新的一帧
     */
    private native void native_update_texture(long handle);
    private native void updateTextureIdMatrix(int textureId, float[] matrix);
}
