package com.qihoo.livecloud.recordkit.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;

import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.OpenGLUtils;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.qihoo.render.QHVCInterfaceShader;
import com.qihoo.render.tiktok.QHVCEditBaseTiktokShader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer that draws the camera's external OES texture to the screen through an
 * optional shader chain, and hands the resulting texture to RecordTextureEncoder. Every GL call
 * here needs the renderer's context to be current.
 */
public class RecordSurfaceRender implements GLSurfaceView.Renderer
{
    public RecordSurfaceRender(RendererCallback callback, Context context, int recordingMode, int encodeMethod, RecordTextureEncoder textureEncoder) {
        this.callback = callback;
        this.mContext = context;
        // -1 marks "no texture". deleteCameraPreviewTexture relies on this.
        this.mTextureId = -1;
        this.mIncomingSizeUpdated = false;
        this.mIncomingHeight = -1;
        this.mIncomingWidth = -1;
        this.mRecordingMode = recordingMode;
        this.mEncodeMethod = encodeMethod;
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer():----mRecordingMode=" + this.mRecordingMode + "---mEncodeMethod:" + this.mEncodeMethod);
        this.textureEncoder = textureEncoder;
    }

    private static final String TAG = "HCCameraSurfaceRenderer";

    private RendererCallback callback;
    private int mRecordingMode;
    private boolean mNeedMirro = true;
    private boolean mNeedPreviewMirro = false;
    private boolean m_b_init = false; // set once the camera preview size is known

    private Context mContext;
    private int mEncoderWidth = 360;

    private int mEncoderHeight = 640;
    private AtomicBoolean mEnabledStartEncode = new AtomicBoolean(false);
    private final float[] mSTMatrix = new float[16];
    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;

    private boolean mIncomingSizeUpdated;

    private int mIncomingBitrate = 512000;
    private int mIncomingFps = 30;
    private int mIframeInterval = 1;

    private int mIncomingWidth;
    private int mIncomingHeight;
    private boolean initCameraPreviewSize = false;
    private int m_scale_detect;
    private int m_scale_watch;
    private boolean m_b_need_updateegl = false;

    public static boolean isUpdateResolutionRatio=false;

