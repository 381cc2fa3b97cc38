/*
 * Runs a dedicated GL thread that owns an EGL context, an external OES texture and a
 * SurfaceTexture bound to that texture, and copies each frame queued into the SurfaceTexture onto
 * a caller-supplied output Surface. The caller calls init with a listener, then setSurface, and
 * receives the SurfaceTexture through onSurfaceTextureCreated to feed frames into. setSurface,
 * onFrameAvailable and release run on caller threads and hand state to the GL thread through
 * GLThread fields, using the GLThreadManager monitor as both lock and wake-up signal. release
 * blocks until the GL thread has freed its resources.
 */
package com.zenvoria.videoeditor.render.gl.surfacebuffer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.qihoo.render.QHVCBaseOESShader;

/**
 * @Description SurfaceTextureEGLSurface supports getting SurfaceTexture and render SurfaceTexture content to the specified Surface
 * use  init (init dispatch thread) ->setSurface(prepare specified Surface) ->setSurfaceViewport(default is output surface size) -> then use SurfaceTexture as Decode texture to SurfaceTexture EGLSurface
 */

public class SurfaceTextureEGLSurface implements SurfaceTexture.OnFrameAvailableListener {

    private final static String TAG = "SurfaceTextureEGLSurface";

    /**
     * All three callbacks run on the GL thread: created from initGLResource, destroyed from
     * releaseGLResource and first frame from drawEglSurface.
     */
    public interface SurfaceTextureListener {
        void onFirstFrameAvailable();

        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
    }

    /**
     * Its monitor guards the flags and surface passed between caller threads and the GL thread,
     * and its notifyAll wakes both the render loop and a waiting release.
     */
    private final GLThreadManager mGLThreadManager = new GLThreadManager();
    private GLThread mGLThread;
    private SurfaceTextureListener mListener;

    /**
     * init dispatch GLThread
     */
    public int init(SurfaceTextureListener listener) {
        QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface init");
        // A second init or a null listener is rejected with -1; the listener must be non-null
        // because drawEglSurface calls onFirstFrameAvailable without a check.
        if (mGLThread != null || listener == null) {
            return -1;
        }

        mListener = listener;

        mGLThread = new GLThread();
        // The thread only builds its EGL context at first; nothing is created or drawn until
        // setSurface supplies an output Surface.
        mGLThread.start();

        return 0;
    }

    public int setSurface(Surface surface) {
        // Returns -1 before init or after release; otherwise it forwards to the GL thread, which
        // returns 0.
        if (mGLThread != null) {
            return mGLThread.setSurface(surface);
        }
        return -1;
    }

    /**
     * release GLThread and the referenced other data structure.
     */
    public void release() {
        if (mGLThread != null) {
            // Blocks until the GL thread has run its cleanup, so onSurfaceTextureDestroyed reaches
            // the listener before the listener is cleared below.
            mGLThread.release();
            mGLThread = null;
        }
        mListener = null;
    }

