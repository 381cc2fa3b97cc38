/*
 * Drives a capture-and-record session by joining a native recorder, created in the constructor,
 * with a video recorder and an audio recorder that share it and one QoS stats object. Most public
 * methods check a component for null and forward to it, returning a fixed fallback (false, 0 or
 * -1) once release has cleared the fields. The data callbacks are only stored when set: the video
 * one also reaches the video recorder in startPreview, and the audio one reaches the audio
 * recorder only in startRecord, so each must be set before that call. pausePreview and
 * resumePreview run in order on one worker thread, and segment deletion and queries go straight to
 * the native recorder through BackCutParam. release drains that thread, frees both recorders and
 * destroys the native recorder on a separate thread.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.os.Build;

import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackCutParam;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.render.QHVCInterfaceShader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 直播云录制类 1.获取摄像头与麦克风配置 2.设置麦克风采集与视频采集,并进行均衡
 */
public class QHVCRecordKit {
    /**
     * Tag passed to every RecordLogger call in this class.
     */
    private String TAG = "QHVCRecordKit";
    private QHVCRecordVideo videoRecord;
    private QHVCRecordAudio audioRecord;
    private NativeRecord nativeRecord;
    /**
     * Handle returned by createRecordNative; here it is only used, as a decimal string, to
     * identify the QoS stats object.
     */
    private long recordNativeHanle;

    /**
     * Held until startPreview hands it to the video recorder; the native recorder receives it as
     * soon as it is set.
     */
    private QHVCVideoDataCallBack recordVideoDataCallBack;
    /**
     * Only stored when set; startRecord passes it to the audio recorder, so a callback set after
     * startRecord is not used until the next startRecord.
     */
    private QHVCAudioDataCallBack recordAudioDataCallBack;

    /**
     * Kept so startPreview can report the same configuration to the QoS stats that
     * initRecordConfing gave the recorders.
     */
    private QHVCVideoRecordConfig videoRecordConfig;
    private QHVCAudioRecordConfig audioRecordConfig;
    /**
     * These defaults are never forwarded; the recorders only receive the paths given to
     * setRecordSavePath.
     */
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";
    private QHVCRecordCallBack recordCallBack;

    private QHVCRecordQOSStats qosStats;
    /**
     * Refreshed from QHVCAppAuth on each startRecord call.
     */
    private int currAuthStatus; //鉴权状态

    /**
     * A single thread runs the pause and resume tasks one at a time in submission order, so a
     * pause followed by a resume cannot overlap; release shuts it down and sets it to null.
     */
    private ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds the native recorder first because both Java recorders take it; the audio recorder is
     * also handed the video recorder, so video must be created before audio, and all three share
     * one QoS stats object.
     */
    public QHVCRecordKit(Context mContext) {
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(0);

        qosStats = new QHVCRecordQOSStats(recordNativeHanle + "");
        videoRecord = new QHVCRecordVideo(mContext, nativeRecord);
        audioRecord = new QHVCRecordAudio(mContext, nativeRecord, videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }

    /**
     * Same setup as the other constructor, but the native recorder is created with the given
     * segment list; a null list still goes to createRecordNative, and only the log line is
     * skipped.
     */
    public QHVCRecordKit(Context mContext, SegmentInfo[] segmentInfos) {
        nativeRecord = new NativeRecord();

        if (segmentInfos != null) {
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----QHVCRecordKit()----segmentInfos:" + Arrays.toString(segmentInfos));
        }

        recordNativeHanle = nativeRecord.createRecordNative(0, segmentInfos);

        qosStats = new QHVCRecordQOSStats(recordNativeHanle + "");
        videoRecord = new QHVCRecordVideo(mContext, nativeRecord);
        audioRecord = new QHVCRecordAudio(mContext, nativeRecord, videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }

    /**
     * 设置录制旋转角度，默认竖屏录制 0 竖屏；　180/270 非竖屏
     *
     * @param orientation 录制旋转角度 0/90/180/270
     */
    public void setOrientation(int orientation) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setOrientation()----orientation:" + orientation);
        videoRecord.setOrientation(orientation);
    }

    /**
     * 获取录制旋转角度，默认竖屏
     *
     * @return 旋转角度
     */
    public int getOrientation() {
        // Falls back to 0, portrait, once release has cleared the video recorder.
        return videoRecord == null ? 0 : videoRecord.getOrientation();
    }

    /**
     * 设置录制编码方式
     *
     * @param encodeMethod 录制编码与渲染方式
     */
    public void setEncodeMethod(int encodeMethod) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setEncodeMethod()----mEncodeMethod:" + encodeMethod);
        if (videoRecord != null) {
            videoRecord.setEncodeMethod(encodeMethod);
        }
    }

