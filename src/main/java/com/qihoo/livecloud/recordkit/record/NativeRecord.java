/*
 * Wraps one session of the native "vsshoot" library. The session is identified by a handle, and
 * every public method passes that handle to a matching native call. Calls must come in this order:
 * createRecordNative, then setRecordConfig, the save path and the encode method, then
 * setNativeRecordConfig. After that, each segment is a startNativeReocord call, sendNative… data
 * calls and a stopNativeReocord call. startNativeCombine then merges the segments, and destory
 * ends the session. Encoded frames and combine progress come back through inner callback objects,
 * which forward them to the callbacks set by the caller.
 */
package com.qihoo.livecloud.recordkit.record;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordQOSStats;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUtils;
import com.qihoo.livecloud.tools.Stats;

public class NativeRecord {

    static final String TAG = "NativeRecord";
    /**
     * Holds -1 until createRecordNative runs. Every native call receives this value without any
     * check.
     */
    private long recordHandle = -1;

    /**
     * Is built once by the first setNativeRecordConfig call. Later changes to the configs, paths
     * or encode method do not reach the native session.
     */
    private NativeRecordConfig nativeRecordConfig;

    private QHVCVideoRecordConfig videoRecordConfig;

    private QHVCAudioRecordConfig audioRecordConfig;

    //0 -- 音视频 1 -- 纯视频 2 -- 纯音频
    private int recordType = 0;
    private QHVCRecordQOSStats qosStats;
    private int mute = 0;      //是否静音 0-不静音 1-静音
    private int pitch = 0;     //音调变换
    private float speed = 1.0f;   //分段录制的倍速
    private int speedMode = 2;    //0-原始	1-音频	2-音频和视频
    private int volume = 100;
    private QHVCVideoDataCallBack videoDataCallBack;
    private QHVCAudioDataCallBack audioDataCallBack;
    private QHVCJoinRecordCallBack joinRecordCallBack;
    /**
     * 0 selects hardware encoding (hw_encode 1) and any other value selects software encoding.
     * This only applies when recordType is 0 or 1.
     */
    private int mEncodeMethod;
    /**
     * Keeps the id returned by the last startRecord call.
     */
    private int currentRecordId;

    //mp4保存的全路径 （包括文件名）
    private String videoPath = "/sdcard/shoot";

    //录制中缓存文件夹
    private String videoSegmentFolder = "/sdcard/shoot";

    static {
        // The library loads when the class is initialized, before any native method can run.
        // Stats.getContext() must be available at that point.
        SDKUtils.loadLibrary(Stats.getContext(), "vsshoot");
    }

    public long createRecordNative(int recordtype) {
        // recordType is stored first because setNativeRecordConfig branches on it. Logging is
        // enabled or disabled before the session is created.
        this.recordType = recordtype;
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        recordHandle = createRecordSession();
        return recordHandle;
    }

    /**
     * 重录
     */
    public long createRecordNative(int recordtype, SegmentInfo[] infos) {
        // With null or empty infos there is nothing to resume, so a new empty session is created.
        this.recordType = recordtype;
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        if (infos != null && infos.length > 0) {
            // Passes the whole array with its length, so the native side receives every entry.
            recordHandle = createRecordSessionWithSegmentInfos(infos, infos.length);
        } else {
            recordHandle = createRecordSession();
        }
        return recordHandle;
    }

    /**
     * set qos
     */
    public void setQosStats(QHVCRecordQOSStats qosStats) {
        this.qosStats = qosStats;
    }

    /**
     * 当前的录制类型
     */
    public int getRecordType() {
        return recordType;
    }