    /**
     * @param x      surface viewport x
     * @param y      surface viewport y
     * @param width  surface viewport width
     * @param height surface viewport height
     */
    public void setSurfaceViewport(int x, int y, int width, int height) {
        if (mGLThread != null) {
            mGLThread.setSurfaceViewport(x, y, width, height);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // SurfaceTexture invokes this when a producer queues a frame; it only flags a draw, and
        // the frame is latched later on the GL thread.
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    private class GLThreadManager {
        /**
         * Marks the thread as exited and wakes release, which waits on this same monitor.
         */
        synchronized void threadExiting(GLThread thread) {
            thread.mExited = true;
            notifyAll();
        }
    }

    private class GLThread extends Thread {

        GLThread() {
            super();
            // release waits only while mExited is false; run clears it when the thread starts, and
            // threadExiting sets it again at the end.
            mExited = true;
        }

        public void release() {
            synchronized (mGLThreadManager) {
                mShouldExit = true;
                mGLThreadManager.notifyAll();
                // The flag is re-checked after every wake-up, because the same notifyAll also
                // signals surface and render changes.
                while (!mExited) {
                    try {
                        mGLThreadManager.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt status and keeps waiting, so release still
                        // returns only after the thread has exited.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        public void setSurfaceViewport(int x, int y, int width, int height) {
            // These fields are written without the lock and read by drawEglSurface on the GL
            // thread; a width or height of 0 or less selects the full EGL surface.
            mWriteSurfaceX = x;
            mWriteSurfaceY = y;
            mWriteSurfaceWidth = width;
            mWriteSurfaceHeight = height;
        }

        public int setSurface(Surface surface) {
            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface setSurface " + surface);
            if (surface != null) {
                synchronized (mGLThreadManager) {
                    // Recreation is flagged when a surface, or the EGL surface of one set to null
                    // but not yet destroyed, existed before. The first surface is picked up by the
                    // null check in guardedRun.
                    if (mWriteSurface != surface) {
                        if (mWriteSurface != null || mEglSurface != null) {
                            mNeedRecreateEglSurface = true;
                        }
                        QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface mNeedRecreateEglSurface= " + mNeedRecreateEglSurface);
                    }
                    mWriteSurface = surface;
                    mGLThreadManager.notifyAll();
                }
            } else {
                // Clearing the output makes the render loop destroy the EGL surface on its next
                // pass, while the texture and SurfaceTexture are kept.
                synchronized (mGLThreadManager) {
                    mWriteSurface = null;
                    mGLThreadManager.notifyAll();
                }
            }
            return 0;
        }

        @Override
        public void run() {
            mExited = false;
            // An interrupt ends the loop quietly, and threadExiting in the finally block wakes
            // release however guardedRun ends.
            try {
                guardedRun();
            } catch (InterruptedException e) {
            } finally {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface guardedRun threadExiting");
                mGLThreadManager.threadExiting(this);
            }
        }

        private void guardedRun() throws InterruptedException {
            try {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface guardedRun begin");
                // No shared context is passed, so the texture and shader exist only in this
                // thread's context.
                mEglCoreProxy = new EglCoreProxy(null, EglCoreProxy.FLAG_RECORDABLE);
                while (true) {
                    synchronized (mGLThreadManager) {
                        while (true) {
                            if (mShouldExit) {
                                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface guardedRun mShouldExit = true");
                                return;
                            }
                            // A failed creation leaves mEglSurface null, so the next wake-up
                            // retries; GL resources are set up only after a surface has been made
                            // current.
                            if (mWriteSurface != null && (mEglSurface == null || mNeedRecreateEglSurface)) {
                                if (createEglSurface()) {
                                    initGLResource();
                                }
                            }
                            // Placed after creation so that a surface cleared by setSurface(null)
                            // is torn down on the same pass.
                            if (mWriteSurface == null) {
                                destroyEglSurface();
                                mGLThreadManager.notifyAll();
                            }

                            // Leaves the lock only when a request is pending and a surface exists;
                            // a request without a surface stays pending until one is created.
                            if (mRequestRender && mEglSurface != null) {
                                mRequestRender = false;
                                break;
                            } else {
                                mGLThreadManager.wait();
                            }
                        }
                    }

                    // Drawing and swapping happen outside the lock, so caller threads are not
                    // blocked during GL work; a failed swap is only logged and the loop continues.
                    mEglCoreProxy.makeCurrent(mEglSurface);
                    drawEglSurface();
                    int ret = mEglCoreProxy.swap(mEglSurface);
                    if (ret != 0) {
                        QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface swap failed");
                    }
                }
            } finally {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface guardedRun finally");
                // GL objects are deleted before the EGL surface is destroyed and the context
                // released, while the last surface, if one exists, is still current.
                releaseGLResource();
                destroyEglSurface();
                if (mEglCoreProxy != null) {
                    mEglCoreProxy.release();
                    mEglCoreProxy = null;
                }
            }
        }

        private void requestRender() {
            synchronized (mGLThreadManager) {
                mRequestRender = true;
                mGLThreadManager.notifyAll();
            }
        }

        private boolean createEglSurface() {
            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface createEglSurface");
            // Needs both the proxy and an output Surface; otherwise nothing changes and the caller
            // skips GL setup.
            if (mEglCoreProxy == null || mWriteSurface == null) {
                return false;
            }

            if (mEglSurface != null) {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface createEglSurface recreate");
                // The old surface is detached from the context before it is released and replaced.
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }

            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface= " + mWriteSurface);

            try {
                mEglSurface = mEglCoreProxy.createWindowSurface(mWriteSurface);
            } catch (Throwable e) {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface failed");
            }

            if (mEglSurface == null || mEglCoreProxy.isValid(mEglSurface) == false) {
                mEglSurface = null;
                return false;
            }

            // Making the new surface current gives initGLResource a context in which to create its
            // texture and shader.
            mEglCoreProxy.makeCurrent(mEglSurface);

            // Cleared only on success, so a failed recreation is retried on a later pass.
            mNeedRecreateEglSurface = false;

            return true;
        }

        private void destroyEglSurface() {
            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface destroyEglSurface");
            if (mEglSurface != null) {
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }
        }

        private boolean initGLResource() {
            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface initGLResource");

            // Returns false without creating anything when no EGL context is current on this
            // thread.
            if (EglCoreProxy.haveEGLContext() == false) {
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface haveEGLContext error");
                return false;
            }

            // Generated once per thread life; mTextures[0] is the OES texture that the
            // SurfaceTexture is attached to and that the shader samples.
            if (mTextures == null) {
                mTextures = new int[1];
                mTextures[0] = QHVCGLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            }
            // The texture and SurfaceTexture outlive EGL surface recreation, so
            // onSurfaceTextureCreated fires once per thread life. On recreation the newest pending
            // frame is latched instead, and drawn on the new surface.
            if (mReadSurfaceTexture == null) {
                mReadSurfaceTexture = new SurfaceTexture(mTextures[0]);
                mReadSurfaceTexture.setOnFrameAvailableListener(SurfaceTextureEGLSurface.this);
                if (mListener != null) {
                    mListener.onSurfaceTextureCreated(mReadSurfaceTexture);
                }
            } else {
                mReadSurfaceTexture.updateTexImage();
                QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface mReadSurfaceTexture updateTexImage");
            }

            // Created once and reused across surface recreation.
            if (baseOESShader == null) {
                baseOESShader = new QHVCBaseOESShader();
                baseOESShader.createShader();
            }
            // A first surface waits for the next onFrameAvailable. A recreated one keeps a pending
            // request and draws the last frame again, so it is not left blank while paused.
            mRequestRender = mRequestRender || mDrawFrameCount > 0;
            return true;
        }

        private void releaseGLResource() {
            QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface releaseGLResource");
            mWriteSurface = null;

            if (baseOESShader != null) {
                baseOESShader.releaseShader();
                baseOESShader = null;
            }
            // The listener learns of the destruction while the SurfaceTexture is still valid,
            // before release frees it.
            if (mReadSurfaceTexture != null) {
                if (mListener != null) {
                    mListener.onSurfaceTextureDestroyed(mReadSurfaceTexture);
                }
                mReadSurfaceTexture.release();
                mReadSurfaceTexture = null;
            }
            if (mTextures != null) {
                QHVCGLUtil.deleteTextures(mTextures);
                mTextures = null;
            }
        }

        private void drawEglSurface() {
            synchronized (mGLThreadManager) {
                // Checked under the lock because setSurface(null) may clear the output after the
                // render loop has left the lock; in that case the draw is skipped.
                if (mWriteSurface == null) {
                    return;
                }
            }

            if (baseOESShader != null) {
                // Latches the newest queued frame into the OES texture before it is drawn.
                mReadSurfaceTexture.updateTexImage();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;
                // For example, setSurfaceViewport(10, 20, 640, 360) draws into that rectangle;
                // with a width or height of 0, the frame fills the EGL surface from 0,0 at its
                // queried size.
                if (mWriteSurfaceWidth > 0 && mWriteSurfaceHeight > 0) {
                    x = mWriteSurfaceX;
                    y = mWriteSurfaceY;
                    w = mWriteSurfaceWidth;
                    h = mWriteSurfaceHeight;
                } else {
                    w = mEglCoreProxy.getSurfaceWidth(mEglSurface);
                    h = mEglCoreProxy.getSurfaceHeight(mEglSurface);
                }

                if (baseOESShader != null) {
                    float[] matrix = new float[16];
                    // Uses the transform matrix that SurfaceTexture reports for the latched frame
                    // to map texture coordinates.
                    mReadSurfaceTexture.getTransformMatrix(matrix);
                    baseOESShader.setTexMatrix(matrix);

                    baseOESShader.onDraw(mTextures[0], x, y, w, h, 0);
                }

                // report the first frame only after a few frames have been drawn
                if (mFirstFrameAvailable == false && mDrawFrameCount > 2)
                {
                    mFirstFrameAvailable = true;
                    QHVCEditLogger.i(TAG, TAG + " SurfaceTextureEGLSurface drawEglSurface width = " + mWriteSurfaceWidth + " height = " + mWriteSurfaceHeight);
                    mListener.onFirstFrameAvailable();
                }

                // Counts draws over the thread's life and is never reset. The count is tested
                // before this increment, so counts 0 to 2 fail the > 2 test and the first-frame
                // callback fires on the fourth draw; the count also triggers the redraw after
                // recreation.
                mDrawFrameCount++;
            }
        }

        /**
         * Reads the flag under the same monitor that guards the other cross-thread fields.
         */
        public boolean isFirstFrameAvailable() {
            boolean first;
            synchronized (mGLThreadManager) {
                first = mFirstFrameAvailable;
            }
            return first;
        }

        /**
         * Set by release and checked first on every pass of the render loop, so exit takes
         * precedence over pending work.
         */
        private boolean mShouldExit;
        private boolean mExited;
        /**
         * Set by onFrameAvailable or after recreation, and cleared when the loop leaves the lock
         * to draw; guarded by mGLThreadManager.
         */
        private boolean mRequestRender;

        /**
         * Output Surface from setSurface, guarded by mGLThreadManager; null means the EGL surface
         * is to be torn down.
         */
        private Surface mWriteSurface;
        private EglCoreProxy mEglCoreProxy;
        /**
         * EGL surface made on mWriteSurface, typed Object as the proxy returns it; null when none
         * exists.
         */
        private Object mEglSurface;

        private int mWriteSurfaceX;
        private int mWriteSurfaceY;
        private int mWriteSurfaceWidth;
        private int mWriteSurfaceHeight;
        /**
         * Set by setSurface when the output changes while an EGL surface or an earlier output
         * exists.
         */
        private boolean mNeedRecreateEglSurface = false;

        private boolean mFirstFrameAvailable = false;
        private long mDrawFrameCount = 0;

        private QHVCBaseOESShader baseOESShader;
        private int[] mTextures;
        private SurfaceTexture mReadSurfaceTexture;
    }
}
