/*
 * Wraps an Android MediaCodec H.264 encoder that takes frames through an input surface and hands
 * each encoded buffer, copied into a byte array, to a QHVCVideoDataCallBack. The constructor
 * configures and starts the codec, and callers draw into getInputSurface() and then call
 * drainEncoder(). That method queues a task on a single-thread executor, which dequeues output and
 * sends codec-config data with type 2, sync frames with type 1 and other frames with type 0, each
 * with a timestamp from RecordTextureEncoder.g_timestamps. A shared lock keeps the drain task,
 * restartEncoderCore() and release() from touching the codec at the same time. A pending bitrate
 * held in targetBitrate is applied by adj() just before a frame is delivered.
 */
package com.qihoo.livecloud.recordkit.render;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hardware video encoder fed through an input surface; the encoded data
 * is passed on to a data callback.
 */
@SuppressLint("NewApi")
public class RecordTextureEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    /**
     * The same MIME type both builds the format and picks the encoder, so the two always agree.
     */
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding

    private int mWidth;

    private int mHeight;

    private int mBitRate;

    private int mFps;

    private int iframeInterval;

    /**
     * Stays null when construction fails and is set to null by release(); the drain task calls it
     * without a null check and relies on its own try/catch blocks.
     */
    public MediaCodec mEncoder;

    /**
     * One instance is reused by every dequeue, and its fields are read straight after each call on
     * the worker thread before the next dequeue overwrites them.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    private Surface mInputSurface;

    private QHVCVideoDataCallBack videoDataCallback;

    private int mLastSdkBitrate = 0;

    private int mEncodeType;

    private String savePath;
    private long writeTimeStamp = 0;
    /**
     * A single worker runs drains one at a time in the order they were submitted; after release()
     * shuts it down, the executor rejects further drainEncoder() calls.
     */
    ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Kept after construction so restartEncoderCore() can configure a fresh codec with exactly the
     * same settings.
     */
    private MediaFormat format = null;

    /**
     * Configures and starts an H.264 encoder with surface input. Any failure is logged and
     * swallowed; a codec already created is released, leaving mEncoder null. savePath is still
     * stored.
     */
    public RecordTextureEncoderCore(int width, int height, int bitRate, int fps,
                                    int iframeInterval, String savePath,
                                    int recordingMode, int encodeType) {
        try {
            this.mEncodeType = encodeType;
            this.mBufferInfo = new MediaCodec.BufferInfo();
            RecordLogger.i(TAG, "Start RecordTextureEncoderCore " +
                    TAG + " width : " + width + " height : " + height);
            long startRecordTextureEncoderCoreTime = System.currentTimeMillis();

            format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            mWidth = width;
            mHeight = height;
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
            this.iframeInterval = iframeInterval;
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // Devices at SDK 27 or lower are switched to constant-quality mode, while newer ones
            // keep the codec's default bitrate mode.
            if (Build.VERSION.SDK_INT <= 27) {
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            }
            format.setInteger(MediaFormat.KEY_QUALITY, 8);
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            // Level 3.1 is used up to 1280x720 pixels and level 4 above it; for example, 1920x1080
            // is 2,073,600 pixels, which exceeds 921,600 and selects level 4, while 1280x720
            // itself stays at 3.1.
            short level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
            if (mWidth * mHeight > 1280 * 720) {
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
            }
            format.setInteger(MediaFormat.KEY_LEVEL, level);
            RecordLogger.i(TAG, "format: " + format);
            // Create encoder
            mBitRate = bitRate;
            mFps = fps;
            mLastSdkBitrate = bitRate;
            // MediaCodec requires configure() before createInputSurface(), and the surface must be
            // created before start().
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
            RecordLogger.i(TAG, "Start RecordTextureEncoderCore "
                    + TAG + " end coastTime  : "
                    + (System.currentTimeMillis() - startRecordTextureEncoderCoreTime)
            );

        } catch (Throwable e) {
            RecordLogger.e(TAG, "---e: " + e.toString());
            // A codec created before the failure is released here so it holds no hardware
            // resources, while mInputSurface may keep whatever value was set before the failure.
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
        }
        // Runs outside the try, so the path is stored even when the encoder failed, and
        // checkFile() can still use it.
        this.savePath = savePath;
    }

    /**
     * Serializes every use of mEncoder and mInputSurface between the drain task,
     * restartEncoderCore() and release().
     */
    Object lock = new Object();

    /**
     * Releases the old surface and codec and builds a new one from the saved format, so callers
     * must call getInputSurface() again to get the new surface. It does nothing when the encoder
     * is null, and only IOException from creation is caught.
     */
    public void restartEncoderCore() {
        RecordLogger.e(TAG, "restartEncoderCore()---");
        synchronized (lock) {
            if (mEncoder != null) {
                mInputSurface.release();
                mEncoder.stop();
                mEncoder.release();
                try {
                    mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
                    mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mInputSurface = mEncoder.createInputSurface();
                    mEncoder.start();
                } catch (IOException e) {
                    RecordLogger.e(TAG, "restartEncoderCore()---e: " + e.toString());
                }
            }
        }
    }


    /**
     * Returns whichever surface the latest construction or restart created; it is null if
     * construction failed before createInputSurface().
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }


    public void release() {
        RecordLogger.i(TAG, "**** start releasing encoder objects ");
        try {
            // Stopping the worker first discards queued drains before the codec is stopped and
            // released; a drain already running holds the lock until it ends.
            mThreadPool.shutdownNow();
            synchronized (lock) {
                if (mEncoder != null) {
                    try {
                        mEncoder.stop();
                    } finally {
                        mEncoder.release();
                    }
                    mEncoder = null;
                }
            }
        } catch (Throwable e) {
            // Reached on any throwable during shutdown, in which case both fields are cleared
            // whatever state the codec was left in.
            mEncoder = null;
            mThreadPool = null;
        }
        RecordLogger.i(TAG, "**** end releasing encoder objects ");
    }


    /**
     * Deletes the file at savePath only when it exists as a regular file, so a directory at that
     * path is left alone; a null savePath makes the File constructor throw.
     */
    public void checkFile() {
        File f = new File(savePath);
        RecordLogger.d(TAG, " checkFile---");
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * Holds a copy of the most recent codec-config buffer that was sent to the callback.
     */
    byte[] sps_pps = null;
    /**
     * Index into RecordTextureEncoder.g_timestamps, advanced once per delivered frame and reset to
     * 0 when it has reached 100 before a frame reads it.
     */
    public int m_n_stamp_index = 0;
    /**
     * Wall-clock time of the previous delivered frame, where 0 means no frame has been delivered
     * yet; it is used only to log gaps of 67 ms or more.
     */
    long ltime = 0;
    long tmptime = 0;
    int interval = 0;

    /**
     * Drains the encoder output on the worker thread and passes the encoded data to the callback.
     *
     * @param end_of_stream whether to signal end of input stream before draining
     */
    public void drainEncoder(final boolean end_of_stream) {

        // Queues the drain rather than running it, so the caller returns at once and drains run in
        // the order they were requested.
        mThreadPool.execute(new Runnable() {
            public void run() {
                // The codec is used under the lock, so release() and restartEncoderCore() wait
                // for a running drain before they stop or replace it.
                synchronized (lock) {
                    // Each dequeue waits at most 10,000 microseconds, that is 10 ms, before
                    // reporting that no output is ready.
                    final int TIMEOUT_USEC = 10000;
                    ByteBuffer[] outputBuffers = null;
                    // End of input is signalled under the lock before the loop starts, so the loop
                    // keeps polling until a buffer carries the END_OF_STREAM flag.
                    if (end_of_stream) {
                        if (Logger.LOG_ENABLE)
                            RecordLogger.d(TAG, "sending EOS to encoder");
                        mEncoder.signalEndOfInputStream();
                    }

                    try {
                        // Buffers are looked up through this array; if fetching it fails, the
                        // array stays null and the first real buffer index ends the drain.
                        outputBuffers = mEncoder.getOutputBuffers();
                    } catch (Throwable e) {
                    }


                    while (true) {
                        // A dequeue that throws (codec released, null or in error) ends the drain,
                        // with or without end of stream, as that codec gives no more output.
                        int encoderStatus = -1;
                        try {
                            encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                        } catch (Throwable e) {
                            break;      // out of while
                        }


                        // Without end of stream, having no output ends this drain, and later
                        // output is picked up by the next drainEncoder() call.
                        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                            if (!end_of_stream) {
                                break;      // out of while
                            } else {
                                if (Logger.LOG_ENABLE) RecordLogger.e(TAG, "no output available, spinning to await EOS");
                            }
                        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // The codec replaced its buffer set, so the array is fetched again
                            // before any index is used.
                            try {
                                outputBuffers = mEncoder.getOutputBuffers();
                            } catch (Throwable e) {
                                outputBuffers = null;
                                // Continuing with a null array means the next real buffer falls
                                // into the branch that stops the drain.
                                continue;
                            }
                        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        } else if (encoderStatus < 0) {
                            if (Logger.LOG_ENABLE)
                                RecordLogger.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                        } else {
                            if (outputBuffers != null) {
                                // A non-negative status is the index of the output buffer that
                                // holds the data.
                                ByteBuffer encodedData = outputBuffers[encoderStatus];
                                if (encodedData == null) {
                                    break;      // out of while
                                } else {
                                    // Config data is copied, saved in sps_pps and sent with type
                                    // 2, and then size is set to 0 so the frame path below skips
                                    // it while the buffer is still released to the codec.
                                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        if (Logger.LOG_ENABLE)
                                            RecordLogger.e(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                                        if (mBufferInfo.size > 0) {
                                            if (Logger.LOG_ENABLE)
                                                RecordLogger.e(TAG, "H264NT_config");
                                            byte[] lbuffer = new byte[mBufferInfo.size];

                                            try {
                                                encodedData.get(lbuffer);
                                            } catch (IllegalStateException e) {
                                                RecordLogger.e(TAG, "RecordTextureEncoderCore lbuffer is inaccessible ");
                                                break;
                                            }

                                            sps_pps = new byte[lbuffer.length];
                                            System.arraycopy(lbuffer, 0, sps_pps, 0, lbuffer.length);
                                            // Reads the timestamp at the current index without
                                            // advancing it, so the next frame reuses the same
                                            // entry.
                                            long n_time_stamp = RecordTextureEncoder.g_timestamps[m_n_stamp_index];

                                            // Entries of 0 or below fall back to the wall clock. A
                                            // stamp more than 1000 ms from the clock is only
                                            // logged and still used; for example, 5000 against a
                                            // clock of 7000 differs by 2000, so it is logged and
                                            // then sent.
                                            if (n_time_stamp <= 0) {
                                                n_time_stamp = System.currentTimeMillis();
                                            } else if (Math.abs(n_time_stamp - System.currentTimeMillis()) > 1000 && Logger.LOG_ENABLE) {
                                                RecordLogger.e(TAG, "timestamp err!!!");
                                            }

                                            if (videoDataCallback != null) {
                                                RecordLogger.e(TAG, "****send PPS_SPS");
                                                videoDataCallback.onEncodeData(sps_pps, sps_pps.length, n_time_stamp,
                                                        2);

                                            }
                                        }
                                        mBufferInfo.size = 0;
                                    }

                                    if (mBufferInfo.size != 0) {
                                        // Limits the read to the valid region; for example, offset
                                        // 0 and size 4000 set the limit to 4000, so get() copies
                                        // exactly 4000 bytes.
                                        encodedData.position(mBufferInfo.offset);
                                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                                        byte[] lbuffer = new byte[mBufferInfo.size];

                                        try {
                                            encodedData.get(lbuffer);
                                        } catch (IllegalStateException e) {
                                            RecordLogger.e(TAG, "RecordTextureEncoderCore lbuffer is inaccessible ");
                                            break;
                                        }

                                        int n_intevl = 0;
                                        // The sync and non-sync branches differ only in their log
                                        // text, in the speed estimate and in the type passed to
                                        // the callback (1 against 0).
                                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
                                            try {
                                                if (ltime == 0) {
                                                    ltime = System.currentTimeMillis();
                                                } else {
                                                    n_intevl = (int) (System.currentTimeMillis() - ltime);
                                                    if (n_intevl >= 67 && Logger.LOG_ENABLE)
                                                        RecordLogger.d(TAG, "lag is " + n_intevl);
                                                    ltime = System.currentTimeMillis();
                                                }
                                                if (Logger.LOG_ENABLE) RecordLogger.d(TAG, "no key frame");

                                                // The wrap happens before the read, so the index
                                                // used here always lies between 0 and 99.
                                                if (m_n_stamp_index >= 100) {
                                                    m_n_stamp_index = 0;
                                                }
                                                long n_time_stamp = RecordTextureEncoder.g_timestamps[m_n_stamp_index];
                                                if (n_time_stamp <= 0) {
                                                    n_time_stamp = System.currentTimeMillis();
                                                } else if (Math.abs(n_time_stamp - System.currentTimeMillis()) > 1000 && Logger.LOG_ENABLE) {
                                                    RecordLogger.e(TAG, "timestamp err!!!");
                                                }
                                                // Any pending bitrate change is applied before this
                                                // frame is handed on, so it affects frames encoded
                                                // after it.
                                                adj();
                                                if (videoDataCallback != null) {
                                                    if (speedStartTime == 0) {
                                                        speedStartTime = System.currentTimeMillis();
                                                        lastSpeedTime = speedStartTime;
                                                    } else {
                                                        currentSpeedTime = System.currentTimeMillis();
                                                        // Sync frames per second estimated from the gap to
                                                        // the previous one, e.g. a 500 ms gap gives 2 and a
                                                        // gap under 1 ms counts as 1 ms; these counters are
                                                        // static and so shared by every instance.
                                                        int speed = (int) (1000 / Math.max(1, currentSpeedTime - lastSpeedTime));
                                                        lastSpeedTime = currentSpeedTime;
                                                        RecordLogger.i(TAG, "-----------speed3-------:" + speed);
                                                    }
                                                    videoDataCallback.onEncodeData(lbuffer, lbuffer.length, n_time_stamp,
                                                            1);
                                                }

                                                // The index advances only when every step above
                                                // succeeded; a throwable is swallowed, which drops
                                                // the frame without advancing the index.
                                                m_n_stamp_index++;

                                            } catch (Throwable e) {
                                            }

                                        } else {
                                            try {
                                                if (ltime == 0) {
                                                    ltime = System.currentTimeMillis();
                                                } else {
																	n_intevl = (int) (System.currentTimeMillis() - ltime);
																	if (n_intevl >= 67 && Logger.LOG_ENABLE)
																		RecordLogger.e(TAG, "lag is " + n_intevl);
																	ltime = System.currentTimeMillis();
																}
																if (Logger.LOG_ENABLE) Logger.d(TAG, "key frame");
																if (m_n_stamp_index >= 100) {
																	m_n_stamp_index = 0;
																}
																long n_time_stamp = RecordTextureEncoder.g_timestamps[m_n_stamp_index];
																if (n_time_stamp <= 0) {
																	n_time_stamp = System.currentTimeMillis();
																} else if (Math.abs(n_time_stamp - System.currentTimeMillis()) > 1000 && Logger.LOG_ENABLE) {
																	RecordLogger.e(TAG, "------------timestamp err!!!---------------");
																}
																adj();
																if (videoDataCallback != null) {
																	videoDataCallback.onEncodeData(lbuffer, lbuffer.length, n_time_stamp,
                                                            0);
                                                }

                                                m_n_stamp_index++;
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }

                                    // Each dequeued buffer goes back to the codec, including
                                    // skipped or config buffers, and render is false because the
                                    // codec has no output surface.
                                    try {
                                        mEncoder.releaseOutputBuffer(encoderStatus, false);
                                    } catch (Throwable e) {
                                    }
                                    // Exit the while loop at the end of the stream
                                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        if (!end_of_stream) {
                                            if (Logger.LOG_ENABLE)
                                                RecordLogger.d(TAG, "reached end of stream unexpectedly");
                                        } else {
                                            if (Logger.LOG_ENABLE) RecordLogger.d(TAG, "end of stream reached");
                                        }
                                        break;          // out of while
                                    }
                                }
                            } else {
                                // no output buffers to read from, stop draining
                                break;          // out of while
                            }

                        }
                    }
                }
            }
        });
    }


    private void setMediaCodecBitrate(int bitrate) {
			// Only records the target bitrate; the codec gets it later, when adj() runs during a
			// drain.
			if(mEncoder == null){
				RecordLogger.e(TAG, "setMediaCodecBitrate mEncoder is null!");
				return;
			}
			targetBitrate.set(bitrate);
			if (Logger.LOG_ENABLE)
				RecordLogger.i(TAG, "setMediaCodecBitrate=" + bitrate + " is OK");
	}


    /**
     * Applies a pending bitrate change to the running encoder.
     */
    private void adj() {
        // A value of -1 means nothing is pending; a positive target is sent to the codec once and
        // then reset, so repeated calls do not resend it.
        if (targetBitrate.get() > 0) {
            Bundle param = new Bundle();
            param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, targetBitrate.get());
            mEncoder.setParameters(param);
            targetBitrate.set(-1);
        }
    }

    /**
     * Atomic because it may be written from a caller thread and is read on the drain worker.
     */
    private AtomicInteger targetBitrate = new AtomicInteger(-1);
    /**
     * Static, so every instance reads and updates the same speed counters.
     */
    private static long speedStartTime;
    private static long currentSpeedTime;
    private static long lastSpeedTime;

    public void setEncodeType(int mode) {
        this.mEncodeType = mode;
        RecordLogger.i(TAG, "setEncodeType():---mEncodeMethod:" + mode);
    }

    /**
     * With no callback set, encoded data is copied and then dropped while buffers are still
     * released. The callback runs on the worker thread while the lock is held, so restart and
     * release wait for it to return.
     */
    public void setVideoDataCallback(QHVCVideoDataCallBack videoInterface) {
        videoDataCallback = videoInterface;
    }


}