    /**
     * Android  原生的录制 config
     */
    public void setRecordConfig(QHVCVideoRecordConfig videoConfig, QHVCAudioRecordConfig audioConfig) {
        this.videoRecordConfig = videoConfig;
        this.audioRecordConfig = audioConfig;
    }
    /**
     * createRecordNative and setRecordConfig must run first. Types 0 and 1 read videoRecordConfig,
     * and types 0 and 2 read audioRecordConfig, so a missing config throws NullPointerException.
     * Any other recordType sends a default NativeRecordConfig to setConfig.
     */
    public void setNativeRecordConfig(){
        if(nativeRecordConfig == null){
            nativeRecordConfig = new NativeRecordConfig();
            //音视频
            if(recordType == 0){
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                // The cast applies to the interval alone, so any fraction is dropped before the
                // multiplication. For example, an interval of 2 at 25 fps gives a GOP of 50
                // frames.
                nativeRecordConfig.setGop_size((int) videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                // This value is overwritten just below by the choice based on mEncodeMethod.
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
                //硬编码
                if(mEncodeMethod == 0){
                    nativeRecordConfig.setHw_encode(1);
                }else{//软编码
                    nativeRecordConfig.setHw_encode(0);
                }
            }else if(recordType == 1){//纯视频
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                nativeRecordConfig.setGop_size((int) videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                // The video-only branch sets audio_codec to 0 and registers no audio callback. The
                // audio-only branch does the same for video with video_codec.
                nativeRecordConfig.setAudio_codec(0);
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                //硬编码
                if(mEncodeMethod == 0){
                    nativeRecordConfig.setHw_encode(1);
                }else{//软编码
                    nativeRecordConfig.setHw_encode(0);
                }
            }else if(recordType == 2){//纯音频
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setVideo_codec(0);
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                // Audio-only sessions always request hardware encoding, whatever mEncodeMethod
                // says.
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
            }
            RecordLogger.i(TAG, "NativeRecord-NativeRecord:" + nativeRecordConfig.toString());
            // The result of setConfig is only logged, so the caller cannot detect a failed config
            // here.
            int code = setConfig(recordHandle, nativeRecordConfig);
            RecordLogger.i(TAG, "NativeRecord-setConfig:" + code);
        }
    }

    /**
     * 开始录制 参数部分
     */
    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    /**
     * The speed and mode are stored together and take effect at the next startNativeReocord.
     */
    public void setSpeed(float speed, int speedMode) {
        this.speed = speed;
        this.speedMode = speedMode;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * 视频编码后的数据回调
     */
    public void setVideoDataCallBack(QHVCVideoDataCallBack videoDataCallBack) {
        this.videoDataCallBack = videoDataCallBack;
    }

    /**
     * 音频编码后的数据回调
     */
    public void setAudioDataCallBack(QHVCAudioDataCallBack audioDataCallBack) {
        this.audioDataCallBack = audioDataCallBack;
    }

    /**
     * 设置 MP4保存的路径
     */
    public void setRecordSavePath(String videoPath, String videoSegmentFolder, QHVCRecordCallBack callBack) {
        // The callback is not stored. The paths only count if they are set before
        // setNativeRecordConfig builds the config.
        this.videoPath = videoPath;
        this.videoSegmentFolder = videoSegmentFolder;
    }

    public void setEncodeMethod(int mEncodeMethod){
        this.mEncodeMethod = mEncodeMethod;
    }

    /**
     * 开始编码
     */
    public int startNativeReocord() {
        // Builds a new SegmentConfig for each segment from the current mute, pitch, speed and
        // volume, so a setter called between segments affects only later segments. The filename is
        // always "".
        SegmentConfig segmentConfig = new SegmentConfig();
        segmentConfig.setFilename("");
        segmentConfig.setMute(mute);
        segmentConfig.setPitch(pitch);
        segmentConfig.setSpeed(speed);
        segmentConfig.setSpeedMode(speedMode);
        segmentConfig.setVolume(volume);
        RecordLogger.i(TAG, "NativeRecord-segmentConfig:" + segmentConfig.toString());
        int recordId = startRecord(recordHandle, segmentConfig);
        RecordLogger.i(TAG, "NativeRecord-recordId:" + recordId);
        currentRecordId = recordId;
        return currentRecordId;
    }

    /**
     * This object is registered in the native config. It reads videoDataCallBack each time it is
     * called, so the caller's callback can be set or replaced later. It passes -1 as the fourth
     * argument.
     */
    NativeRecordVideoDataCallback nativeRecordVideoDataCallback = new NativeRecordVideoDataCallback() {
        @Override
        public void onEncodeData(byte[] data, int dataLenght, long pts) {
            if(videoDataCallBack != null){
                videoDataCallBack.onEncodeData(data,dataLenght,pts,-1);
            }
        }
    };
    /**
     * Forwards encoded audio only while audioDataCallBack is non-null, reading the field at each
     * call.
     */
    NativeRecordAudioDataCallback nativeRecordAudioDataCallback = new NativeRecordAudioDataCallback() {
        @Override
        public void onEncodeData(byte[] data, int dataLenght, long pts) {
            if(audioDataCallBack != null){
                audioDataCallBack.onEncodeData(data,dataLenght,pts);
            }
        }
    };

    /**
     * 停止编码
     */
    public int stopNativeReocord() {
        return stopRecord(recordHandle);
    }

    /**
     * 音频编码
     */
    public int sendNativeAudioData(byte[] data, int dataLenght, long pts) {
        return sendAudioData(recordHandle, data, dataLenght, pts);
    }

    /**
     * 视频编码
     */
    public int sendNativeViedoData(byte[] data, int dataLenght, long pts, int videoType) {
        return sendViedoData(recordHandle, data, dataLenght, pts, videoType);
    }

    /**
     * yuv 的数据
     */
    public int sendNativeYUVViedoData(byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata,
                                      int vstride, long pts, int videoType) {
        return sendYUVViedoData(recordHandle, ydata, ystride, udata, ustride, vdata, vstride, pts, videoType);
    }

    /**
     * 回删
     */
    public int nativeBackcut(BackCutParam param) {
        return backCut(recordHandle, param);
    }

    /**
     * 设置背景音乐
     */
    public int setNativeBackgroundMusic(BackgroundMusic bg) {
        return setBackgroundMusic(recordHandle, bg);
    }

    /**
     * 获取背景音乐
     */
    public int getNativeBackgroundMusic(BackgroundMusic bg) {
        return getBackgroundMusic(recordHandle, bg);
    }

    /**
     * 开始合成
     */
    public int startNativeCombine(QHVCJoinRecordCallBack callBack) {
        joinRecordCallBack = callBack;
        // The join callback is stored before the native call, even if that call fails. onStart
        // runs only when the call returns 0.
        int code = startCombine(recordHandle, combineStatusCallBack);
        if(code == 0){
            if(callBack != null){
                callBack.onStart();
            }
        }
        return code;
    }

    /**
     * The status value selects which join callback runs. Every status, including unknown ones, is
     * then recorded in qosStats with its progress cut to an int. When joinRecordCallBack is set,
     * qosStats must have been set through setQosStats, or this throws NullPointerException.
     * Without a join callback nothing is recorded.
     */
    CombineStatusCallBack combineStatusCallBack = new CombineStatusCallBack() {
        @Override
        public void status(CombineStatus status) {
            if (joinRecordCallBack != null) {
                //合成中
                if (status.getStatus() == 0) {
                    joinRecordCallBack.onProcess(status.getProgress());
                } else if (status.getStatus() == 1) {// 完成
                    RecordLogger.i(TAG, "NativeRecordCombine-onFinish-native\u2014callback-");
                    joinRecordCallBack.onFinish(status.getSegInfos(), status.getRecordFileInfo());
                } else if (status.getStatus() == 2) {//取消
                    joinRecordCallBack.onCancel();
                } else if (status.getStatus() == -100) {//失败
                    joinRecordCallBack.onError();
                }
                qosStats.dotRecordJoin(status.getStatus(), (int) status.getProgress(), 0);
            }
        }
    };

    /**
     * 取消合成
     */
    public void cancelNativeCombine() {
        cancelCombine(recordHandle);
    }

    /**
     * 对应的 index getRecordInfos
     */
    public int getNativeRecordInfo(int index, SegmentInfo info) {
        // Fills the passed SegmentInfo with the entry at that index. The return code is passed
        // straight back to the caller.
        return getRecordInfo(recordHandle, index, info);
    }

    /**
     * 获取分段数量
     */
    public int getNativeRecordCount() {
        return getRecordCount(recordHandle);
    }

    /**
     * 重录创建的对应的接口
     */
    public int getNativeReocrdInfos(SegmentInfo[] segmentInfos, int segmentCount) {
        // The caller supplies both the array and the count that the native side fills.
        return getRecordInfos(recordHandle, segmentInfos, segmentCount);
    }

    /**
     * 释放 native 会话并清空回调
     */
    public void destory(){

        RecordLogger.i(TAG, "NativeRecord" + "---------release()----------");
        destory(recordHandle);

        if (nativeRecordVideoDataCallback != null) {
            nativeRecordVideoDataCallback = null;
        }

        if (nativeRecordAudioDataCallback != null) {
            nativeRecordAudioDataCallback = null;
        }

        if(combineStatusCallBack != null){
            combineStatusCallBack = null;
        }

    }


    private native void enablelog(int enable);//初始化日志

    private native long createRecordSession();//创建录制的session,为后面的录制提供句柄

    private native long createRecordSessionWithSegmentInfos(SegmentInfo[] segmentInfos, int segmentCount);

    private native int setConfig(long sessionhandle, NativeRecordConfig recordConfig);

    private native int startRecord(long sessionhandle, SegmentConfig recordContent);

    private native int stopRecord(long sessionhandle);

    private native int sendAudioData(long sessionhandle, byte[] pData, int size, long dts);

    private native int sendViedoData(long sessionhandle, byte[] pData, int size, long dts, int frameType);

    private native int sendYUVViedoData(long sessionhandle, byte[] data1, int stride1, byte[] data2,
                                        int stride2, byte[] data3, int stride3, long lDTS, int iType);

    private native int getRecordCount(long sessionhandle);

    private native int getRecordInfo(long sessionhandle, int nindex, SegmentInfo recordInfo);

    private native int getRecordInfos(long sessionhandle, SegmentInfo[] recordInfo, int nCount);

    private native int backCut(long sessionhandle, BackCutParam param);

    private native int setBackgroundMusic(long sessionhandle, BackgroundMusic music);

    private native int getBackgroundMusic(long sessionhandle, BackgroundMusic music);

    private native int startCombine(long sessionhandle, CombineStatusCallBack callBack);

    private native void cancelCombine(long sessionhandle);

    private native void destory(long sessionhandle);

    /**
     * 获取mp4 的相关info 信息
     */
    public native static int getFileInfo(String fileName, RecordFileInfo fileInfo);

}
