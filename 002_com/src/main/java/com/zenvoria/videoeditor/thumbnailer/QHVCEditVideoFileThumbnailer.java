package com.zenvoria.videoeditor.thumbnailer;

import android.os.SystemClock;

import com.zenvoria.videoeditor.config.QHVCEditThumbnailerConfig;
import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Java side of a native thumbnail extractor, with one native handle per instance. Results pass
 * through an inner listener that reports statistics before forwarding them.
 */
public class QHVCEditVideoFileThumbnailer {

    private static final String TAG = "QHVCEditVideoFileThumbnailer";
    private QHVCEditVideoFileThumbnailerListener mListener = null;

    private long handle;
    private int mGetCount; // 每次缩略图请求得到的缩略图个数
    private long mStartTime; // 每次缩略图请求的起始毫秒时间
    private int mRequestCount; // 每次请求缩略图的个数
    private int mInputWidth; // 源视频宽
    private int mInputHeight; // 源视频高
    private int mOutputWidth; // 输出图片宽
    private int mOutputHeight; // 输出图片高

    static {
        System.loadLibrary("videoeditor");
    }

    public QHVCEditVideoFileThumbnailer(QHVCEditVideoFileThumbnailerListener listener) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer 创建缩略图");
        mListener = listener;
        // Cache size is read only here; cache path and hardware decoding are read again on every
        // request.
        handle = create_video_thumbnailer_handle(QHVCEditThumbnailerConfig.getInstance().getCacheSize(), mInnerListener);
    }

    /**
     * Each call resets the counters and start time, so the statistics always describe the latest
     * request.
     */
    public void getVideoThumbnail(
            String videoPath,
            int width,
            int height,
            long startMS,
            long endMS,
            int rotate,
            int count,
            int ex) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer getVideoThumbnail path:%s w:%d h:%d st:%d et:%d r:%d c:%d ex:%d",
                videoPath, width, height, startMS, endMS, rotate, count, ex);
        mGetCount = 0;
        mStartTime = SystemClock.elapsedRealtime();
        mRequestCount = count;
        mOutputWidth = width;
        mOutputHeight = height;
        QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(videoPath);
        // If video info can't be read, the input size keeps the previous request's values, or 0x0
        // on first use.
        if (videoInfo != null) {
            mInputWidth = videoInfo.getWidth();
            mInputHeight = videoInfo.getHeight();
        }

        get_video_thumbnail(
                handle,
                videoPath,
                width,
                height,
                startMS,
                endMS,
                rotate,
                count,
                QHVCEditThumbnailerConfig.getInstance().getCachePath(),
                QHVCEditThumbnailerConfig.getInstance().isHardwareDecode(),
                ex);
    }

    private void notifyThumbnailComplete(int errorCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_count", "" + mRequestCount);
        params.put("get_count", "" + mGetCount);
        params.put("cost", "" + (SystemClock.elapsedRealtime() - mStartTime));
        params.put("in_size", mInputWidth + "x" + mInputHeight);
        params.put("out_size", mOutputWidth + "x" + mOutputHeight);
        QHVCEditStatistics.notifyThumbnailComplete(errorCode, params);
    }

    public void cancel() {
        cancel_video_thumbnailer(handle);
    }

    public void release() {
        release_video_thumbnailer(handle);
    }

    private QHVCEditVideoFileThumbnailerListener mInnerListener = new QHVCEditVideoFileThumbnailerListener() {
        @Override
        public void thumbnailerCallback(QHVCEditVideoThumbnail image, int state, int ex) {
            // Without an outer listener, callbacks are dropped and no statistics are sent.
            if (mListener != null) {
                // 根据回调状态上报统计结果
                switch (state) {
                    case -100:
                        notifyThumbnailComplete(-1);
                        break;
                    case 1:
                        notifyThumbnailComplete(0);
                        break;
                    case 2:
                        notifyThumbnailComplete(1);
                        break;
                    default:
                        break;
                }

                // Every callback is counted, including the completion states handled above.
                synchronized (this) {
                    mGetCount++;
                }

                mListener.thumbnailerCallback(image, state, ex);
            }
        }
    };

    private native long create_video_thumbnailer_handle(int cacheSize, QHVCEditVideoFileThumbnailerListener listener);

    private native void get_video_thumbnail(long handle, String videoPath, int width, int height, long startMS, long endMS, int rotate, int count, String cachePath, boolean hardwareDecode, int ex);

    private native void cancel_video_thumbnailer(long handle);

    private native void release_video_thumbnailer(long handle);

    public interface QHVCEditVideoFileThumbnailerListener {
        void thumbnailerCallback(QHVCEditVideoThumbnail image, int state, int ex);
    }
}
