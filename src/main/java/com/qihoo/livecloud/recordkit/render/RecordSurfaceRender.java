/*
 * Renders each camera frame for preview and recording. setCameraPreviewSize or setOrientation must
 * run before any frame is drawn: they set the preview size, orientation and the STGLRender that
 * draws. On the GL thread, onSurfaceCreated makes the camera texture, and onSurfaceChanged fits
 * the viewport and picks square or 16:9 mode. onDrawFrame latches a frame, starts or refreshes the
 * encoder, and runs the frame through the draw passes before handing the last texture id to the
 * encoder. renderLock guards the STGLRender, sharderListLock guards the shader list and its frame
 * buffers, and the encoder's paint_lock covers the whole frame. release stops the timer and
 * capture thread, and releaseOpenGL frees the GL objects.
 */
package com.qihoo.livecloud.recordkit.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.filter.QHVCSquareShader;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.OpenGLUtils;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.qihoo.render.QHVCInterfaceShader;
import com.qihoo.render.tiktok.QHVCEditBaseTiktokShader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer that draws the camera OES texture through an optional square pass and a
 * shader chain to the screen. It hands the final texture to RecordTextureEncoder, and a timer
 * paces frame signals to the encoder.
 * Every GL call here needs the renderer's context to be current.
 */
public class RecordSurfaceRender implements GLSurfaceView.Renderer {
    private static final String TAG = "HCCameraSurfaceRenderer";
    /**
     * Filled from the SurfaceTexture's transform on every frame, right after the frame is latched.
     */
    private final float[] mSTMatrix = new float[16];
    private RendererCallback callback;
    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by setCameraPreviewSize and cleared by onSurfaceChanged. While it is set, the next
     * onDrawFrame runs onSurfaceChanged again, so a new preview size is picked up once.
     */
    private boolean mIncomingSizeUpdated;
    /**
     * The bitrate, fps and I-frame interval defaults are only read when onDrawFrame builds the
     * EncoderConfig. A change after recording starts has no effect until the next start.
     * mIncomingFps also sets the frame timer's period in encode method 0.
     */
    private int mIncomingBitrate = 512000;
    private int mIncomingFps = 30;
    private int mIframeInterval = 1;
    /**
     * Both stay -1 until setCameraPreviewSize runs, and release sets them back to -1. In square
     * mode onSurfaceChanged overwrites one of them.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;
    /**
     * Passed into EncoderConfig. No method in this class assigns it, so it stays 0.
     */
    private int m_scale_dectect;
    private int m_scale_watch;
    /**
     * Set when a new EGL context is created. onDrawFrame clears it. If the encoder is already
     * recording, it first passes the new context to the encoder. While it is set, the timer sends
     * no frame signals.
     */
    private boolean m_b_need_updateegl = false;
    /**
     * onDrawFrame returns at once while this is false. setOrientation clears it while it replaces
     * the camera texture.
     */
    private boolean initCameraPreviewSize = false;
    private Context mContext;
    /**
     * Mode 1 fits the surface by its height-to-width ratio and uses the width as the side of a
     * square. Any other value uses width-to-height and the height.
     */
    private int mRecordingMode;
    private boolean mNeedMirro = true;
    private boolean mNeedPreviewMirro = false;
    private boolean m_b_init = false; // set once the camera preview size is known
    /**
     * These start at the real surface size. previewOptimalSize may enlarge one of them to reach
     * 16:9, and they serve as the glViewport size and as the input to calculateVertexBuffer.
     */
    int m_surface_width;
    int m_surface_height;
    private int mEncoderQuality = 1;
    /**
     * The default encode size is 360x640. It goes into EncoderConfig and sets the YUV surface
     * buffer size while not recording.
     */
    private int mEncoderWidth = 360;
    private int mEncoderHeight = 640;
    /**
     * This flag is written from other threads and read on the GL thread. It stays true after a
     * start, so while the encoder reports that it is not recording, each frame calls
     * startRecording again.
     */
    private AtomicBoolean mEnabledStartEncode = new AtomicBoolean(false);
    HCTexture2dProgram mTextureProgram;
    public static boolean isUpdateResolutionRatio = false;
    /**
     * Method 1 creates the YUV surface texture in onSurfaceCreated. Method 0 sets the timer period
     * from the fps and the record speed.
     */
    private int mEncodeMethod;
    public int mYUVTextureId;
    public SurfaceTexture mYUVSurfaceTexture;
    public HCFullFrameRect mYUVFullScreen;
    public boolean enableVideo = true;
    /**
     * A ping-pong frame buffer set for the shader chain, sized to the incoming size. It is dropped
     * whenever the shader list or the surface changes, and onDrawFrame recreates it on demand.
     */
    private GLTextureFrameBuffers frameBuffer;
    /**
     * Replaced only under sharderListLock. releaseOpenGL sets it to null when it is non-empty.
     */
    private ArrayList<QHVCInterfaceShader> shaderList = new ArrayList();
    private Object sharderListLock = new Object();
    /**
     * While this is null, onDrawFrame returns without drawing. Its paint_lock covers the whole
     * update-and-draw sequence.
     */
    private RecordTextureEncoder textureEncoder;
    /**
     * Multiplies the timer period in encode method 0. A value of 2.0 doubles the gap between frame
     * signals.
     */
    private float recordspeed = 1.0f;
    private QHVCOutputImageCallBack mOutputImageCallBack;
    /**
     * Holds the time of the last capture. getOutputImage ignores requests that come within 800 ms
     * of it.
     */
    public long savePicTimeStamp;
    /**
     * With a single thread, capture callbacks run off the GL thread, one after another in order.
     * release shuts it down and sets it to null, and after that no callback is queued.
     */
    public ExecutorService savePicThreadPool = Executors.newSingleThreadExecutor();