    /**
     * 是否支持硬编码
     * 可以使用此接口决策是否对编码方式设置
     * @return 是否支持硬编码（true:支持，false:不支持）
     */
    public static boolean isSupportedEnc() {
        // A zero value from the global settings turns hardware H.264 encoding off whatever the
        // device is.
        int blackListSupport = GPWebrtcSettings.getInstance().getEnableEditHwEncH264();
        // All three checks must pass: for example, a device on API 19 gets false even when the
        // setting is non-zero and its model is not blacklisted.
        return isSupportBuildVersion() && isSupportModel() && blackListSupport != 0 ? true: false;
    }

    /**
     * 是否支持
     *
     * @return 是否支持（true:支持，false:不支持）
     */
    private static boolean isSupportBuildVersion() {
        // KITKAT is API level 19, so only API 20 and later pass.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT; //>19支持该功能， <=19时不支持
    }

    /**
     * 是否支持
     *
     * @return 是否支持（true:支持，false:不支持）
     */
    private static boolean isSupportModel() {
        String model = Build.MODEL;
        // The set is rebuilt on every call and compared with Build.MODEL as an exact,
        // case-sensitive string.
        Set<String> blackList = new HashSet<>(); //不支持的机型黑名单
        blackList.add("Coolpad 8702D");
        return !blackList.contains(model);
    }

    public int getEncodeMethod(){
        return videoRecord.getEncodeMethod();
    }