    public void setBitrateAndMaxFpsAndIframeInterval(int  incomingBitrate, int maxFps, int iframeInterval)
    {
        this.mIncomingBitrate = incomingBitrate;
        this.mIncomingFps = maxFps;
        this.mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "setBitrateAndMaxFpsAndIframeInterval():----mIncomingBitrate=" + mIncomingBitrate + "---mIncomingFps:" + mIncomingFps + "---mIframeInterval:" + mIframeInterval);
    }

    public void setBitrateAndMaxFps(int  incomingBitrate,int maxFps)
    {
        this.mIncomingBitrate = incomingBitrate;
        this.mIncomingFps = maxFps;
        RecordLogger.i(TAG, "setBitrateAndMaxFps():----mIncomingBitrate=" + mIncomingBitrate + "---mIncomingFps:" + mIncomingFps);
    }

    public void setBitrate(int  incomingBitrate) {
        this.mIncomingBitrate = incomingBitrate;

        RecordLogger.i(TAG, "setBitrate()----mIncomingBitrate="+ mIncomingBitrate);
    }


    public void setMaxFps(int maxFps) {
        this.mIncomingFps = maxFps;
        RecordLogger.i(TAG, "---setMaxFps()---maxFps:" + maxFps);
    }

    public void setIframeInterval(int iframeInterval) {
        this.mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "---setIframeInterval()---mIframeInterval:" + mIframeInterval);
    }


    private HCDrawable2d mRectDrawable;

    private HCSprite2d mRect;
    private STGLRender mGLRender;

    public void setEncodeSize(int width, int height) {
        mEncoderWidth = width;
        mEncoderHeight = height;
        RecordLogger.i(TAG, "---setEncodeSize()---width:" + mEncoderWidth + ", height: " + mEncoderHeight);

    }
    public void stopRecording() {
        RecordLogger.i(TAG, "-----stopRecording()-----");
    }

    boolean isFrontCamera;
    private int orientation;

    /**
     * Drawing is gated on m_b_init, so nothing is drawn until the preview size is known. mGLRender
     * is created here too, because this can run before onSurfaceChanged.
     */
    public void setCameraPreviewSize (int width, int height, boolean isFrontCamera,int orientation) {
        initCameraPreviewSize = true;
        m_b_init = true;
        mIncomingWidth = width;
        mIncomingHeight = height;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;
        mIncomingSizeUpdated = true;

        RecordLogger.i(TAG, "HCCameraSurfaceRenderer----setCameraPreviewSize() --width:"  + width + "---height:" + height + "---isFrontCamera:" + isFrontCamera + "---orientation:" + orientation);

        if (mGLRender==null)
        {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
    }

    /**
     * Replaces the camera texture and SurfaceTexture. initCameraPreviewSize is false while this
     * runs, which makes onDrawFrame return early.
     */
    public void setOrientation(boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = false;
        deleteCameraPreviewTexture();
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        RecordLogger.i(TAG, "---********setOrientation()*******");
        callback.onSurfaceCreated(mSurfaceTexture);

        if (mGLRender==null)
        {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
        initCameraPreviewSize = true;
    }

    public void releaseTexture() {
    }

    public void setIsFrontCamera(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
        RecordLogger.i(TAG, "setIsFrontCamera() --b:" + b);
    }

    public void SetIsFrontCameraAndNotify(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
    }


    public void setNeedMirro(boolean mirro) {
        mNeedMirro = mirro;
        RecordLogger.i(TAG, "setNeedMirro() --mNeedMirro:" + mNeedMirro);
    }

    public boolean isMirro() {
        return mNeedMirro;
    }

    public void setNeedPreviewMirro(boolean mirro) {
        mNeedPreviewMirro = mirro;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer----onSurfaceCreated()----");
        m_b_need_updateegl = true;
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        RecordLogger.i(TAG, "---********onSurfaceCreated()*******");
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        callback.onSurfaceCreated(mSurfaceTexture);
        // Encode method 1 gets a second external texture and SurfaceTexture. While not recording,
        // onDrawFrame passes them to the encoder as the H.265 input, sized to the encode size.
        if(mEncodeMethod == 1) {
            mYUVFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT));
            mYUVTextureId = mYUVFullScreen.createTextureObject();
            mYUVSurfaceTexture = new SurfaceTexture(mYUVTextureId);
        }
    }

    HCTexture2dProgram mTextureProgram;
    int m_surface_width;
    int m_surface_height;

    int screenWidth , screenHeight;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer----onSurfaceChanged()----");
        callback.onSurfaceChanged(mSurfaceTexture);
        m_surface_width = width;
        m_surface_height = height ;

        screenWidth = width;
        screenHeight = height;

        previewOptimalSize();

        if (mGLRender==null)
        {
            mGLRender = new STGLRender();
        }
        // If setCameraPreviewSize has not run yet, the incoming size is still -1 here.
        mGLRender.calculateVertexBuffer(m_surface_width, m_surface_height,mIncomingWidth,mIncomingHeight);
        mGLRender.init(mIncomingWidth, mIncomingHeight);
    }

    int viewPortX = 0;
    int viewPortY = 0;

    long brivateCountTime , oldBrivateCountTime , tempBrivateContTime;

    private void previewOptimalSize() {

        if(mRecordingMode == 1) {
            // Fits the viewport to 16:9 by enlarging one side and shifting the origin. Portrait
            // 1080x2400 (ratio 2.22): viewPortX = 1080 - 1350 = -270, width = 2415/16*9 = 1350.
            // Portrait 1080x1440: viewPortY = -(1080 - 810) = -270, height = 1095*16/9 = 1946. If
            // the float ratio equals 16f/9f exactly, the surface is left unchanged.
            float optimalSize = (float) m_surface_height / m_surface_width;
            RecordLogger.i(TAG, "----previewOptimalSize()----optimalSize:" + optimalSize + ",m_surface_height:" + m_surface_height + ",m_surface_width:" + m_surface_width);
            if (optimalSize > 16f / 9f) {
                viewPortX = m_surface_width - m_surface_height * 9 / 16;
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) / 16 * 9;
            } else if (optimalSize < 16f / 9f) {
                viewPortX = 0;
                RecordLogger.i(TAG, "----previewOptimalSize()---- m_surface_height / 16 * 9:" + (m_surface_height / 16 * 9) + ",m_surface_width:" + m_surface_width);
                viewPortY = -(m_surface_width - m_surface_height / 16 * 9);
                m_surface_height = (m_surface_width + 15) * 16 / 9;
            }
        } else {
            // Landscape 2400x1080: height becomes 2415/16*9 = 1350 at origin 0,0. Landscape
            // 1440x1080: viewPortX = 1440 - 1920 = -480, width = 1095*16/9 = 1946.
            float optimalSize = (float) m_surface_width / m_surface_height;
            if (optimalSize > 16f / 9f) {
                viewPortX = 0;
                viewPortY = 0;
                m_surface_height = (m_surface_width + 15) / 16 * 9;
            } else if (optimalSize < 16f / 9f) {
                viewPortX = m_surface_width - m_surface_height * 16 / 9;
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) * 16 / 9;
            }
        }

        RecordLogger.i(TAG, "----previewOptimalSize()----m_surface_width:" + m_surface_width + ",m_surface_height:" + m_surface_height + ",viewPortX:" + viewPortX + ",viewPortY:" + viewPortY + ",mRecordingMode:" + mRecordingMode);
    }


    private RecordTextureEncoder textureEncoder;

    @TargetApi(17)
    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (mSurfaceTexture == null || !initCameraPreviewSize) {
            return;
        }

        if (null == textureEncoder) {
            return;
        }

        // Order matters inside the lock. The camera frame is latched first, then the encoder is
        // started or given the new EGL context, then the frame is drawn. The encoder takes the
        // same paint_lock, so it never reads a texture while it is being replaced.
        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

        synchronized (textureEncoder.paint_lock)
        {
            mSurfaceTexture.updateTexImage();

            mSurfaceTexture.getTransformMatrix(mSTMatrix);

            if (!textureEncoder.isRecording()) {

                if(mYUVSurfaceTexture != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mYUVSurfaceTexture.setDefaultBufferSize(mEncoderWidth, mEncoderHeight);
                    }
                    textureEncoder.setH265SurfaceTexture(mYUVTextureId, mYUVSurfaceTexture);
                }
                if (mEnabledStartEncode.get()) {
                    STGLRender mEncodeGLRender;
                    // The encoder gets its own STGLRender, set up the same way as the preview one,
                    // so the two share no vertex or texture buffer state.
                    mEncodeGLRender = new STGLRender();
                    mEncodeGLRender.adjustTextureBuffer(orientation, isFrontCamera);
                    mEncodeGLRender.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth, mIncomingHeight);
                    mEncodeGLRender.init(mIncomingWidth, mIncomingHeight);
                    textureEncoder.setRender(mEncodeGLRender);

                    RecordLogger.i(TAG, "----RecordSurfaceRender----textureEncoder.startRecording--------");
                    // EGL14.eglGetCurrentContext() is only this renderer's context on the GL
                    // thread, which is why encoding starts here and not in startEncode(). This
                    // call repeats on every frame until isRecording() turns true.
                    textureEncoder.startRecording(new RecordTextureEncoder.EncoderConfig(
                            null, mEncoderWidth, mEncoderHeight, mIncomingBitrate,
                            mIncomingFps, mIframeInterval, EGL14.eglGetCurrentContext(),mIncomingWidth,mIncomingHeight,m_scale_detect,false),mRecordingMode);
                }
                // startRecording already received the current context, so a pending context update
                // is dropped.
                m_b_need_updateegl = false;
            } else if (m_b_need_updateegl) {
                textureEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                m_b_need_updateegl = false;
            }

            if (m_b_init) {
                int textureID = mGLRender.preProcess(mTextureId, null);

                synchronized (sharderListLock) {
                    if (this.shaderList != null && this.shaderList.size() > 0) {
                        // Frame buffers are created lazily, one per shader, at the incoming camera
                        // size. refreshSharderList releases them, so they are rebuilt with the new
                        // count on the next frame.
                        if (frameBuffer == null) {
                            frameBuffer = new GLTextureFrameBuffers(shaderList.size(), this.mIncomingWidth, this.mIncomingHeight);
                        }
                        // Ping-pong chain: shader i renders into frame buffer i, and that texture
                        // becomes the input of shader i+1. The texture after the last pass is what
                        // gets shown and encoded.
                        for (int i = 0; i < shaderList.size(); i++) {
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBuffers()[i]);
                            if (shaderList.get(i) instanceof QHVCEditBaseTiktokShader) {
                                QHVCEditBaseTiktokShader tempSharder = (QHVCEditBaseTiktokShader) shaderList.get(i);
                                // A start time of 0 means unset. The time of the first frame this
                                // shader draws becomes its start time.
                                if (tempSharder.getStartTime() == 0) {
                                    tempSharder.setStartTime(SystemClock.elapsedRealtime());
                                }
                                tempSharder.setCurrentTime(SystemClock.elapsedRealtime());
                            }
                            shaderList.get(i).onDraw(textureID, 0, 0,
                                    this.mIncomingWidth, this.mIncomingHeight, frameBuffer.getFrameBufferTextures()[i]);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                            textureID = frameBuffer.getFrameBufferTextures()[i];
                        }
                    }
                }

                // The shader passes are given the incoming size, so the surface viewport is set
                // again before drawing to the screen.
                GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
                mGLRender.onDrawFrame(textureID);
                textureEncoder.setTextureId(textureID);
                getOutputImage();
                initControlFramAvailableFPSTimer();
            }
        }
        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
    }

    private void testSpeed() {
        if (brivateCountTime == 0) {
            brivateCountTime = System.currentTimeMillis();
            oldBrivateCountTime = brivateCountTime;
        } else {
            tempBrivateContTime = System.currentTimeMillis();
            // Logs the milliseconds between consecutive calls. The first call only records the
            // start time.
            long coastTime = tempBrivateContTime - oldBrivateCountTime ;
            if (coastTime > 0){
                int speed = (int) (1000 / coastTime);
                RecordLogger.i(TAG, "-----------coastTime-------:" + coastTime);
            }
            oldBrivateCountTime = tempBrivateContTime;
        }
    }

    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;

    /**
     * This runs every drawn frame, but the timer and task are created only once, until unInitTimer
     * clears them.
     */
    private void initControlFramAvailableFPSTimer() {
        if (mFPSTimer == null) {
            mFPSTimer = new Timer();
        }

        if (mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (null != textureEncoder && textureEncoder.isRecording() && !m_b_need_updateegl) {
                        textureEncoder.frameAvailable(mSurfaceTexture);
                    }
                }
            };

            // encode method 0 paces frames by the configured fps and record speed; others use a fixed ~30fps
            if (mIncomingFps > 0 && mEncodeMethod == 0) {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30L, (long) ((1000 / mIncomingFps) * recordspeed));
            } else {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30L, 33);
            }
        }
    }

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

    private float recordspeed = 1.0f;
    /**
     * A cancelled Timer cannot be rescheduled, so a new timer is built. Only encode method 0
     * depends on the speed, so only it is rebuilt.
     */
    public void setRecordSpeed(float recordspeed) {
        if (this.recordspeed != recordspeed) {
            this.recordspeed = recordspeed;
            if (mEncodeMethod == 0) {
                unInitTimer();
                initControlFramAvailableFPSTimer();
            }
        }
    }

    public void startEncode() {
        mEnabledStartEncode.set(true);
    }

    private void deleteCameraPreviewTexture() {
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = -1;
    }

    private int mEncoderQuality = 1;

    public interface RendererCallback {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
        void onSurfaceChanged(SurfaceTexture surfaceTexture);
    }

    private QHVCOutputImageCallBack mOutputImageCallBack;

    public long savePicTimeStamp;
    public ExecutorService savePicThreadPool = Executors.newSingleThreadExecutor();


    private AtomicBoolean mNeedCapture = new AtomicBoolean(false);


    byte[] buffer = null;
    public void setNeedCapture() {
        mNeedCapture.set(true);
    }

    public void getOutputImage() {
        if(mNeedCapture.get()) {
            // A request made within 800 ms of the last capture stays pending and is retried on a
            // later frame.
            if(System.currentTimeMillis() - savePicTimeStamp <= 800) {
                return;
            }

            savePicTimeStamp = System.currentTimeMillis();
            // The buffer is sized once, at the first capture, from the surface size at that time,
            // at 4 bytes per RGBA pixel (1080x1920 gives 8,294,400 bytes). glReadPixels starts at
            // the lower-left corner, so rows arrive bottom-up. Every capture reuses this array,
            // including the one still handed to the executor.
            if (buffer == null) {
                buffer = new byte[screenWidth * screenHeight * 4];
            }
            final ByteBuffer buf = ByteBuffer.wrap(buffer);
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

            if(mOutputImageCallBack != null && savePicThreadPool != null) {
                savePicThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mOutputImageCallBack.onOutputImage(buf.array(), 1, screenWidth, screenHeight);

                        RecordLogger.i(TAG, "----getOutputImage()----m_surface_width:" + m_surface_width + "----m_surface_height:" + m_surface_height);
                    }
                });
            }
            mNeedCapture.set(false);
        }
    }

    public void setOutputImageDataCallBack(QHVCOutputImageCallBack mQHVCOutputImageCallBack) {
        mOutputImageCallBack = mQHVCOutputImageCallBack;
    }

    public HCFullFrameRect mYUVFullScreen;
    public int mYUVTextureId ;
    public SurfaceTexture mYUVSurfaceTexture;
    public boolean enableVideo = true;
    private int mEncodeMethod;

    public void setSharedSurfaceTexture(SurfaceTexture surfaceTexture) {
        mYUVSurfaceTexture = surfaceTexture;
    }

    private Object sharderListLock = new Object();
    private GLTextureFrameBuffers frameBuffer;
    private ArrayList<QHVCInterfaceShader> shaderList = new ArrayList<QHVCInterfaceShader>();

    /**
     * The old shaders are released before the new list is adopted. The list entries are copied
     * into the internal list, but the shader objects are shared with the caller. After
     * releaseOpenGL sets shaderList to null, this stores nothing.
     */
    public void refreshSharderList(ArrayList<QHVCInterfaceShader> list_shader , QHVCInterfaceShader shader) {
        synchronized (sharderListLock) {
            if (shader != null){
                shader.releaseShader();
            }
            if (null != this.shaderList) {
                for (QHVCInterfaceShader s : shaderList) {
                    s.releaseShader();
                }
                this.shaderList.clear();
                this.shaderList.addAll(list_shader);
                RecordLogger.i(TAG, "----refreshSharderList()----shaderList:" + list_shader.size());
            }
            if (null != frameBuffer) {
                frameBuffer.release();
                frameBuffer = null;
            }
        }
    }

    public void release() {
        RecordLogger.i(TAG, "RecordSurfaceRender ---release()---");
        unInitTimer();
        // shutdownNow drops captures that have not started yet. getOutputImage checks for null and
        // stops queuing work.
        if (savePicThreadPool != null) {
            savePicThreadPool.shutdownNow();
            savePicThreadPool = null;
        }
        mIncomingHeight = -1;
        mIncomingWidth = -1;
    }

    /**
     * Afterwards shaderList is null, so the shader chain in onDrawFrame is skipped.
     */
    public void releaseOpenGL() {
        if (null != mSurfaceTexture) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mGLRender !=null){
            mGLRender.destroy();
            mGLRender=null;
        }

        if ( mTextureProgram != null ){
            mTextureProgram.release();
            mTextureProgram = null;
        }

        synchronized (sharderListLock)
        {
            if (null != this.shaderList && this.shaderList.size() > 0)
            {
                for (QHVCInterfaceShader s : this.shaderList)
                {
                    s.releaseShader();
                }
                this.shaderList.clear();
                this.shaderList = null;
            }
            if (null != this.frameBuffer)
            {
                frameBuffer.release();
                frameBuffer = null;
            }
        }
    }
}
