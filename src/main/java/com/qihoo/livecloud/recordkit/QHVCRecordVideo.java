/*
 * Records camera video into files through a native recorder: it opens an Android camera, draws its
 * preview through an OpenGL renderer into a texture encoder, and passes each encoded frame, with a
 * timestamp computed here, to NativeRecord. setDisplayPreview must come before startPreview, which
 * opens the camera and builds the renderer. When the renderer's surface exists, its callback binds
 * the camera to that SurfaceTexture and starts a timer that asks for a render at the configured
 * frame rate. Start, stop, join, cancel, encode-method changes and camera switches all run in
 * order on one worker thread. Start and stop also hold start_lock, which the encoder callbacks
 * take too, so no frame is sent while the recording flag or the start time is changing.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.camera.CameraHelper;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.recordkit.render.RecordSurfaceRender;
import com.qihoo.livecloud.recordkit.render.RecordTextureEncoder;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.utils.FileUtils;
import com.qihoo.render.QHVCInterfaceShader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the camera, renderer, encoder, timers and native recorder for one recording session.
 * release shuts the worker down, so an instance is not meant to be reused after it.
 */
public class QHVCRecordVideo {

    private String TAG = "QHVCRecordVideo";

    private Camera mCamera;
    /**
     * Supported preview sizes, copied on the first resetCamera that finds this list null or empty.
     * Later resets reuse the copy, including after the facing is switched.
     */
    private List<Camera.Size> mCameraSizes = null;

    private CameraHelper mCameraHelper;

    /**
     * Makes releaseCamera run its teardown only once at a time. A call that arrives while another
     * release is in progress returns without touching the camera.
     */
    private AtomicBoolean releasingCamera = new AtomicBoolean(false);

    //摄像头方向
    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Context mContext;
    //============摄像头参数===================
    //默认预览分辨率720p竖屏
    private int previewWidth = 720;
    /**
     * Requested preview size. resetCamera fails unless the camera offers exactly this pair, in
     * either order.
     */
    private int previewHeight = 1280;

    // 相机参数
    protected Camera.Parameters cameraParameters = null;
    /**
     * Set only while resetCamera runs; the finally block clears it.
     */
    private boolean changeCameraLock;

    //=========编码模式===========
    protected int mEncodeMethod = 0;

    private NativeRecord nativeRecord;
    private QHVCVideoRecordConfig videoRecordConfig;

    private RecordSurfaceRender mRecordSurfaceRenderer;

    private RecordTextureEncoder mRecordTextureEncoder;

    private GLSurfaceView mGlSurfaceView;

    private SurfaceTexture mCurrentSurfacetexure;
    private ArrayList<QHVCInterfaceShader> shaderList = new ArrayList<QHVCInterfaceShader>();

    //=======设置录制存储路径===========
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";
    private QHVCRecordCallBack recordCallBack;

    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;

    private Timer mCallBackTimer;
    private TimerTask mCallBackTimerTask;

    /**
     * One thread, so the queued recording and camera tasks run one after another, in the order
     * they were submitted.
     */
    private ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();

    /**
     * Wall-clock milliseconds of the first accepted frame of the current segment; 0 means no frame
     * has anchored it yet. stopRecord sets it back to 0, so the next segment starts again at pts
     * 0.
     */
    public long startRecordTime;
    /**
     * Shared by the start and stop tasks and the encoder data callbacks. A frame therefore always
     * sees startRecordTime and isVideoDataStartTrans in a consistent state.
     */
    public final Object start_lock = new Object();
    public byte[] sps_pps = null;
    public int sps_ppsLengh = 0;
    /**
     * True while encoded frames should be passed to native. startRecord sets it; stopRecord or a
     * failed send clears it.
     */
    public AtomicBoolean isVideoDataStartTrans = new AtomicBoolean(false);
    /**
     * Divisor for the native timestamps; 2.0 makes one second of capture take 500 ms of pts.
     */
    public float recordSpeed = 1.0f;

    /**
     * Value returned by startNativeReocord. It is reported to onstart, onProcess, onStop and the
     * QoS segment dot.
     */
    public int recordId = -1;

    private QHVCVideoDataCallBack recordDataCallBack;
    private boolean isStartPreview = false;

    /**
     * Used only to log the frame rate. The fields are static, so every instance shares them, and
     * speedStartTime is never reset. Each frame logs 1000 divided by the ms since the previous
     * frame, e.g. 40 ms logs 25.
     */
    private static long speedStartTime = 0;
    private static long currentSpeedTime = 0;
    private static long lastSpeedTime = 0;

    public void setQosStats(QHVCRecordQOSStats mQosStats) {
        qosStats = mQosStats;
    }

    //==============设置屏幕横竖屏状态===================
    private int orientation;

    private QHVCRecordQOSStats qosStats;
    /**
     * Creates the native recorder with argument 1 and keeps its handle.
     */
    public QHVCRecordVideo(Context mContext) {
        this.mContext = mContext;
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(1);

    }

