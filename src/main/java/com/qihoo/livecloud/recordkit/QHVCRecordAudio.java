/*
 * Records audio through a native recorder: a NativeRecord is either built on a single-thread
 * executor or shared from a video recorder, and start and stop work is queued on that executor
 * under start_lock. Raw buffers from AudioCollect go through an inner callback that stamps them
 * with milliseconds since startRecordTime, sends them to nativeRecord.sendNativeAudioData and
 * forwards them to audioDataCallBack. When recordVideo is set, audio waits for its start time and
 * uses it as the clock anchor. setRecordSavePath must run before startRecord, since it supplies
 * the callback startRecord requires. After release the executor is gone, so start and stop no
 * longer queue work.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;

import com.qihoo.livecloud.recordkit.audio.AudioCollect;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.utils.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录音控制类
 */
public class QHVCRecordAudio {


    private String TAG = "QHVCRecordAudio";
    private Context mContext;
    /**
     * Default output locations, used only when setRecordSavePath is never called.
     */
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";

    /**
     * Null until initAudioConfing. startRecord and resumeAudioCollect substitute a default built
     * config when it is still null.
     */
    private QHVCAudioRecordConfig audioRecordConfig;
    private QHVCAudioDataCallBack audioDataCallBack;
    private QHVCRecordCallBack recordCallBack;
    private long recordNativeHanle;
    private NativeRecord nativeRecord;

    // 录制线程池
    private ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    /**
     * Public lock held by the start and stop tasks and by release's collector teardown.
     */
    public final Object start_lock = new Object();
    /**
     * Set by the start task and cleared by the stop task, both on the worker thread.
     */
    private AtomicBoolean isAudioRecord = new AtomicBoolean(false);
    private AudioCollect mAudioCollect;
    /**
     * Id returned by startNativeReocord for the current take, later passed to onStop and
     * dotRecordSeg.
     */
    private int recordId;
    /**
     * Kept so that stopRecord can report the speed of the take to qosStats.
     */
    private float recordSpeed;
    /**
     * Wall-clock anchor in milliseconds for audio timestamps. 0 means not yet anchored, and
     * startRecord resets it to 0 for each take.
     */
    private long startRecordTime;
    /**
     * When non-null, audio buffers are dropped until its startRecordTime is nonzero, and that time
     * becomes this recorder's anchor.
     */
    private QHVCRecordVideo recordVideo;
    private QHVCRecordQOSStats qosStats;

