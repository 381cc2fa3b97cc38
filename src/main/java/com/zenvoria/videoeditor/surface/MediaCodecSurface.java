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

    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private HandlerThread mOnFrameAvailableThread;
    private Handler mOnFrameAvailableHandler;

    private long mHandle;

    public MediaCodecSurface(long handle) {
        mHandle = handle;
    }

    public void init(int textureId, int width, int height) {
        mTextureId = textureId;
        mSurfaceTexture = new SurfaceTexture(textureId);

        mOnFrameAvailableThread = new HandlerThread("MediaCodecSurface_OnFrameAvailableThread");
        mOnFrameAvailableThread.start();
        mOnFrameAvailableHandler = new Handler(mOnFrameAvailableThread.getLooper());
        // Passing this handler means callbacks need no looper on the caller's thread.
        mSurfaceTexture.setOnFrameAvailableListener(this, mOnFrameAvailableHandler);

        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * updateTexImage must run on the thread whose GL context owns the texture. Failures are only
     * printed, and the transform is sent along with the texture id.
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
     * Valid once after init: it nulls the surfaces that a second call would dereference. Quitting
     * the thread first stops further frame callbacks.
     */
    public void release() {
        if (mOnFrameAvailableThread != null) {
            mOnFrameAvailableThread.quit();
            mOnFrameAvailableThread = null;
        }
        mSurface.release();
        mSurface = null;
        mSurfaceTexture.release();
        mSurfaceTexture = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        native_update_texture(mHandle);
    }

    private native void native_update_texture(long handle);
    private native void updateTextureIdMatrix(int textureId, float[] matrix);
}