    public QHVCRecordVideo(Context mContext, SegmentInfo[] segmentInfos) {
        this.mContext = mContext;
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(1, segmentInfos);

    }

    /**
     * Uses a recorder built elsewhere. recordNativeHanle stays -1.
     */
    public QHVCRecordVideo(Context mContex, NativeRecord nativeRecord) {
        this.mContext = mContex;
        this.nativeRecord = nativeRecord;
    }

    public void setOrientation(int orientation) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setOrientation()----orientation:" + orientation);
        this.orientation = orientation;
    }

    public void setEncodeMethod(int encodeMethod) {

        // Runs on the single worker thread, so it is applied in order with start, stop, join and
        // camera switch requests; the caller waits for it, so a startPreview or prepare that
        // follows uses the new method. A request for method 0 becomes 1 when hardware coding is
        // unavailable.
        Future<?> applied = workThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                mEncodeMethod = encodeMethod;
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----mEncodeMethod:" + mEncodeMethod);
                if (mEncodeMethod == 0 && !isSupportHardwareCoding()) {
                    mEncodeMethod = 1;
                    RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----no supportHardware:" + mEncodeMethod);
                }
                nativeRecord.setEncodeMethod(mEncodeMethod);
            }
        });
        try {
            // Blocks the caller until the worker has run the task. Calling this from a task
            // already running on the worker would therefore wait on itself.
            applied.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hardware coding needs all three: an SDK newer than KITKAT, a model not on the blacklist, and
     * a nonzero value for the settings switch.
     */
    public static boolean isSupportHardwareCoding() {
        int blackListSupport = GPWebrtcSettings.getInstance().getEnableLiveHwEncodeH264();
        return isSupportBuildVersion() && isSupportModel() && blackListSupport != 0;
    }

    private static boolean isSupportBuildVersion() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    private static boolean isSupportModel() {
        String model = Build.MODEL;
        // Exact match on Build.MODEL, so a model string that only contains the listed name still
        // passes.
        Set<String> blackList = new HashSet<String>();
        blackList.add("Coolpad 8702D");
        return !blackList.contains(model);
    }

    public int getEncodeMethod() {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getEncodeMethod()----mEncodeMethod:" + mEncodeMethod);
        return mEncodeMethod;
    }

    public int getOrientation() {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getOrientation()----orientation:" + orientation);
        return orientation;
    }

    /**
     * Values of 0 or below are ignored. The method returns 0 in every case. The speed reaches the
     * renderer only if it already exists; otherwise initSurfaceRenderer picks up the stored value.
     */
    public int setRecordSpeed(float recordSpeed, int speedMode) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setRecordSpeed()----recordSpeed:" + recordSpeed + ",speedMode:" + speedMode);
        if (recordSpeed > 0) {
            this.recordSpeed = recordSpeed;
            if (mRecordSurfaceRenderer != null) {
                mRecordSurfaceRenderer.setRecordSpeed(recordSpeed);
            }
            if (nativeRecord != null) {
                nativeRecord.setSpeed(recordSpeed, speedMode);
            }
        }
        return 0;
    }

    public int setCameraExposure(float value) {
        if (mCamera == null)
            return 0;
        if (cameraParameters == null)
            return 0;
        // The value is a fraction of the maximum compensation, truncated toward zero, e.g. 0.5
        // with a max of 12 gives 6 and 0.9 with a max of 3 gives 2.
        int max = mCamera.getParameters().getMaxExposureCompensation();
        cameraParameters.setExposureCompensation((int) (value * max));
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setCameraExposure()----max:" + max + ",value:" + value + ",value*max:" + value * max);
        mCamera.setParameters(cameraParameters);
        return 0;
    }

    public boolean isSupportedCamerasFacingFront() {
        // Stops at the first front-facing camera. Returns false when the device reports no
        // cameras.
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){

                RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isSupportedCamerasFacingFront()");
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the facing. It takes effect at the next resetCamera, from startPreview or
     * switchCameraFacing.
     */
    public void setCameraFacing(int cameraFacing) {
        mCurrentCameraType = cameraFacing;
        RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----setCameraFacing---mCurrentCameraType：" + mCurrentCameraType);

    }

    /**
     * The facing flips at once, but the reopen is queued on the worker. isUseFrontCamera therefore
     * reports the new side before the new camera is open.
     */
    public int switchCameraFacing() {
        if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----switchCameraFacing---mCurrentCameraType：" + mCurrentCameraType);

        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    resetCamera();
                }
            });
        }

        return 0;
    }


    public boolean isUseFrontCamera() {
        return mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? true : false;
    }

    /**
     * Looks at the cached parameters of the open camera. It counts as supported only when the mode
     * list contains FLASH_MODE_ON.
     */
    public boolean isSupportedFlashLight() {
        if (mCamera == null) {
            RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----SupportedFlashLight  false");
            return false;
        }
        if (cameraParameters == null) {
            RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----SupportedFlashLight  false");
            return false;
        }

        List<String> supportedFlash = cameraParameters.getSupportedFlashModes();
        if (supportedFlash != null && supportedFlash.size() != 0) {
            return supportedFlash.contains(Camera.Parameters.FLASH_MODE_ON);
        } else {
            RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----SupportedFlashLight  false 0");
            return false;
        }
    }

    /**
     * True only when the cached mode is torch, which is the mode openFlashLight sets for "on".
     */
    public boolean isFlashLightOpen() {
        if (isSupportedFlashLight()) {
            String curFlashMode = cameraParameters.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(curFlashMode)) {
                RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isFlashLightOpen()  true");
                return true;
            }
        }
        RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isFlashLightOpen()  false");
        return false;
    }

    /**
     * Returns 1 after applying torch or off. Returns -1 when flash is unsupported or setParameters
     * throws.
     */
    public int openFlashLight(Boolean open) {

        try {
            if (!isSupportedFlashLight()) return -1;
            if (open) {
                RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----openFlashLight()  FLASH_MODE_ON");
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----openFlashLight()  FLASH_MODE_OFF");
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            mCamera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 1;
    }

    public boolean isSupporteZoom() {
        boolean isZoomSupported = false;
        if (mCamera != null && cameraParameters != null)
            isZoomSupported = cameraParameters.isZoomSupported();
        RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isSupporteZoom()  isZoomSupported:" + isZoomSupported);
        return isZoomSupported;
    }

    /**
     * Returns -1 when no camera is configured; otherwise it reads a fresh parameter set.
     */
    public int getCameraMaxZoom() {
        int maxZoom = -1;
        if (mCamera != null && cameraParameters != null)
            maxZoom = mCamera.getParameters().getMaxZoom();
        RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----getCameraMaxZoom()  maxZoom:" + maxZoom);
        return maxZoom;
    }

    /**
     * Clamps into 0..max, e.g. 50 with a max of 30 becomes 30 and -4 becomes 0. Applies the value
     * through a fresh parameter set, so the cached cameraParameters keeps its old zoom. Any
     * exception returns false.
     */
    public boolean setZoom(int value) {
        try {
            if (isSupporteZoom() == false) return false;
            if (value < 0) value = 0;
            else if (value > mCamera.getParameters().getMaxZoom()) value = mCamera.getParameters().getMaxZoom();

            Camera.Parameters param = mCamera.getParameters();
            param.setZoom(value);
            RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----setZoom()  value:" + value);
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Only stores the config. initSurfaceRenderer reads it for the encoder size, bitrate, fps and
     * key-frame interval, so it must come before startPreview to shape the encoder. stopRecord
     * reads its fps.
     */
    public int initVideoConfing(QHVCVideoRecordConfig config) {
        videoRecordConfig = config;
        return 0;
    }

    public void prepare() {
        if (nativeRecord != null) {
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * The view must be set before startPreview: resetCamera does nothing without it, and
     * initSurfaceRenderer installs the renderer on it. Requesting a GLES 2 context has to happen
     * before setRenderer, as GLSurfaceView requires.
     */
    public void setDisplayPreview(QHVCRecordSurfaceView glSurfaceView) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setDisplayPreview()----------");
        mGlSurfaceView = glSurfaceView;
        mGlSurfaceView.setEGLContextClientVersion(2);
    }

    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setVideoDataCallBack()----------");
        recordDataCallBack = callBack;
    }

    /**
     * The listener is ignored.
     */
    public void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener) {
    }

    private QHVCOutputImageCallBack mOutputImageCallBack;

    /**
     * Kept in a field so that a renderer created later also receives it.
     */
    public void setOutputImageDataCallBack(QHVCOutputImageCallBack mQHVCOutputImageCallBack) {
        mOutputImageCallBack = mQHVCOutputImageCallBack;
        if (mRecordSurfaceRenderer != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setOutputImageDataCallBack()----------");
            mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
        }
    }

    /**
     * Asks the renderer to capture its next output. A QoS photo dot is then recorded with the
     * view's current size, if stats and view are set.
     */
    public void getOutputImage() {
        if (mRecordSurfaceRenderer != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----getOutputImage()----------");
            mRecordSurfaceRenderer.setNeedCapture();
            if (qosStats == null || mGlSurfaceView == null) return;
            qosStats.dotRecordPhoto(mGlSurfaceView.getWidth(),mGlSurfaceView.getHeight(),"RGBA");
        }
    }

    /**
     * Only the first call opens the camera and builds the renderer, on the calling thread rather
     * than the worker. The flag is set even when the camera failed to open, so later calls do
     * nothing.
     */
    public int startPreview() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----startPreview()----------");

        if (!isStartPreview) {
            resetCamera();
            initSurfaceRenderer();
        }

        isStartPreview = true;
        return 0;
    }

    /**
     * For record type 1, segments go into a new temp_ subfolder named with the current time, so
     * each call uses a fresh directory. The directory and the video file's parent are created now.
     */
    public void setRecordSavePath(String mvideoPath, String mvideoSegmentFolder, QHVCRecordCallBack callBack) {
        videoPath = mvideoPath;
        videoSegmentFolder = mvideoSegmentFolder;
        recordCallBack = callBack;

        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setRecordSavePath()----------videoPath:"
                + mvideoPath + "-----videoSegmentFolder:" + mvideoSegmentFolder);


        if (nativeRecord.getRecordType() == 1) {
            videoSegmentFolder = videoSegmentFolder + "/temp_" + System.currentTimeMillis();
        }
        FileUtils.createDir(videoSegmentFolder);
        FileUtils.makeParentFile(videoPath);
    }

    /**
     * Queues the start and returns 0 at once. The real result arrives through
     * recordCallBack.onstart with the id from native.
     */
    public int startRecord() {

        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    synchronized (start_lock) {
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo---****" + "startRecord()****");
                        // Starts the 100 ms progress timer. It reports nothing until the first
                        // frame sets startRecordTime.
                        initCallBackTimer();

                        if (mRecordSurfaceRenderer != null) mRecordSurfaceRenderer.startEncode();
                        if (mRecordTextureEncoder != null) mRecordTextureEncoder.resumeEncoder();

                        if (nativeRecord != null) {
                            // For record type 1, the config and save paths are passed to native
                            // again on every start, and sent to the engine on the first.
                            if (nativeRecord.getRecordType() == 1) {
                                nativeRecord.setRecordConfig(videoRecordConfig, null);
                                nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
                                nativeRecord.setNativeRecordConfig();
                            }

                            // Set before the native start. Frames still wait on start_lock, so
                            // none reaches native until this block finishes.
                            isVideoDataStartTrans.set(true);
                            long startNativeTime = System.currentTimeMillis();
                            recordId = nativeRecord.startNativeReocord();
                            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----startRecord()---errorCode:" + recordId + ",coastTime:" + (System.currentTimeMillis() - startNativeTime));
                            if (recordCallBack != null) recordCallBack.onstart(recordId);
                        }
                    }
                }
            });
        }

        return 0;
    }

    public boolean isStartRecord() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----isStartRecord():" + isVideoDataStartTrans.get());
        return isVideoDataStartTrans.get();
    }

    /**
     * Queued behind any pending start, so a quick start then stop runs in that order.
     */
    public int stopRecord() {
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        unInitCallBackTimer();
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo---****" + "stopRecord()****");
                        // Clearing the anchor here makes the next startRecord begin again at pts
                        // 0.
                        startRecordTime = 0;
                        if (mRecordTextureEncoder != null) mRecordTextureEncoder.pauseEncoder();

                        // Returns after pausing the encoder when recording never began or a failed
                        // send already cleared the flag. In that case neither the native stop nor
                        // onStop runs.
                        if (!isVideoDataStartTrans.get()) {
                            return;
                        }
                        isVideoDataStartTrans.set(false);

                        long startNativeTime = System.currentTimeMillis();
                        int errorCode = nativeRecord.stopNativeReocord();

                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----stopNativeReocord()----------use:" + (System.currentTimeMillis() - startNativeTime));
                        // Duration is the last sent pts plus one frame interval at the current
                        // speed. 1000 / fps is integer division, e.g. temPts 4960, fps 25, speed 1
                        // gives 4960 + 40 = 5000.
                        long totleTime = temPts + (long) (1000 / videoRecordConfig.getFps() / recordSpeed);

                        if (qosStats != null) {
                            qosStats.dotRecordSeg(recordId, totleTime, recordSpeed, errorCode);
                        }
                        if (recordCallBack != null) {
                            //totleTime 视频的真实时长，经过录制倍速的变换
                            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----stopRecord()---errorCode:" + errorCode + ",totleTime:" + totleTime);
                            // Multiplying by the speed turns the pts span back into capture time,
                            // e.g. 2500 ms of pts at speed 2 reports 5000.
                            recordCallBack.onStop(recordId, (long) (totleTime * recordSpeed), errorCode);
                        }
                    }
                }
            });
        }

        return 0;
    }


    /**
     * Queued on the worker, so it starts only after any earlier stop has finished. Results come
     * through the join callback.
     */
    public int joinAllSegment(final QHVCJoinRecordCallBack callBack) {
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----joinAllSegment()----------");

                    if (nativeRecord != null) {
                        nativeRecord.startNativeCombine(callBack);
                    }
                }
            });
        }
        return 0;
    }

    /**
     * On the single worker this runs only after an earlier queued join task has returned.
     */
    public void cancelJoin() {
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----cancelJoin()----------");

                    if (nativeRecord != null) {
                        nativeRecord.cancelNativeCombine();
                    }
                }
            });
        }
    }


    //============分合拍预留接口============
    public long getRecordVideoDuration() {
        return 0;
    }

    /**
     * Returns -1 when there is no native recorder; otherwise native's own result.
     */
    public int setMusicBackgroud(BackgroundMusic music) {
        return nativeRecord != null ? nativeRecord.setNativeBackgroundMusic(music) : -1;
    }

    public int getMusicBackgroud(BackgroundMusic music) {
        return nativeRecord != null ? nativeRecord.getNativeBackgroundMusic(music) : -1;
    }

    /**
     * The index is clamped, e.g. -3 becomes 0, and 10 with two shaders becomes 2, which appends.
     * The GL thread then gets shaderList itself. Before startPreview the list is only stored, and
     * initSurfaceRenderer hands it over later.
     */
    public int addShader(QHVCInterfaceShader shader, int index) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----addShader()--------index：" + index);
        if (index < 0) {
            index = 0;
        } else if (index > shaderList.size()) {
            index = shaderList.size();
        }
        shaderList.add(index, shader);
        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
                }
            });
        }
        return 0;
    }

    /**
     * Removes the first equal entry; nothing happens if it is absent. The renderer is refreshed
     * the same way as in addShader.
     */
    public int removeShaders(QHVCInterfaceShader shader) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----removeShaders()--------");
        shaderList.remove(shader);
        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
                }
            });
        }
        return 0;
    }

    /**
     * Always returns null, as does getSegmentsPathList. The delete methods below always return 0.
     */
    public ArrayList<Object> getALLSegmentsInfo() {
        return null;
    }

    public ArrayList<String> getSegmentsPathList() {
       return null;
    }

    public int deleteLastPath() {
        return 0;
    }

    public int deleteLastSegmentByMS(long recordTime) {
        return 0;
    }
    public int deleteAllSegments() {
        return 0;
    }
    /**
     * Returns 0 when there is no native recorder.
     */
    public int getRecordCount() {
         return nativeRecord != null ? nativeRecord.getNativeRecordCount():0;
    }
    public int getRecordInfo(int index, SegmentInfo info) {
        return nativeRecord != null ? nativeRecord.getNativeRecordInfo(index, info) : -1;
    }

    public int getRecordInfos(SegmentInfo[] segment, int count) {
        return nativeRecord != null ? nativeRecord.getNativeReocrdInfos(segment, count) : -1;
    }

    /**
     * The camera is released first so no more preview frames arrive. Timers are cancelled before
     * the renderer and encoder teardown begins. Renderer and encoder release run on a new thread;
     * GL objects are freed on the GL thread.
     */
    public int release() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----****start release()----------");

        releaseCamera();

        unInitTimer();
        unInitCallBackTimer();

        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.release();
                    if (mRecordTextureEncoder != null) mRecordTextureEncoder.stopRecording();
                }
            }).start();

            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "release ---stopRecording()");
                    mRecordSurfaceRenderer.releaseOpenGL();
                }
            });

        }

        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.shutdown();
            try {
                // Waits with no practical limit for queued worker tasks, such as a pending stop,
                // to finish. This blocks the caller until they do.
                workThreadPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the executor makes later start, stop, join and switch calls do nothing. A
            // later setEncodeMethod would fail on the null executor.
            workThreadPoolExecutor = null;
        }


        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----****end release()----------");
        return 0;
    }

    private void unInitTimer() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----unInitTimer()----------");
        if (mFPSTimer != null) {
            mFPSTimer.cancel();
            mFPSTimer = null;
        }

        if (mFPSTimerTask != null) {
            mFPSTimerTask.cancel();
            mFPSTimerTask = null;
        }
    }

    private void unInitCallBackTimer() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----unInitCallBackTimer()----------");
        if (mCallBackTimer != null) {
            mCallBackTimer.cancel();
            mCallBackTimer = null;
        }

        if (mCallBackTimerTask != null) {
            mCallBackTimerTask.cancel();
            mCallBackTimerTask = null;
        }
    }

    /**
     * pts of the last frame sent to native. stopRecord reads it for the duration; it is not reset
     * between segments.
     */
    private long temPts = 0;

    //================RecordSurfaceRenderer===============
    //==============创建编码器=============

    private void initSurfaceRenderer() {

        RecordLogger.i(TAG, "LiveCloud---QHVCREcordVideo---initSurfaceRenderer()");
        mRecordTextureEncoder = new RecordTextureEncoder(mContext, mEncodeMethod);
        // Forwards raw and post data to the listener unchanged. Encoded and YUV frames first go to
        // native under start_lock, then to the listener.
        mRecordTextureEncoder.setVideoDataCallBack(new QHVCVideoDataCallBack() {
            @Override
            public void onRawData(byte[] recordData, int widith, int height) {
                if (recordDataCallBack != null) {
                    recordDataCallBack.onRawData(recordData, widith, height);
                }
            }

            @Override
            public void onPostData(SurfaceTexture surfaceTexture) {
                if (recordDataCallBack != null) {
                    recordDataCallBack.onPostData(surfaceTexture);
                }
            }

            @Override
            public void onEncodeData(byte[] recordData, int size, long pts, int frameType) {
                synchronized (start_lock) {

                    // This return leaves the whole method, so the listener below gets no encoded
                    // data while recording is off.
                    if (!isVideoDataStartTrans.get())
                        return;

                    long nativePts = 0;
                    // Until the segment is anchored, type 0 frames are dropped and type 1 sets the
                    // anchor at pts 0. Any other type is sent with pts 0 and leaves the anchor
                    // unset.
                    if (startRecordTime == 0) {
                        if (frameType == 0) {
                            RecordLogger.i("RecordKit", "VS_ANDROID_MEDIACODEC_FRAME");
                            return;
                        } else if (frameType == 1) {
                            startRecordTime = System.currentTimeMillis();
                            nativePts = 0;
                        }
                    } else {
                        // Elapsed wall-clock time divided by the speed, e.g. 3000 ms at speed 0.5
                        // gives 6000 and at speed 2 gives 1500.
                        nativePts = (long) ((System.currentTimeMillis() - startRecordTime) / recordSpeed);
                    }

                    if (nativeRecord != null) {

                        if (speedStartTime == 0) {
                            speedStartTime = System.currentTimeMillis();
                            lastSpeedTime = speedStartTime;
                        } else {
                            currentSpeedTime = System.currentTimeMillis();
                            long coustTime = currentSpeedTime - lastSpeedTime;
                            if(coustTime > 0) {
                                int fps = (int)(1000/coustTime);
                                RecordLogger.i(TAG, "-----------speed-------:" + fps);
                            }

                            lastSpeedTime = currentSpeedTime;
                        }

                        Log.i(TAG, "Time Delay: endNativeViedoData:" + System.currentTimeMillis() + "***nativePts:" + nativePts);
                        int errorCode = nativeRecord.sendNativeViedoData(recordData, size, nativePts, frameType);
                        RecordLogger.i(TAG, "QHVCRecordVideo----onEncodeData()---JCBSWT--nativePts:" + nativePts + "**diffPTS=" + (nativePts - temPts) );
                        temPts = nativePts;
                        RecordLogger.i("RecordKit", "sendNativeViedoData ret:" + errorCode);
                        // A failed send stops forwarding until the next startRecord and raises
                        // onError. The encoder keeps running.
                        if (errorCode != 0) {
                            isVideoDataStartTrans.set(false);
                            if (recordCallBack != null) {
                                recordCallBack.onError(QHVCRecordCallBack.ERROR_CODE_SEND_VIDEO_DATA, "视频录制出错，errorCode:" + errorCode);
                                RecordLogger.e("RecordKit", "视频录制出错，errorCode:" + errorCode);
                            }
                        }
                    }
                }

                // The listener gets the encoder's own pts, not the native one.
                if (recordDataCallBack != null) {
                    recordDataCallBack.onEncodeData(recordData, size, pts, frameType);
                }

            }

            @Override
            public void onYUVonPostData(byte[] ydata, int y_stride, byte[] udata, int u_stride, byte[] vdata, int v_stride, long pts, int frameType) {

                // Same gate as onEncodeData. Here the first frame of any type anchors the time,
                // and the pts is not divided by the speed.
                synchronized (start_lock) {

                    if (!isVideoDataStartTrans.get())
                        return;

                    long nativePts = 0;
                    if (startRecordTime == 0) {

                        startRecordTime = System.currentTimeMillis();
                        nativePts = 0;
                    } else {
                        nativePts = System.currentTimeMillis() - startRecordTime;
                    }

                    if (nativeRecord != null) {
                        nativeRecord.sendNativeYUVViedoData(ydata, y_stride, udata, u_stride, vdata, v_stride, nativePts, frameType);
                        RecordLogger.i("RecordKit", "START--onYUVonPostData()---nativePts:" + nativePts);
                    }

                }
                if (recordDataCallBack != null) {
                    recordDataCallBack.onYUVonPostData(ydata, y_stride, udata, u_stride, vdata, v_stride, pts, frameType);
                }

            }
        });

        // Created with the orientation and encode method current now. Later setOrientation or
        // setEncodeMethod calls do not rebuild it.
        mRecordSurfaceRenderer = new RecordSurfaceRender(mRendererCallback, mContext, orientation, mEncodeMethod, mRecordTextureEncoder);
        // Falls back to the builder defaults when initVideoConfing was never called.
        if (videoRecordConfig == null) {
            videoRecordConfig = new QHVCVideoRecordConfig.Builder().build();
        }
        mRecordSurfaceRenderer.setEncodeSize(videoRecordConfig.getVideoWidth(), videoRecordConfig.getVideoHeight());
        mRecordSurfaceRenderer.setBitrate(videoRecordConfig.getVideoBitrate());
        mRecordSurfaceRenderer.setMaxFps(videoRecordConfig.getFps());
        mRecordSurfaceRenderer.setIframeInterval((int) videoRecordConfig.getKeyFrameInterval());
        mRecordSurfaceRenderer.setRecordSpeed(recordSpeed);
        if (mOutputImageCallBack != null) {
            mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
        }
        mRecordSurfaceRenderer.refreshSharderList(shaderList, null);

        mGlSurfaceView.setRenderer(mRecordSurfaceRenderer);
        // Frames are drawn only when requested. The FPS timer started in onSurfaceCreated supplies
        // those requests.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        if (mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread, after resetCamera has created mCameraHelper on the
                    // calling thread.
                    mRecordSurfaceRenderer.setCameraPreviewSize(previewWidth, previewHeight, isUseFrontCamera(), mCameraHelper.getVideoOrientation(mCurrentCameraType));
                }
            });
        }

    }

    /**
     * Called by the renderer once its SurfaceTexture exists. This is the only place where the
     * camera is bound to the texture and its preview is started.
     */
    RecordSurfaceRender.RendererCallback mRendererCallback = new RecordSurfaceRender.RendererCallback() {
        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
            RecordLogger.i(TAG, "LiveCloud------onSurfaceCreated");
            mCurrentSurfacetexure = surfaceTexture;

            // With no open camera, the preview is not started here. The FPS timer still starts.
            if (mCamera != null) {
                try {
                    mCamera.setPreviewTexture(mCurrentSurfacetexure);
                    setPreViewCallbackWithBuffs();

                    mCamera.startPreview();
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                    RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:" + e1.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:" + e.toString());
                }

            }

            if (videoRecordConfig == null) {
                videoRecordConfig = new QHVCVideoRecordConfig.Builder().build();
            }
            // The timer and task are created only once. A later surface creation keeps the first
            // rate.
            initControlFPSTimer(videoRecordConfig.getFps());
        }

        @Override
        public void onSurfaceChanged(SurfaceTexture surfaceTexture) {

        }

    };

    /**
     * Period is 1000 / fps ms, e.g. 30 gives 33 and 25 gives 40. A value of 0 or below uses 33.
     * Values above 1000 give a period of 0, which Timer.scheduleAtFixedRate rejects with an
     * exception.
     */
    private void initControlFPSTimer(int videoFPS) {
        if (mFPSTimer == null)
            mFPSTimer = new Timer();

        if (mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {

                    if (mGlSurfaceView != null) mGlSurfaceView.requestRender();
                }
            };

            if (videoFPS > 0) 
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0, 1000 / videoFPS);
             else
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0, 33);
        }

    }

    /**
     * Every 100 ms it reports wall-clock time since the first frame of the segment. It is created
     * once per start and cancelled on stop or release.
     */
    private void initCallBackTimer() {
        if (mCallBackTimer == null)
            mCallBackTimer = new Timer();

        if (mCallBackTimerTask == null) {
            mCallBackTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (recordCallBack != null && startRecordTime != 0)
                        recordCallBack.onProcess(recordId, System.currentTimeMillis() - startRecordTime);
                }
            };

            mCallBackTimer.scheduleAtFixedRate(mCallBackTimerTask, 0, 100);
        }
    }


    //打开摄像头
    public synchronized void resetCamera() {
        if (changeCameraLock || mGlSurfaceView == null) return;

        RecordLogger.i(TAG, "LiveCloud------resetCamera()----mCurrentCameraType:" + mCurrentCameraType);
        changeCameraLock = true;
        try {
            if (mCamera != null) {
                releaseCamera();
            }

            if (mCamera == null) {
                if (mCameraHelper == null) {
                    mCameraHelper = new CameraHelper();
                }
                if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = mCameraHelper.openFrontCamera();
                } else {
                    // Any facing value other than front is turned into back.
                    mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                    mCamera = mCameraHelper.openBackCamera();
                }
            }


            // If opening fails, the method returns with no camera; onSurfaceCreated will then skip
            // the preview.
            if (mCamera == null) return;
            Camera.Parameters parameters = mCamera.getParameters();

            if (mCameraSizes == null || mCameraSizes.size() == 0) {
                List<Camera.Size> supportSizes = parameters.getSupportedPreviewSizes();

                if (supportSizes == null) return;


                mCameraSizes = new ArrayList<Camera.Size>();
                for (Camera.Size temp : supportSizes) {
                    RecordLogger.e(TAG, "LiveCloud" + temp.width + "===支持的size===" + temp.height);
                    mCameraSizes.add(temp);
                }

                if (mCameraSizes.size() == 0)
                    return;

            }

            boolean b_find_preview_size = false;

            // In orientation 2 a camera size must have the longer preview field as its long side,
            // as setPreviewSize below sets it. Otherwise the long side must be previewHeight and
            // the short side previewWidth, e.g. 1280x720 for the default 720x1280.
            if (orientation == 2) {
                for (Camera.Size size : mCameraSizes) {
                    if (size == null) continue;
                    int max = Math.max(size.width, size.height);
                    int min = Math.min(size.width, size.height);
                    if (max == Math.max(previewWidth, previewHeight) && min == Math.min(previewWidth, previewHeight)) {
                        b_find_preview_size = true;
                        break;
                    }
                }
            } else {
                for (Camera.Size size : mCameraSizes) {
                    if (size == null) continue;
                    int max = Math.max(size.width, size.height);
                    int min = Math.min(size.width, size.height);
                    if (max == previewHeight && min == previewWidth) {
                        b_find_preview_size = true;
                        break;
                    }
                }
            }

            // Without an exact size match the camera is released and mCamera is left null.
            if (!b_find_preview_size) {
                releaseCamera();
                return; // return failed
            }


            // Applies the focus mode straight to the camera before the other settings below.
            setCameraFocusMode(mCamera, parameters);


            parameters.setPreviewFormat(ImageFormat.NV21);
            int max = Math.max(previewWidth, previewHeight);
            int min = Math.min(previewWidth, previewHeight);
            // The camera always gets the longer side as width, e.g. 720x1280 is requested as
            // 1280x720.
            parameters.setPreviewSize(max, min);
            RecordLogger.i(TAG, "LiveCloud------initCamera():orientation:" + orientation);
            if (orientation == 2) {
                mCamera.setDisplayOrientation(0);
            } else {
                mCamera.setDisplayOrientation(90);
            }

            cameraParameters = parameters;
            mCamera.setParameters(parameters);

            // After a camera switch, the renderer gets the new facing and orientation on the GL
            // thread.
            if (mRecordSurfaceRenderer != null) {
                mGlSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRecordSurfaceRenderer.setOrientation(isUseFrontCamera(), mCameraHelper.getVideoOrientation(mCurrentCameraType));
                    }
                });
            }

        } catch (Exception e) {
            RecordLogger.e(TAG, "LiveCloud------initCamera():e:" + e.toString());
            e.printStackTrace();
        } finally {
            changeCameraLock = false;
        }
    }

    /**
     * Installs a plain callback without buffers. Every preview frame then reaches
     * mPreviewCallback.
     */
    private void setPreViewCallbackWithBuffs() {
        if (mCamera != null)
            mCamera.setPreviewCallback(mPreviewCallback);
    }

    /**
     * Passes the raw NV21 preview bytes on, with previewWidth and previewHeight as the stated
     * size.
     */
    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (recordDataCallBack != null) {
                recordDataCallBack.onRawData(bytes, previewWidth, previewHeight);
            }
        }
    };

    /**
     * Chosen once when the class loads, from Build.MODEL. setCameraFocusMode uses it to prefer
     * auto focus.
     */
    public static boolean bAutoFocus;

    // Auto focus only on the listed models; SM-N9008 is excluded
    static {
        if ((Build.MODEL.contains("GT-I9505")
                || Build.MODEL.contains("GT-I9506")
                || Build.MODEL.contains("GT-I9500")
                || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919")
                || Build.MODEL.contains("SCH-I545")
                || Build.MODEL.contains("SPH-L720")
                || Build.MODEL.contains("GT-I9508")
                || Build.MODEL.contains("SHV-E300")
                || Build.MODEL.contains("SCH-R970")
                || Build.MODEL.contains("SM-N900")
                || Build.MODEL.contains("LG-D801"))
                && !Build.MODEL.contains("SM-N9008")) {
            bAutoFocus = true;
        } else {
            bAutoFocus = false;
        }
    }

    /**
     * Can be called from release, from resetCamera, or directly. The compareAndSet keeps two
     * threads from tearing down the same camera.
     */
    public void releaseCamera() {
        RecordLogger.i(TAG, "LiveCloud------releaseCamere()");

        if (null != mCamera && releasingCamera.compareAndSet(false, true)) {
            try {

                // Callbacks are cleared before stopping the preview, so no frame is delivered into
                // a camera that is being released.
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.lock();
                mCamera.release();
                mCamera = null;

            } catch (RuntimeException e) {
                RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:" + e.toString());
            }
            releasingCamera.set(false);
        }
    }

    /**
     * Prefers auto focus on the listed models when it is offered, then continuous video, then
     * infinity. Returns false when the camera offers none of them, reports no modes, or rejects
     * the change.
     */
    private boolean setCameraFocusMode(Camera camera, Camera.Parameters parameters) {
        String focusMode = null;
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }

        if (bAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        try {
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
            } else {
                return false;
            }
        } catch (Exception e) {
            parameters.setFocusMode(parameters.getFocusMode());//retain previous focus mode
            return false;
        }
        return true;
    }


    /**
     * Handle from createRecordNative, or -1 when a NativeRecord was passed in. It is only stored.
     */
    private long recordNativeHanle = -1;


    /**
     * The listener type that setSurfaceTextureListener accepts; none of its methods is called
     * here.
     */
    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onFirstFrameAvailable();
    }
}