    /**
     * onSurfaceCreated gets each newly created camera SurfaceTexture, from both onSurfaceCreated
     * and setOrientation. onSurfaceChanged runs on every resize, including the reruns from
     * onDrawFrame.
     */
    public interface RendererCallback {
        void onSurfaceCreated(SurfaceTexture texture);

        void onSurfaceChanged(SurfaceTexture texture);
    }

    /**
     * onSurfaceChanged replaces it and onDrawFrame uses it, both under renderLock.
     * setCameraPreviewSize and setOrientation only create it if none exists yet.
     */
    private STGLRender mGLRender;
    private int orientation;
    boolean isFrontCamera;
    int screenWidth;
    int screenHeight;
    public Object renderLock = new Object();
    /**
     * The camera preview size as given. Square mode forces the incoming size square, and the
     * non-square branch restores it from these.
     */
    private int originalHeight;
    private int originalWidth;

    public RecordSurfaceRender(RendererCallback callback, Context context, int pRecordingMode, int encodeMethod,
            RecordTextureEncoder pRecordTextureEncoder) {
        this.callback = callback;
        mContext = context;
        // -1 marks that no camera texture exists, so deleteCameraPreviewTexture skips the delete.
        mTextureId = -1;
        mIncomingSizeUpdated = false;
        mIncomingHeight = -1;
        mIncomingWidth = -1;
        mRecordingMode = pRecordingMode;
        mEncodeMethod = encodeMethod;
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer():----mRecordingMode=" + mRecordingMode + "---mEncodeMethod:"
                + mEncodeMethod);
        textureEncoder = pRecordTextureEncoder;
    }

    /**
     * This and the setters below only store values. Bitrate, fps and interval reach the encoder at
     * its next startRecording. An fps change reaches the timer only when the timer is rebuilt by
     * setRecordSpeed.
     */
    public void setBitrateAndMaxFpsAndIframeInterval(int bitrate, int pMaxFps, int pIframeInterval) {
        mIncomingBitrate = bitrate;
        mIncomingFps = pMaxFps;
        mIframeInterval = pIframeInterval;
        RecordLogger.i(TAG,
                "setBitrateAndMaxFpsAndIframeInterval():----mIncomingBitrate=" + mIncomingBitrate
                        + "---mIncomingFps:" + mIncomingFps + "---mIframeInterval:" + mIframeInterval);
    }

    public void setBitrateAndMaxFps(int bitrate, int pMaxFps) {
        mIncomingBitrate = bitrate;
        mIncomingFps = pMaxFps;
        RecordLogger.i(TAG, "setBitrateAndMaxFps():----mIncomingBitrate=" + mIncomingBitrate + "---mIncomingFps:"
                + mIncomingFps);
    }

    public void setBitrate(int bitrate) {
        mIncomingBitrate = bitrate;
        RecordLogger.i(TAG, "setBitrate()----mIncomingBitrate=" + mIncomingBitrate);
    }

    public void setMaxFps(int maxFps) {
        mIncomingFps = maxFps;
        RecordLogger.i(TAG, "---setMaxFps()---maxFps:" + maxFps);
    }

    public void setIframeInterval(int iframeInterval) {
        mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "---setIframeInterval()---mIframeInterval:" + mIframeInterval);
    }

    /**
     * Read at each encoder start, and each frame while not recording as the YUV surface buffer
     * size.
     */
    public void setEncodeSize(int pEncoderWidth, int pEncoderHeight) {
        mEncoderWidth = pEncoderWidth;
        mEncoderHeight = pEncoderHeight;
        RecordLogger.i(TAG, "---setEncodeSize()---width:" + mEncoderWidth + ", height: " + mEncoderHeight);
    }

    /**
     * Only blocks further starts from onDrawFrame. Stopping the encoder itself is left to the
     * encoder.
     */
    public void stopRecording() {
        RecordLogger.i(TAG, "-----stopRecording()-----");
        mEnabledStartEncode.set(false);
    }

    /**
     * The originals are kept because onSurfaceChanged overwrites the incoming size in square mode
     * and restores it from these.
     * Drawing is gated on m_b_init, so nothing is drawn until the preview size is known. mGLRender
     * is created here too, because this can run before onSurfaceChanged.
     */
    public void setCameraPreviewSize(final int width, final int height, boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = true;
        m_b_init = true;
        mIncomingWidth = width;
        mIncomingHeight = height;
        originalHeight = height;
        originalWidth = width;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;
        mIncomingSizeUpdated = true;
        RecordLogger.i(TAG, "===" + TAG + "----setCameraPreviewSize() --width:" + width + "---height:" + height
                + "---isFrontCamera:" + isFrontCamera + "---orientation:" + orientation);

        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
    }

    /**
     * Makes GL calls, so it must run on the GL thread. It replaces the camera OES texture and its
     * SurfaceTexture, reports the new one through the callback, then re-aims the draw path for the
     * new orientation and camera.
     */
    public void setOrientation(boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = false;
        deleteCameraPreviewTexture();
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        if (mSurfaceTexture != null) {
            // The old SurfaceTexture is tied to the texture just deleted, so it is released before
            // a new one is built on the fresh id.
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mTextureId);

        RecordLogger.i(TAG,
                "===" + TAG + "---isFrontCamera:" + isFrontCamera + ",orientation:" + orientation);
        callback.onSurfaceCreated(mSurfaceTexture);
        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
        initCameraPreviewSize = true;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;
    }

    public void releaseTexture() {

    }

    /**
     * The front camera drives both mirror flags. The method below does the same without logging.
     */
    public void setIsFrontCamera(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
        RecordLogger.i(TAG, "setIsFrontCamera() --b:" + b);
    }

    public void SetIsFrontCameraAndNotify(final boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
    }

    public void setNeedMirro(boolean needMirro) {
        mNeedMirro = needMirro;
        RecordLogger.i(TAG, "setNeedMirro() --mNeedMirro:" + mNeedMirro);
    }

    public boolean isMirro() {
        return mNeedMirro;
    }

    public void setNeedPreviewMirro(boolean needMirro) {
        mNeedPreviewMirro = needMirro;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        RecordLogger.i(TAG, "===" + TAG + "----onSurfaceCreated()----");
        // An encoder that is recording still holds the old shared context. This flag makes the
        // next frame pass it the new one.
        m_b_need_updateegl = true;
        mTextureId = OpenGLUtils.getExternalOESTextureID();

        RecordLogger.i(TAG, "---********onSurfaceCreated()*******");

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(mIncomingWidth, mIncomingHeight);
        callback.onSurfaceCreated(mSurfaceTexture);

        // encode method 1 renders into a separate YUV surface texture
        // Encode method 1 gets a second external texture and SurfaceTexture. While not recording,
        // onDrawFrame passes them to the encoder as the H.265 input, sized to the encode size.
        if (mEncodeMethod == 1) {
            mYUVFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT));
            mYUVTextureId = mYUVFullScreen.createTextureObject();
            mYUVSurfaceTexture = new SurfaceTexture(mYUVTextureId);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        RecordLogger.i(TAG, "===" + TAG + "----onSurfaceChanged()----" + ",width:" + width + ",height:" + height
                + ",mIncomingWidth:" + mIncomingWidth + ",mIncomingHeight:" + mIncomingHeight);
        // The callback runs before any state changes. The real surface size is stored twice:
        // screenWidth and screenHeight keep it, while m_surface_* may be enlarged by
        // previewOptimalSize.
        callback.onSurfaceChanged(mSurfaceTexture);
        // Cleared here, so onDrawFrame reruns this only once per preview size update.
        mIncomingSizeUpdated = false;
        m_surface_width = width;
        m_surface_height = height;
        screenWidth = width;
        screenHeight = height;
        // A square surface switches to square mode. The incoming size is forced square, using the
        // width as the side in mode 1 and the height otherwise. squareFrameBuffers is created
        // once, at the size of the first square entry, and again when the preview size comes later.
        if (width == height) {
            if (mRecordingMode == 1) {
                mIncomingHeight = mIncomingWidth;
            } else {
                mIncomingWidth = mIncomingHeight;
            }
            if (squareShader != null) {
                squareShader.releaseShader();
            }
            squareShader = new QHVCSquareShader();
            squareShader.setRatio(originalWidth, originalHeight, mRecordingMode);
            if (squareFrameBuffers == null) {
                squareFrameBuffers = new GLTextureFrameBuffers(1, mIncomingWidth, mIncomingHeight);
            }
            if (frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }
            // In square mode the viewport starts at the origin and covers the full surface.
            viewPortY = viewPortX = 0;
        } else {
            // The non-square branch undoes the squaring of an earlier square pass, then fits the
            // surface to 16:9.
            if (mRecordingMode == 1) {
                mIncomingHeight = originalHeight;
            } else {
                mIncomingWidth = originalWidth;
            }
            previewOptimalSize();
            if (squareShader != null) {
                squareShader.releaseShader();
                squareShader = null;
            }
            if (squareFrameBuffers != null) {
                squareFrameBuffers.release();
                squareFrameBuffers = null;
            }
        }
        // Released in both branches, because the incoming size the buffers were built for may have
        // changed. The next shader pass makes new ones.
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        // Rebuilt under renderLock, so onDrawFrame never draws with a half-built or destroyed
        // STGLRender.
        synchronized (renderLock) {
            if (mGLRender != null) {
                mGLRender.destroyResizeFrameBuffers();
                mGLRender.destroy();
                mGLRender = null;
            }
            mGLRender = new STGLRender();
            mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
            // If setCameraPreviewSize has not run yet, the incoming size is still -1 here; the
            // first frame after it runs this again.
            mGLRender.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth, mIncomingHeight);
            mGLRender.init(mIncomingWidth, mIncomingHeight);
            RecordLogger.i(TAG,
                    "===" + TAG + "---onSurfaceChanged mGLRender() create--- \nm_surface_width:" + m_surface_width
                            + ",m_surface_height:" + m_surface_height + "mIncomingWidth:" + mIncomingWidth
                            + ",mIncomingHeight:" + mIncomingHeight + "，isFrontCamera:" + isFrontCamera);
            // Resets saveFrame's counter so each size change gets a new dump sequence.
            index = 0;
        }
    }

    int viewPortX = 0;
    int viewPortY = 0;

    /**
     * Enlarges one surface dimension so the viewport has a 16:9 shape, and shifts it by a negative
     * offset on the other axis. The size it computes is used by glViewport and
     * calculateVertexBuffer.
     */
    private void previewOptimalSize() {
        if (mRecordingMode == 1) {
            float optimalSize = (float) m_surface_height / m_surface_width;

            RecordLogger.i(TAG, "----previewOptimalSize()----optimalSize:" + optimalSize + ",m_surface_height:"
                    + m_surface_height + ",m_surface_width:" + m_surface_width);
            // Worked numbers for a 1080x2400 surface: the ratio is about 2.22, so viewPortX = 1080
            // - 1350 = -270 and the width becomes 2415/16*9 = 1350. The viewport then spans x from
            // -270 to 1080.
            if (optimalSize >= 16f / 9f) {
                viewPortX = m_surface_width - m_surface_height * 9 / 16;
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) / 16 * 9;
            } else if (optimalSize < 16f / 9f) {
                viewPortX = 0;
                RecordLogger.i(TAG, "----previewOptimalSize()---- m_surface_height / 16 * 9:" + (m_surface_height / 16 * 9)
                        + ",m_surface_width:" + m_surface_width);
                // Worked numbers for a 1200x1920 surface: the ratio is 1.6, so viewPortY = -(1200
                // - 1080) = -120 and the height becomes 1215*16/9 = 2160. A ratio of exactly 16/9
                // takes the first branch, which gives zero offsets and keeps the size.
                viewPortY = -(m_surface_width - m_surface_height / 16 * 9);
                m_surface_height = (m_surface_width + 15) * 16 / 9;
            }

        } else {
            float optimalSize = (float) m_surface_width / m_surface_height;
            // Worked numbers for a 2400x1080 surface: the ratio is about 2.22, so both offsets are
            // 0 and the height becomes 2415/16*9 = 1350. For 1920x1200 the ratio is 1.6, so
            // viewPortX = 1920 - 2133 = -213 and the width becomes 1215*16/9 = 2160.
            if (optimalSize >= 16f / 9f) {
                viewPortY = viewPortX = 0;
                m_surface_height = (m_surface_width + 15) / 16 * 9;
            } else if (optimalSize < 16f / 9f) {
                viewPortX = m_surface_width - (m_surface_height * 16 / 9);
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) * 16 / 9;
            }
        }
        RecordLogger.i(TAG, "----previewOptimalSize()----m_surface_width:" + m_surface_width + ",m_surface_height:"
                + m_surface_height + ",viewPortX:" + viewPortX + ",viewPortY:" + viewPortY + ",mRecordingMode:"
                + mRecordingMode);
    }

    /**
     * A non-null squareShader means square mode. Its pass runs before the shader chain and draws
     * into squareFrameBuffers.
     */
    QHVCSquareShader squareShader;
    GLTextureFrameBuffers squareFrameBuffers;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onDrawFrame(GL10 gl10) {

        // No camera texture, a texture being rebuilt, or no encoder all skip the frame without
        // clearing the screen.
        if (mSurfaceTexture == null || !initCameraPreviewSize || textureEncoder == null) {
            return;
        }
        // A preview size set after onSurfaceChanged is fitted to the surface here, with square
        // buffers of the new size.
        if (mIncomingSizeUpdated) {
            if (squareFrameBuffers != null) {
                squareFrameBuffers.release();
                squareFrameBuffers = null;
            }
            onSurfaceChanged(gl10, screenWidth, screenHeight);
        }


        // The viewport is set before the clear and before any pass.
        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

        RecordLogger.i(TAG, "===RecordSurfaceRender glViewport()----m_surface_width:" + m_surface_width
                + ",m_surface_height:" + m_surface_height + ",viewPortX:" + viewPortX + ",viewPortY:" + viewPortY
                + ",mRecordingMode:" + mRecordingMode);
        // The whole update-and-draw sequence holds the encoder's paint_lock, so encoder code
        // synchronized on that lock never runs between updateTexImage and setTextureId.
        // Order matters inside the lock. The camera frame is latched first, then the encoder is
        // started or given the new EGL context, then the frame is drawn. The encoder takes the
        // same paint_lock, so it never reads a texture while it is being replaced.
        synchronized (textureEncoder.paint_lock) {
            // updateTexImage latches the newest camera frame into the OES texture. It needs this
            // context current, which holds on the GL thread.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // The encoder gets its own STGLRender, sized like the preview's, and the current EGL
            // context to share. That lets it sample the same textures.
            if (!textureEncoder.isRecording()) {
                if (mYUVSurfaceTexture != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mYUVSurfaceTexture.setDefaultBufferSize(mEncoderWidth, mEncoderHeight);
                    }
                    textureEncoder.setH265SurfaceTexture(mYUVTextureId, mYUVSurfaceTexture);
                }
                if (mEnabledStartEncode.get()) {
                    STGLRender encodeGLRender = new STGLRender();
                    encodeGLRender.adjustTextureBuffer(orientation, isFrontCamera);
                    encodeGLRender.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth,
                            mIncomingHeight);
                    encodeGLRender.init(mIncomingWidth, mIncomingHeight);
                    textureEncoder.setRender(encodeGLRender);

                    RecordLogger.i(TAG, "===RecordSurfaceRender----textureEncoder.startRecording--------");
                    textureEncoder.startRecording(new RecordTextureEncoder.EncoderConfig(null, mEncoderWidth,
                            mEncoderHeight, mIncomingBitrate, mIncomingFps, mIframeInterval,
                            EGL14.eglGetCurrentContext(), mIncomingWidth, mIncomingHeight, m_scale_dectect, false),
                            mRecordingMode);
                }

                // Starting, or staying idle, already uses the current context, so no
                // shared-context update is pending.
                m_b_need_updateegl = false;
            } else {
                if (m_b_need_updateegl) {
                    textureEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                    m_b_need_updateegl = false;
                }
            }

            // Returning here also releases paint_lock and skips the final viewport reset.
            if (!m_b_init)
                return;

            int textureId;
            // draw original texture
            synchronized (renderLock) {
                // Turns the camera texture into the texture id that the later passes take as
                // input.
                textureId = mGLRender.preProcess(mTextureId, null);
            }

            if (squareShader != null) {
                RecordLogger.i(TAG, "===" + TAG + "----onDrawFrame()----"
                        + "squareShader");
                // draw on squareFrameBuffer
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, squareFrameBuffers.getFrameBuffers()[0]);
                squareShader.onDraw(textureId, 0, 0, mIncomingWidth, mIncomingHeight,
                        squareFrameBuffers.getFrameBufferTextures()[0]);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // update textureId
                textureId = squareFrameBuffers.getFrameBufferTextures()[0];
            }

            // draw shader
            GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
            synchronized (sharderListLock) {
                if (shaderList != null && shaderList.size() > 0) {
                    int shaderSize = shaderList.size();
                    // At least two buffers are made, but only indices 0 and 1 are used. With three
                    // shaders, pass 0 writes buffer 0. Pass 1 reads it and writes buffer 1. Pass 2
                    // reads buffer 1 and writes buffer 0, whose texture is the result.
                    if (frameBuffer == null) {
                        frameBuffer = new GLTextureFrameBuffers(shaderSize > 2 ? shaderSize : 2, mIncomingWidth,
                                mIncomingHeight);
                    }
                    for (int i = 0; i < shaderList.size(); i++) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBuffers()[(i % 2)]);
                        if(shaderList.get(i) instanceof QHVCEditBaseTiktokShader){
                            QHVCEditBaseTiktokShader shader = (QHVCEditBaseTiktokShader) shaderList.get(i);
                            // A start time of 0 marks a shader that has not drawn yet. Its start
                            // is stamped once, and the current time is stamped each frame, both in
                            // elapsedRealtime milliseconds.
                            if(shader.getStartTime() == 0){
                                shader.setStartTime(SystemClock.elapsedRealtime());
                            }
                            shader.setCurrentTime(SystemClock.elapsedRealtime());

                        }
                        shaderList.get(i).onDraw(textureId, 0, 0, mIncomingWidth, mIncomingHeight,
                                frameBuffer.getFrameBufferTextures()[(i % 2)]);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        textureId = frameBuffer.getFrameBufferTextures()[(i % 2)];
                        RecordLogger.i(TAG, "===" + TAG + "----previewTexture:" + textureId);
                    }
                }
            }

            // Restores the screen viewport before drawing to the default framebuffer.
            // The shader passes are given the incoming size, so the surface viewport is set
            // again before drawing to the screen.
            GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
            // draw here
            synchronized (renderLock) {
                mGLRender.onDrawFrame(textureId);
            }
            // The encoder reads this texture id when the timer signals a frame.
            textureEncoder.setTextureId(textureId);
            // save picture
            getOutputImage();
            // The timer is created on the first drawn frame only. Later calls find it in place and
            // do nothing.
            initControlFramAvailableFPSTimer();
        }
        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
    }

    long speedStartTime;
    long lastSpeedTime;
    long currentSpeedTime;

    /**
     * The first call only stamps the start. Each later call logs the milliseconds since the
     * previous call, and a gap of 0 skips the rate computation.
     */
    private void testSpeed() {
        if (speedStartTime == 0) {
            speedStartTime = System.currentTimeMillis();
            lastSpeedTime = speedStartTime;
        } else {
            currentSpeedTime = System.currentTimeMillis();
            long coastTime = (currentSpeedTime - lastSpeedTime);
            if (coastTime > 0) {
                int speed = (int) (1000 / (coastTime));
                RecordLogger.i(TAG, "-----------coastTime-------:" + coastTime);
            }
            lastSpeedTime = currentSpeedTime;
        }

    }

    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;

    /**
     * The task runs on the Timer's own thread. It signals the encoder with the camera
     * SurfaceTexture only while the encoder is recording and no context update is pending.
     */
    private void initControlFramAvailableFPSTimer() {
        if (mFPSTimer == null) {
            mFPSTimer = new Timer();
        }
        if (mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (textureEncoder != null && textureEncoder.isRecording() && !m_b_need_updateegl) {
                        textureEncoder.frameAvailable(mSurfaceTexture);
                    }
                }
            };
            // encode method 0 paces frames by the configured fps and record speed; others use a fixed ~30fps
            if (mIncomingFps > 0 && mEncodeMethod == 0) {
                // The division is in integers before the speed multiply. At 30 fps, 1000/30 = 33,
                // so speed 1.0 gives 33 ms and speed 2.0 gives 66 ms. A product under 1 truncates
                // to 0, which Timer.scheduleAtFixedRate rejects with IllegalArgumentException.
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30, (long) (1000 / mIncomingFps * recordspeed));
            } else {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30, 33);
            }
        }
    }

    /**
     * Only method 0 depends on the speed, so only there is the timer rebuilt. The new timer starts
     * at once, without waiting for a frame.
     */
    public void setRecordSpeed(float speed) {
        if (this.recordspeed != speed) {
            this.recordspeed = speed;
            if (mEncodeMethod == 0) {
                unInitTimer();
                initControlFramAvailableFPSTimer();
            }
        }
    }

    /**
     * Recording begins on the next drawn frame in which the encoder is not yet recording.
     */
    public void startEncode() {
        mEnabledStartEncode.set(true);
    }

    public void setOutputImageDataCallBack(QHVCOutputImageCallBack mQHVCOutputImageCallBack) {
        mOutputImageCallBack = mQHVCOutputImageCallBack;
    }

    private AtomicBoolean mNeedCapture = new AtomicBoolean(false);
    byte[] buffer = null;

    /**
     * A one-shot request. getOutputImage clears it after a capture. A request within 800 ms of the
     * last capture stays pending and is retried on later frames.
     */
    public void setNeedCapture() {
        mNeedCapture.set(true);
    }

    /**
     * Called after the screen pass inside paint_lock, so glReadPixels reads the frame just drawn.
     * It reads from the origin at the real surface size, not the viewport. Without a callback or
     * executor, the pixels are still read and the request is cleared.
     */
    public void getOutputImage() {

        if (mNeedCapture.get()) {
            if (System.currentTimeMillis() - savePicTimeStamp <= 800) {
                // time interval
                return;
            }
            savePicTimeStamp = System.currentTimeMillis();
            // The buffer is sized from the surface size at 4 bytes per RGBA pixel (1080x1920 gives
            // 8,294,400 bytes). glReadPixels starts at the lower-left corner, so rows arrive
            // bottom-up. Every capture at the same size reuses this array, including the one still
            // handed to the executor.
            if (buffer == null || buffer.length != screenWidth * screenHeight * 4) {
                // Allocated at the first capture and again after the surface size changes. Every
                // capture hands its backing array to the callback.
                buffer = new byte[screenWidth * screenHeight * 4];
            }
            final ByteBuffer buf = ByteBuffer.wrap(buffer);
            // update buffer
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    buf);

            if (mOutputImageCallBack != null && savePicThreadPool != null) {
                savePicThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mOutputImageCallBack.onOutputImage(buf.array(), screenWidth, screenHeight, QHVCOutputImageCallBack.RGBA);
                        RecordLogger.i(TAG, "----getOutputImage()----m_surface_width:" + m_surface_width
                                + "----m_surface_height:" + m_surface_height);
                    }
                });
            }
            mNeedCapture.set(false);
        }
    }

    /**
     * Replaces the YUV surface texture handed to the encoder while not recording. mYUVTextureId is
     * left unchanged.
     */
    public void setSharedSurfaceTexture(SurfaceTexture surfaceTexture) {
        mYUVSurfaceTexture = surfaceTexture;
    }

    /**
     * Under the shader lock, the old shaders and the passed sticker are released and the list is
     * replaced. The frame buffers are dropped so the next frame allocates them for the new count.
     * The old shaders are released before the new list is adopted. The list entries are copied
     * into the internal list, but the shader objects are shared with the caller. After
     * releaseOpenGL sets shaderList to null, this stores nothing.
     */
    public void refreshSharderList(ArrayList<QHVCInterfaceShader> shaderArrayList,
            QHVCInterfaceShader sticker) {
        synchronized (sharderListLock) {
            if (sticker != null) {
                // The sticker is released under the same lock, before the chain is replaced.
                sticker.releaseShader();
            }
            if (shaderList != null) {
                for (QHVCInterfaceShader shader : shaderList) {
                    // release present shaderList's shader
                    shader.releaseShader();
                }
                // remove all included shaders
                shaderList.clear();
                shaderList.addAll(shaderArrayList);
                RecordLogger.i(TAG, "----refreshSharderList()----shaderList:" + shaderArrayList.size());
            }
            if (frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }
        }
    }

    /**
     * Stops the frame timer and the capture thread and resets the incoming size. GL objects are
     * left to releaseOpenGL, which needs the GL thread.
     */
    public void release() {
        RecordLogger.i(TAG, "RecordSurfaceRender ---release()---");
        unInitTimer();
        if (savePicThreadPool != null) {
            savePicThreadPool.shutdownNow();
            savePicThreadPool = null;
        }
        mIncomingHeight = -1;
        mIncomingWidth = -1;
    }

    /**
     * Deletes GL objects, so it must run with the GL context current.
     * Afterwards shaderList is null, so the shader chain in onDrawFrame is skipped.
     */
    public void releaseOpenGL() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mGLRender != null) {
            mGLRender.destroy();
            mGLRender = null;
        }

        if (mTextureProgram != null) {
            mTextureProgram.release();
            mTextureProgram = null;
        }

        synchronized (sharderListLock) {
            if (shaderList != null && shaderList.size() > 0) {
                for (QHVCInterfaceShader shader : shaderList) {
                    // release present shaderList's shader
                    shader.releaseShader();
                }
                // clear all included shaders
                shaderList.clear();
                // Only a non-empty list is set to null. An empty list stays in place and can still
                // be refilled.
                shaderList = null;
            }
            if (frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }
        }
        if (squareShader != null) {
            squareShader.releaseShader();
            squareShader = null;
        }
        if (squareFrameBuffers != null) {
            squareFrameBuffers.release();
            squareFrameBuffers = null;
        }
    }

    /**
     * Both are nulled after cancel, because a cancelled Timer cannot schedule again.
     * initControlFramAvailableFPSTimer then builds fresh ones.
     */
    private void unInitTimer() {
        if (mFPSTimer != null) {
            mFPSTimer.cancel();
            mFPSTimer = null;
        }
        if (mFPSTimerTask != null) {
            mFPSTimerTask.cancel();
            mFPSTimerTask = null;
        }
    }

    /**
     * Resetting to -1 makes a second call a no-op, not a second delete of the same id.
     */
    private void deleteCameraPreviewTexture() {
        if (mTextureId != -1)
            GLES20.glDeleteTextures(1, new int[] { mTextureId }, 0);
        mTextureId = -1;
    }

    int index = 0;

    /**
     * Saves on counter values 0, 10, … 100 and counts every call in between. At 110 it returns
     * without counting, so at most 11 files are written until onSurfaceChanged resets the counter.
     */
    public void saveFrame() throws IOException {
        if (index % 10 != 0) {
            index++;
            return;
        }
        if (index > 100) {
            return;
        }
        // FileOutputStream throws if the Camera2_TEST directory is missing, and that IOException
        // reaches the caller. The stream is still closed by the finally block.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Camera2_TEST",
                index + ".png");

        String filename = file.toString();
        int width = m_surface_width;
        int height = m_surface_height;
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Rows arrive bottom-up from glReadPixels, and the Bitmap stores them in that order, so
        // the PNG is vertically flipped relative to the screen.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        HCGlUtil.checkGlError("glReadPixels");
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            if (bos != null)
                bos.close();
        }
        Log.i("TAG", "savePic" + index);
        index++;
    }
}