    /**
     * 设置录制加速
     *
     * @param recordSpeed 录制加速
     */
    public int setRecordSpeed(float recordSpeed) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:" + recordSpeed);
        // Uses mode 2, speeding up the audio and scaling the picture to match, and returns 0
        // whatever the recorders do.
        setRecordSpeed(recordSpeed, 2);
        return 0;
    }

    /**
     * 设置录制加速
     *
     * @param recordSpeed 录制加速
     * @param speedMode 录制加速模式， 0：对图像进行倍速，丢弃音频  1：对音频进行倍速，画面渲染慢动作
     *                               2：对音频进行倍速，画面等比例加速
     */
    public int setRecordSpeed(float recordSpeed, int speedMode) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:" + recordSpeed + ",speedMode:" + speedMode);
        if (videoRecord != null) {
            // The same speed and mode go to both recorders, so audio and video timing is changed
            // by one call.
            videoRecord.setRecordSpeed(recordSpeed, speedMode);
        }
        if (audioRecord != null) {
            audioRecord.setRecordSpeed(recordSpeed, speedMode);
        }
        return 0;
    }

    /**
     * 设置摄像头的曝光
     *
     * @param value 0.0~1.0，亮-->暗
     * @return 成功返回0
     */
    public int setCameraExposure(float value) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setCameraExposure()----value:" + value);
        if (videoRecord != null) {
            // Returns 0 even when the video recorder has been released and nothing was applied.
            videoRecord.setCameraExposure(value);
        }
        return 0;
    }

    /**
     * 设置静音，直播过程中可以通过该接口设置静音功能
     *
     * @param mute 是否静音，true静音，false不静音
     */
    public void setMute(boolean mute) {
        if (audioRecord != null) {
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setMute()----mute:" + mute);
            // Muting is applied only through the audio recorder; after release this part is
            // skipped.
            audioRecord.setMute(mute);
        }
        if (qosStats != null) {
            // The mute change is counted in the QoS stats even when no audio recorder is left.
            qosStats.dotRecroddMute(mute);
        }
    }

    /**
     * 当前是否已经静音
     *
     * @return 是否静音，true静音，false不静音
     */
    public boolean isMute() {
        if (audioRecord != null) {
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----isMute():" + audioRecord.isMute());
            return audioRecord.isMute();
        } else {
            return false;
        }
    }

    /**
     * 是否支持前置摄像头
     *
     * @return 是否支持前置摄像头，true支持，false不支持
     */
    public boolean isSupportedCamerasFacingFront() {
        // Each camera query below returns a fixed fallback such as false or -1 after release
        // instead of touching the camera.
        if (videoRecord == null) {
            return false;
        }
        return videoRecord.isSupportedCamerasFacingFront();
    }

    /**
     * 设置前后摄像头的类型
     *
     * @param cameraFacing 前后摄像头类型
     */
    public void setCameraFacing(int cameraFacing) {
        if (videoRecord == null) {
            return;
        }
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setCameraFacing():cameraFacing" + cameraFacing);
        videoRecord.setCameraFacing(cameraFacing);
    }

    /**
     * 切换前后摄像头，不支持前置摄像头时，切换到后置摄像头
     *
     * @return 成功为0
     */
    public int switchCameraFacing() {
        if (videoRecord == null) {
            // -1 tells the caller that no video recorder exists; otherwise the recorder's own
            // result is returned.
            return -1;
        }
        return videoRecord.switchCameraFacing();
    }

    /**
     * 当前是否为前置摄像头
     *
     * @return 是否是前置摄像头，true前置，false后置
     */
    public boolean isUseFrontCamera() {
        if (videoRecord == null) {
            return false;
        }
        return videoRecord.isUseFrontCamera();
    }

    /**
     * 是否支持闪光灯功能
     *
     * @return true 支持，false 不支持
     */
    public boolean isSupportedFlashLight() {
        if (videoRecord == null) {
            return false;
        }
        return videoRecord.isSupportedFlashLight();
    }

    /**
     * 获取闪光灯状态
     *
     * @return true 闪光灯开启，false 闪光灯关闭
     */
    public boolean isFlashLightOpen() {
        if (videoRecord == null) {
            return false;
        }
        return videoRecord.isFlashLightOpen();
    }

    /**
     * 开关闪光灯,部分机型切换时，不支持后置闪关灯。
     *
     * @param open true 开启，false 关闭
     * @return 返回0为成功，-1为其他错误
     */
    public int openFlashLight(Boolean open) {
        if (videoRecord == null) {
            return -1;
        }
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----openFlashLight():open" + open);
        // Returns the video recorder's code unchanged, so 0 or -1 come from there.
        return videoRecord.openFlashLight(open);
    }

    /**
     * 判断当前机型的摄像头是否支持缩放
     *
     * @return true 支持，false 不支持
     */
    public boolean isSupporteZoom() {
        if (videoRecord == null) {
            return false;
        }
        return videoRecord.isSupporteZoom();
    }

    /**
     * 获取当前允许的最大缩放比例
     *
     * @return 返回最大缩放
     */
    public int getCameraMaxZoom() {
        // -1 marks the released state, which cannot be confused with a real maximum zoom.
        if (videoRecord == null) {
            return -1;
        }
        return videoRecord.getCameraMaxZoom();
    }

    /**
     * 调整摄像头焦距
     *
     * @param value 缩放曝光
     * @return true 同意调整，false 不允许调整
     */
    public boolean setZoom(int value) {
        if (videoRecord == null) {
            return false;
        }
        // Forwards the value unchecked; the video recorder decides whether the zoom is accepted.
        return videoRecord.setZoom(value);
    }

    /**
     * 初始化录制参数
     *
     * @param videoRecordConfig 视频录制参数，包括分辨率与帧率 @see QHVCVideoRecordConfig
     * @param audioRecordConfig 音频录制参数，包括音频采样率与声道数 @see QHVCAudioRecordConfig
     * @return 成功为0
     */
    public int initRecordConfing(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioRecordConfig) {
        // Both configs are stored before anything is forwarded, so startPreview later reports
        // exactly these values; null configs are forwarded as they are, and only their log lines
        // are skipped.
        this.videoRecordConfig = videoRecordConfig;
        this.audioRecordConfig = audioRecordConfig;
        if (videoRecord != null) {
            if (videoRecordConfig != null) {
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():videoRecordConfig" + videoRecordConfig.toString());
            }
            videoRecord.initVideoConfing(videoRecordConfig);
        }

        if (audioRecord != null) {
            if (audioRecordConfig != null) {
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():audioRecordConfig" + audioRecordConfig.toString());
            }
            audioRecord.initAudioConfing(audioRecordConfig);
        }

        if (qosStats != null) {
            // The QoS stats record the configuration here and again when preview starts.
            qosStats.dotRecordConfig(videoRecordConfig, audioRecordConfig);
        }

        if (nativeRecord != null) {
            // The native recorder also gets both configs, so the capture side and the native side
            // work from the same settings.
            nativeRecord.setRecordConfig(videoRecordConfig, audioRecordConfig);
        }

        return 0;
    }

    /**
     * 设置预览渲染
     *
     * @param glSurfaceView 预览渲染视图
     */
    public void setDisplayPreview(QHVCRecordSurfaceView glSurfaceView) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setDisplayPreview()----------");
        if (videoRecord != null) {
            videoRecord.setDisplayPreview(glSurfaceView);
        }
    }

    /**
     * 提前进行录制配置,优化首开耗时
     */
    public void prepare() {
        if (nativeRecord != null) {
            // Only forwards to the native recorder; after release this does nothing.
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * 设置视频帧观察者
     *
     * @param callBack 视频帧回调数据
     */
    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setVideoDataCallBack()----------");
        // Stored as well as forwarded so startPreview can also give it to the video recorder.
        recordVideoDataCallBack = callBack;
        if (nativeRecord != null) {
            nativeRecord.setVideoDataCallBack(callBack);
        }
    }

    /**
     * 设置音频帧观察者
     *
     * @param callBack 音频回调
     */
    public int setAudioDataCallback(QHVCAudioDataCallBack callBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setAudioDataCallback()----------");
        // Always returns 0; nothing is checked or forwarded at this point.
        recordAudioDataCallBack = callBack;
        return 0;
    }

    /**
     * 设置视频导出图片接口回调
     *
     * @param mQHVCOutputImageCallBack 图片回调
     */
    public void setOutputImageDataCallBack(QHVCOutputImageCallBack mQHVCOutputImageCallBack) {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setOutputImageDataCallBack()----------");
            // Images requested with getOutputImage are delivered through this callback.
            videoRecord.setOutputImageDataCallBack(mQHVCOutputImageCallBack);
        }
    }

    /**
     * 导出视频当前帧图片
     */
    public void getOutputImage() {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getOutputImage()----------");
            // Does nothing once the video recorder has been released.
            videoRecord.getOutputImage();
        }
    }

    /**
     * 拉起摄像头，获取预览视图，设置配置
     *
     * @return 成功为0
     */
    public int startPreview() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startPreview()----------");
        if (videoRecord != null) {
            // Preview starts before the video callback is attached; if setVideoDataCallBack was
            // never called, null is passed.
            videoRecord.startPreview();
            videoRecord.setVideoDataCallBack(recordVideoDataCallBack);
        }

        if (qosStats != null) {
            // Counts the capture start with the configs kept by initRecordConfing, which are null
            // if that method was not called first.
            qosStats.dotRecordCapture(videoRecordConfig, audioRecordConfig);
        }

        // Always returns 0, even when no video recorder exists.
        return 0;
    }

    /**
     * 切换后端运行，暂停相机激活，暂停音频采集
     */
    public void pausePreview() {
        if (workThreadPoolExecutor != null) {
            // Queued on the worker thread, so the call returns before the camera is released;
            // after release the executor is null and the call does nothing.
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (videoRecord != null) {
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------pausePreview()----------");
                        // The camera is released rather than held, and resumePreview brings it
                        // back with resetCamera.
                        videoRecord.releaseCamera();
                    }
                    if (audioRecord != null) {
                        audioRecord.pauseAudioCollect();
                    }
                }
            });
        }
    }

    /**
     * 切换前端运行，激活相机，恢复音频采集
     */
    public void resumePreview() {
        if (workThreadPoolExecutor != null) {
            // Queued behind any earlier pause task, so resetting the camera always follows a
            // pending release.
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------resumePreview----------");
                    if (videoRecord != null) {
                        videoRecord.resetCamera();
                    }
                    if (audioRecord != null) {
                        audioRecord.resumeAudioCollect();
                    }
                }
            });
        }

    }

    /**
     * 设置录制文件与分段文件的保存路径
     *
     * @param videoPath 录制视频的路径名
     * @param videoSegmentFolder 分片录制的路径名，用于存储分片文件
     * @param callBack 录制回调
     */
    public void setRecordSavePath(String videoPath, String videoSegmentFolder, QHVCRecordCallBack callBack) {
        // The same paths and callback go to all three recorders, so the audio, video and native
        // sides write to the same folders.
        this.videoPath = videoPath;
        this.videoSegmentFolder = videoSegmentFolder;
        recordCallBack = callBack;
        RecordLogger.i(TAG, "LiveCloud---QHVCRecordKit--setRecordSavePath()---videoPath:" + videoPath + ",videoSegmentFolder:" + videoSegmentFolder);
        if (audioRecord != null) {
            audioRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
        }

        if (videoRecord != null) {
            videoRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
        }

        if (nativeRecord != null) {
            nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
        }
    }

    /**
     * 开始录制
     *
     * @return 成功为0, 失败为错误码, 可以判断是否鉴权成功
     */
    public int startRecord() {
        // The authorisation status is read again on each start rather than cached from an earlier
        // call.
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        // 1 为鉴权成功
        if (currAuthStatus != 1) {
            // The raw status is returned to the caller, so any value other than 1 stops the start
            // before either recorder is touched.
            return currAuthStatus;
        }
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startRecord()----------");

        if (audioRecord != null) {
            // The stored audio callback is attached just before audio capture starts, and audio
            // starts before video.
            audioRecord.setAudioDataCallback(recordAudioDataCallBack);
            audioRecord.startRecord();
        }
        if (videoRecord != null) {
            videoRecord.startRecord();
        }
        return 0;
    }

    /**
     * 查看是否正在录制
     *
     * @return 是否正在录制，true正在录制，false停止录制
     */
    public boolean isStartRecord() {
        if (videoRecord != null) {
            // Reports only the video recorder's state; after release it is false.
            return videoRecord.isStartRecord();
        } else {
            return false;
        }
    }

    /**
     * 停止录制
     *
     * @return 成功为0
     */
    public int stopRecord() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----stopRecord()----------");
        if (audioRecord != null) {
            // Audio is stopped before video, the same order as in startRecord.
            audioRecord.stopRecord();
        }
        if (videoRecord != null) {
            videoRecord.stopRecord();
        }
        return 0;
    }

    /**
     * 拼接分段录制文件
     *
     * @param callBack 拼接过程的监听回调函数
     */
    public int joinAllSegment(QHVCJoinRecordCallBack callBack) {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----joinAllSegment()----------");
            // Returns 0 whether or not a joiner ran; progress and results come only through the
            // callback.
            videoRecord.joinAllSegment(callBack);
        }
        return 0;
    }

    /**
     * 设置背景音乐，利用该接口设置背景音乐
     *
     * @param bgMusic 背景音乐 @see BackgroundMusic
     * @return 成功为0, 小于0为异常。
     */
    public int setMusicBackgroud(BackgroundMusic bgMusic) {
        if (videoRecord != null) {
            if (bgMusic != null) {
                RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setMusicBackgroud()----------music:" + bgMusic.toString());
            }
            // Returns the video recorder's code, or -1 once it has been released.
            return videoRecord.setMusicBackgroud(bgMusic);
        }
        return -1;
    }

    /**
     * 获取设置好的背景音乐
     *
     * @param music 背景音乐 @see BackgroundMusic
     * @return 成功为0, 小于0为异常。
     */
    public int getMusicBackgroud(BackgroundMusic music) {
        if (videoRecord != null) {
            // Fills the passed object and returns the video recorder's code; -1 means nothing was
            // written.
            return videoRecord.getMusicBackgroud(music);
        }
        return -1;
    }

    /**
     * 取消合成
     * @return  成功为0
     */
    public int cancelJoin() {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----cancelJoin()");
            videoRecord.cancelJoin();
        }
        return 0;
    }

    /**
     * 添加Shader效果
     * @param shader Shader效果
     * @param levelIndex 设置效果的参数（美颜传0-5，其他效果默认为0）
     * @return 成功为0，小于0为异常
     */
    public int addShader(QHVCInterfaceShader shader, int levelIndex){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----addShader()----------index:" + levelIndex);
        if (videoRecord != null) {
            // The video recorder's own result is not checked; 0 only means the shader was passed
            // on.
            videoRecord.addShader(shader, levelIndex);
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 删除Shader效果
     * @param shader 被删除的效果
     * @return 成功为0，小于0为异常
     */
    public int removeShaders(QHVCInterfaceShader shader) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----removeShaders()----------");
        if (videoRecord != null) {
            videoRecord.removeShaders(shader);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 删除当前最近一个片段
     *
     * @return 回删的错误码，-1为录制未初始化
     */
    public int deleteLastPath() {
        // Stays -1 when the native recorder has been released; otherwise it holds the native
        // back-cut code.
        int errorCode = -1;
        if (nativeRecord != null) {
            BackCutParam param = new BackCutParam();
            // A count of 1 removes only the latest segment.
            param.setBack_cut_count(1);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteLastPath()");
            errorCode = nativeRecord.nativeBackcut(param);
        }
        return errorCode;
    }

    /**
     * 按时长回删最后录制的视频
     *
     * @param deleteTime 回删时长（毫秒）
     * @return 回删的错误码，-1为录制未初始化
     */
    public int deleteLastSegmentByMS(long deleteTime) {
        int errorCode = -1;
        if (nativeRecord != null) {
            BackCutParam param = new BackCutParam();
            // The duration is in milliseconds; the segment count is left at the BackCutParam
            // default.
            param.setDuration(deleteTime);
            errorCode = nativeRecord.nativeBackcut(param);
        }
        return errorCode;
    }

    /**
     * 删除所有分段视频
     *
     * @return 回删的错误码，-1为录制未初始化
     */
    public int deleteAllSegments() {
        int errorCode = -1;
        if (nativeRecord != null) {
            BackCutParam param = new BackCutParam();
            // A count of 0 is what this method sends to ask for all segments, unlike the 1 used by
            // deleteLastPath.
            param.setBack_cut_count(0);
            errorCode = nativeRecord.nativeBackcut(param);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteAllSegments(),errorCode:" + errorCode);
        }
        return errorCode;
    }

    /**
     * 获取当前已录制信息
     *
     * @return 录制记录条目数
     */
    public int getRecordCount() {
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordCount()");
            // Returns 0 after release, the same as a session with no segments.
            return nativeRecord.getNativeRecordCount();
        }
        return 0;
    }

    /**
     * 根据索引获取录制信息
     *
     * @param index        已录制信息的索引位置
     * @param recordRecord 传入空结构体信息
     * @return 错误码，0为获取信息成功
     */
    public int getRecordInfo(int index, SegmentInfo recordRecord) {
        int errorCode = -1;
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),segmentId:" + index);
            // The native side fills recordRecord; with -1 the object is left untouched.
            errorCode = nativeRecord.getNativeRecordInfo(index, recordRecord);
        }
        return errorCode;
    }

    /**
     * 获取所有录制信息
     *
     * @param recordInfos    传入空数组
     * @param maxRecordCount 数组长度
     * @return 获取到的片段信息条数
     */
    public int getRecordInfos(SegmentInfo[] recordInfos, int maxRecordCount) {
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),count:" + maxRecordCount);
            // Returns the number of entries filled, at most maxRecordCount, or -1 after release,
            // which differs from 0 found.
            return nativeRecord.getNativeReocrdInfos(recordInfos, maxRecordCount);
        }
        return -1;
    }

    /**
     * 释放接口,资源全部回收
     */
    public int release() {
        // Release order matters: the worker thread is drained first, so no queued pause or resume
        // can reach a recorder that is being freed.
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----release()----------");
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.shutdown();
            try {
                // Blocks the caller until any queued pausePreview or resumePreview task has
                // finished, before the recorders it uses are released. With Long.MAX_VALUE days
                // there is in practice no timeout. Once the field is nulled, later pause and
                // resume calls do nothing.
                workThreadPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            workThreadPoolExecutor = null;
        }
        if (videoRecord != null) {
            // Each field is cleared right after release, so a second release() skips these steps.
            videoRecord.release();
            videoRecord = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (nativeRecord != null) {
            // Destroying the native recorder runs on its own thread, so release() returns before
            // the native handle is freed. The field is cleared at once, so methods that check
            // nativeRecord for null, and a second release, no longer reach the handle.
            final NativeRecord record = nativeRecord;
            nativeRecord = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    record.destory();
                }
            }).start();
        }
        return 0;
    }

    /**
     * 获取文件信息
     *
     * @param filePath 文件路径
     * @return 文件信息 @see RecordFileInfo
     */
    public static RecordFileInfo getFileInfo(String filePath) {
        // Static, so it needs no recording session; the object is filled by the native call.
        RecordFileInfo recordFileInfo = new RecordFileInfo();
        int erroCode = NativeRecord.getFileInfo(filePath, recordFileInfo);
        // A non-zero native code gives null, so callers see failure but not its code.
        if (erroCode == 0)
            return recordFileInfo;
        else
            return null;
    }
}