    /**
     * nativeRecord and its handle are set on the worker thread; the constructor waits for that, so
     * they are set once it returns.
     */
    public QHVCRecordAudio(Context mContext) {
        this.mContext = mContext;
        // The native recorder is created on the same single worker thread that later runs the
        // start and stop tasks.
        Future<?> created = workThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                nativeRecord = new NativeRecord();
                recordNativeHanle = nativeRecord.createRecordNative(2);
            }
        });
        try {
            // Blocks until creation finishes. A failure is only printed, so nativeRecord can still
            // be null, or the handle 0, after the constructor returns.
            created.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QHVCRecordAudio(Context mContext, SegmentInfo[] segmentInfos) {
        this.mContext = mContext;
        Future<?> created = workThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                nativeRecord = new NativeRecord();
                // Differs from the other constructor only in passing segmentInfos to
                // createRecordNative with type 2.
                recordNativeHanle = nativeRecord.createRecordNative(2, segmentInfos);
            }
        });
        try {
            created.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares an existing NativeRecord and creates no handle. Audio timestamps follow
     * recordVideo.startRecordTime.
     */
    public QHVCRecordAudio(Context mContext, NativeRecord nativeRecord, QHVCRecordVideo recordVideo) {
        this.mContext = mContext;
        this.nativeRecord = nativeRecord;
        this.recordVideo = recordVideo;
    }

    /**
     * Optional. While it is null, stopRecord skips dotRecordSeg.
     */
    public void setQosStats(QHVCRecordQOSStats qosStats) {
        this.qosStats = qosStats;
    }

    /**
     * 设置录制倍速
     */
    public int setRecordSpeed(float recordSpeed, int speedMode) {
        // The speed is stored even without a native recorder, and the method returns 0 either way.
        this.recordSpeed = recordSpeed;
        if (nativeRecord != null) {
            nativeRecord.setSpeed(recordSpeed, speedMode);
        }
        return 0;
    }
    private boolean isMute = false;

    public void setMute(boolean mute) {
        // Stored so that collectors created later start with this mute state.
        isMute = mute;
        if (mAudioCollect != null) {
            mAudioCollect.setMute(mute);
        }
    }

    /**
     * The live collector's state wins when one exists; the field only seeds collectors created
     * later.
     */
    public boolean isMute() {
        if (mAudioCollect != null) {
            return mAudioCollect.isMute();
        }
        return isMute;
    }

    public int initAudioConfing(QHVCAudioRecordConfig audioRecordConfig) {
        // The config is stored but not applied here. It reaches a collector only when one is
        // created, and reaches native only in a type-2 start, so a collector that already exists
        // keeps its old config.
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordAudio-----initAudioConfing()----audioRecordConfig:" + audioRecordConfig.toString());
        this.audioRecordConfig = audioRecordConfig;
        return 0;
    }


    public void prepare() {
        // Pushes the recorder's current config to native. Without a native recorder this does
        // nothing.
        if (nativeRecord != null) {
            nativeRecord.setNativeRecordConfig();
        }
    }


    public int setAudioDataCallback(QHVCAudioDataCallBack audioDataCallBack) {
        // The callback is registered with native and is also the target the collector callbacks
        // forward raw and encoded buffers to.
        this.audioDataCallBack = audioDataCallBack;
        if (nativeRecord != null) {
            nativeRecord.setAudioDataCallBack(audioDataCallBack);
        }
        return 0;
    }


    public void setRecordSavePath(String videoPath, String videoSegmentFolder, QHVCRecordCallBack callBack) {
        this.videoPath = videoPath;
        this.recordCallBack = callBack;
        this.videoSegmentFolder = videoSegmentFolder;

        // For type 2, segments go into a fresh subfolder such as videoSegmentFolder +
        // "/temp_<current ms>", and the output file's parent directory is created.
        if (nativeRecord.getRecordType() == 2) {
            this.videoSegmentFolder = videoSegmentFolder + "/temp_" + System.currentTimeMillis();
            FileUtils.createDir(this.videoSegmentFolder);
            FileUtils.makeParentFile(videoPath);
        }
    }


    public int startRecord() {
        // Fails when setRecordSavePath has not supplied a callback, or after release has cleared
        // the executor.
        if (recordCallBack == null || workThreadPoolExecutor == null) {
            // In both failing cases nothing is queued.
            RecordLogger.e(TAG, "LiveCloud-----RecordAudio----startRecord()recordCallBack==NULL");
            return -1;
        }

        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Serialises this task with stopRecord's task and with release, which tears down
                // mAudioCollect on the caller's thread.
                synchronized (start_lock) {
                    RecordLogger.i(TAG, "LiveCloud-----RecordAudio---****startRecord()****");
                    // The collector is built once and reused across takes. stopRecord only pauses
                    // transport; pauseAudioCollect and release are what null it.
                    if (mAudioCollect == null) {
                        mAudioCollect = new AudioCollect();
                        mAudioCollect.setMute(isMute);
                        // A default config is built here only if initAudioConfing was never
                        // called, and it is then kept for later takes.
                        if (audioRecordConfig == null) {
                            audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
                        }
                        mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                            @Override
                            public synchronized void onRawData(byte[] recordData, int length,int nowts) {
                                // With a video recorder, audio captured before video has started
                                // is discarded so that both streams share one anchor.
                                if (recordVideo != null && recordVideo.startRecordTime == 0) {
                                    return;
                                }
                                long audioPts = 0;
                                if (startRecordTime == 0) {
                                    // Audio alone starts its clock at its first buffer.
                                    startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                                    // The first accepted buffer is stamped 0 even when the anchor
                                    // is a video start time already in the past. Later buffers are
                                    // measured from the anchor: with an anchor of 1000 and a
                                    // buffer at 1500, pts is 500.
                                    audioPts = 0;
                                } else {
                                    audioPts = System.currentTimeMillis() - startRecordTime;
                                }
                                int errorCode = nativeRecord.sendNativeAudioData(recordData, length, audioPts);
                                RecordLogger.i(TAG, "QHVCRecordAudio----startRecord()---onRawData（)）---audioPts:" + audioPts + "-----length:" + length + ",sendAudioDataCode:" + errorCode);
                                if (audioDataCallBack != null) {
                                    audioDataCallBack.onRawData(recordData, length,nowts);
                                }

                                // A nonzero send result clears the video transmit flag, if there is
                                // a video recorder, and reports -101. The buffer has already been
                                // forwarded to audioDataCallBack by this point.
                                if (errorCode != 0) {
                                    if (recordVideo != null) recordVideo.isVideoDataStartTrans.set(false);
                                    if (recordCallBack != null) {
                                        recordCallBack.onError(QHVCRecordCallBack.ERROR_CODE_SEND_AUDIO_DATA, "音频录制出错，errorCode:" + errorCode);
                                        RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + errorCode);
                                    }
                                }

                            }

                            @Override
                            public void onEncodeData(byte[] recordData, int length,long pts) {
                                if (audioDataCallBack != null) {
                                    audioDataCallBack.onEncodeData(recordData, length,pts);
                                }
                            }
                        });
                    }

                    // Reset on every start so that the next accepted buffer re-anchors to the
                    // video's start time instead of the previous take's.
                    startRecordTime = 0;
                    // Runs on every take, including one that reuses a collector left paused by
                    // stopRecord.
                    mAudioCollect.start();
                    // isStartRecord turns true only once the queued task reaches here, not when
                    // startRecord returns.
                    isAudioRecord.set(true);
                    // The native take is configured (once), started and reported through onstart
                    // only for record type 2. Otherwise only audio collection starts.
                    if (nativeRecord.getRecordType() == 2) {
                        // Audio-only config. The video part is passed as null.
                        nativeRecord.setRecordConfig(null, audioRecordConfig);
                        // Uses the paths as adjusted by setRecordSavePath, including the temp_
                        // segment subfolder for type 2.
                        nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
                        nativeRecord.setNativeRecordConfig();
                        recordId = nativeRecord.startNativeReocord();
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----startRecord()---errorCode:" + recordId);
                        recordCallBack.onstart(recordId);
                    }
                }

            }
        });
        // Returns 0 as soon as the work is queued; the native start result arrives later through
        // recordCallBack.onstart(recordId).
        return 0;
    }

    public boolean isStartRecord() {
        // Reads the flag the worker thread sets, so it can lag calls to startRecord and stopRecord
        // that are still queued.
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----isStartRecord():" + isAudioRecord.get());
        return isAudioRecord.get();
    }


    public int stopRecord() {
        // After release the executor is null and nothing is queued, yet 0 is still returned.
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        RecordLogger.i(TAG, "LiveCloud-----RecordAudio---****stopRecord()****");
                        // Cleared before the native stop, so isStartRecord reports false while the
                        // stop is still running.
                        isAudioRecord.set(false);
                        // Stop results, QoS reporting and onStop all happen only for type 2. For
                        // other types the stop only clears the flag and pauses transport.
                        if (nativeRecord.getRecordType() == 2) {
                            int errorCode =nativeRecord.stopNativeReocord();
                            // Duration is measured from startRecordTime, which the first accepted
                            // audio buffer sets; 0 when no buffer was accepted.
                            long duration = startRecordTime == 0 ? 0 : System.currentTimeMillis() - startRecordTime;
                            if (qosStats != null) {
                               qosStats.dotRecordSeg(recordId,duration,recordSpeed,errorCode);
                            }
                            if (recordCallBack != null) {
                                RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----stopRecord()---errorCode:" +errorCode);
                                recordCallBack.onStop(recordId,duration,errorCode);
                            }
                        }
                        if (mAudioCollect != null) {
                            // The collector stays initialised, and only transport is paused, so
                            // the next startRecord reuses it.
                            mAudioCollect.pauseTansport();
                        }
                    }

                }
            });
        }
        return 0;
    }

    /**
     * Fully stops and uninitialises the collector. The next startRecord or resumeAudioCollect
     * builds a new one.
     */
    protected void pauseAudioCollect() {
        // Unlike the start, stop and release paths, this runs without start_lock on the caller's
        // thread.
        if (mAudioCollect != null) {
            mAudioCollect.stop();
            mAudioCollect.unInit();
            RecordLogger.i(TAG, "LiveCloud ----release mAudioCollect.unInit()");
            mAudioCollect = null;
        }
    }

    /**
     * Only creates and initialises a collector. Capture begins at the next mAudioCollect.start()
     * in startRecord.
     */
    protected void resumeAudioCollect() {

        // Does nothing if a collector already exists. The callback below matches the one in
        // startRecord, so changes to one belong in both.
        if (mAudioCollect == null) {
            mAudioCollect = new AudioCollect();
            mAudioCollect.setMute(isMute);
            if (audioRecordConfig == null) {
                audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
            }
            mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                @Override
                public synchronized void onRawData(byte[] recordData, int length,int nowts) {
                    if (recordVideo != null && recordVideo.startRecordTime == 0) {
                        return;
                    }
                    long audioPts = 0;
                    // startRecordTime is not reset here. The reset happens in startRecord before
                    // capture begins.
                    if (startRecordTime == 0) {
                        startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                        audioPts = 0;
                    } else {
                        audioPts = System.currentTimeMillis() - startRecordTime;
                    }
                    int errorCode = nativeRecord.sendNativeAudioData(recordData, length, audioPts);
                    RecordLogger.i(TAG, "QHVCRecordAudio----startRecord()---onRawData（)）---audioPts:" + audioPts + "-----length:" + length + ",sendAudioDataCode:" + errorCode);
                    if (audioDataCallBack != null) {
                        audioDataCallBack.onRawData(recordData, length,nowts);
                    }

                    if (errorCode != 0) {
                        if (recordVideo != null) recordVideo.isVideoDataStartTrans.set(false);
                        if (recordCallBack != null) {
                            recordCallBack.onError(QHVCRecordCallBack.ERROR_CODE_SEND_AUDIO_DATA, "音频录制出错，errorCode:" + errorCode);
                            RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + errorCode);
                        }
                    }

                }

                @Override
                public void onEncodeData(byte[] recordData, int length,long pts) {
                    if (audioDataCallBack != null) {
                        audioDataCallBack.onEncodeData(recordData, length,pts);
                    }
                }
            });
        }
    }


    public int joinAllSegment(final QHVCJoinRecordCallBack callBack) {

        return 0;
    }


    public int cancelJoin() {
        return 0;
    }


    public int setBackgroudMusic(String musicPath) {
        return 0;
    }

    public boolean playBackgroudMusicFromTime(int startTime, int endTime) {
        return true;
    }


    public int stopBackgroudMusic() {
        return 0;
    }


    public int pauseBackgroudMusic() {
        return 0;
    }


    public int resumeBackgroudMusic() {
        return 0;
    }


    public int setBackgroudMusicVolume(float volume) {
        return 0;
    }

    public int loopBackgroudMusic(boolean loop) {
        return 0;
    }


    public boolean isloopBackgroudMusic() {
        return true;
    }


    public int setVoiceChangerType(int voiceChangerType) {
        return 0;
    }


    public long getRecordDuration() {
        return 0;
    }


    public ArrayList<Object> getALLSegmentsInfo() {
        return null;
    }

    public ArrayList<String> getSegmentsPathList() {
        return null;
    }


    public int deleteLastPath() {
        return 0;
    }

    public int deleteLastSegmentByMS(long deleteTime) {
        return 0;
    }


    public int deleteAllSegments() {
        return 0;
    }

    /**
     * 获取片段数目
     */
    public int getRecordCount() {
        // Count comes from native. Without a native recorder it is 0.
        if (nativeRecord != null) {
            return nativeRecord.getNativeRecordCount();
        }
        return 0;
    }

    /**
     * 获取片段信息
     *
     * @param index       片段下标
     */
    public int getRecordInfo(int index, SegmentInfo recordInfo) {
        // Native fills recordInfo for the given index. Without a native recorder the method
        // returns -1 and leaves recordInfo untouched.
        if (nativeRecord != null) {
            return nativeRecord.getNativeRecordInfo(index, recordInfo);
        }
        return -1;
    }


    /**
     * 获取全部片段信息
     */
    public int getRecordInfos(SegmentInfo[] recordInfos, int size) {
        if (nativeRecord != null) {
            // size is passed to native unchanged, as the number of entries it may fill in
            // recordInfos.
            return nativeRecord.getNativeReocrdInfos(recordInfos, size);
        }
        return -1;
    }


    public int release() {
        if (workThreadPoolExecutor != null) {
            // shutdown lets already queued tasks run but rejects new ones.
            workThreadPoolExecutor.shutdown();
            try {
                // Waits with no time limit for queued start/stop tasks to finish, so a
                // collector that a queued start creates is torn down below. Afterwards
                // startRecord returns -1 and stopRecord queues nothing.
                workThreadPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The null executor is the released state that startRecord and stopRecord check.
            workThreadPoolExecutor = null;
        }

        // Holds start_lock so that teardown cannot interleave with a start or stop task that is
        // running.
        synchronized (start_lock) {
            // Same teardown as pauseAudioCollect, but done under start_lock.
            if (mAudioCollect != null) {
                mAudioCollect.stop();
                mAudioCollect.unInit();
                RecordLogger.i(TAG, "LiveCloud ----release mAudioCollect.unInit()");
                mAudioCollect = null;
            }
        }

        if (audioDataCallBack != null) {
            // With this cleared, any buffer still delivered is sent to native but no longer
            // forwarded.
            audioDataCallBack = null;
        }
        return 0;
    }
}
