/*
 * Wraps a native video thumbnailer behind a handle created at construction and freed by release,
 * so calls go construct, then one or more requests (with cancel as needed), then release. Each
 * request stores the counts, sizes and start time in fields, then passes the path, time range,
 * rotation and current config to native code. Native code reports each result through the inner
 * listener. The inner listener reports statistics on terminal states, counts callbacks, optionally
 * saves the image as a PNG, and forwards to the caller's listener. A null caller listener makes
 * every callback a no-op.
 */
package com.zenvoria.videoeditor.thumbnailer;

import android.os.SystemClock;

import com.zenvoria.videoeditor.code.ThumbnailCode;
import com.zenvoria.videoeditor.config.QHVCEditThumbnailerConfig;
import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QHVCEditVideoFileThumbnailer {
    private static final String TAG = "QHVCEditVideoFileThumbnailer";
    static {
        System.loadLibrary("videoeditor");
    }

    private QHVCEditVideoFileThumbnailerListener mListener;
    /**
     * Native code is given this listener rather than the caller's, so statistics and file writing
     * happen before the caller sees each result.
     */
    private QHVCEditVideoFileThumbnailerListener mInnerListener = new QHVCEditVideoFileThumbnailerListener() {
        @Override
        public void thumbnailerCallback(QHVCEditVideoThumbnail thumbnail, int state, int ex) {
            if (mListener != null) {
                // 根据回调状态上报统计结果
                switch (state) {
                    // Error, end and cancel report codes -1, 0 and 1. Any other state sends no
                    // statistics.
                    case ThumbnailCode.VE_THUMBNAIL_ERR:
                        notifyThumbnailComplete(-1);
                        break;
                    case ThumbnailCode.VE_THUMBNAIL_END:
                        notifyThumbnailComplete(0);
                        break;
                    case ThumbnailCode.VE_THUMBNAIL_CANCEL:
                        notifyThumbnailComplete(1);
                        break;
                }

                // Counted after the statistics call, so get_count reported for this callback
                // excludes it.
                // Every callback is counted, including the completion states handled above.
                synchronized (this) {
                    mGetCount++;
                }
                // 读取存入文件
                if (thumbnail != null && thumbnailDir != null && !thumbnailDir.isEmpty()) {

                    // Strips the directory and the last extension: "/sdcard/v/clip.mp4" gives
                    // "clip", and a path with no "/" keeps its whole name because lastIndexOf
                    // returns -1 and the start becomes 0.
                    String videoName = thumbnail.getVideoPath().substring(thumbnail.getVideoPath().lastIndexOf("/") + 1);
                    int dotIndex = videoName.lastIndexOf(".");
                    if (dotIndex >= 0) {
                        videoName = videoName.substring(0, dotIndex);
                    }
                    // Index 3 of that clip saved to "/out" becomes "/out/clip_3.png". The
                    // thumbnail writes the file itself inside setImagePath.
                    thumbnail.setImagePath(thumbnailDir + "/" + videoName + "_" + thumbnail.getIndex() + ".png");
                }

                mListener.thumbnailerCallback(thumbnail, state, ex);
            }
        }
    };
    private long handle;

    public QHVCEditVideoFileThumbnailer(QHVCEditVideoFileThumbnailerListener listener) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer 创建缩略图");
        mListener = listener;
        // Zero handle is treated as failed creation by every later call. The cache size is read
        // once, here.
        // Cache size is read only here; cache path and hardware decoding are read again on every
        // request.
        handle = create_video_thumbnailer_handle(QHVCEditThumbnailerConfig.getInstance().getCacheSize(), mInnerListener);
    }

    private int mGetCount; // 每次缩略图请求得到的缩略图个数
    private long mStartTime; // 每次缩略图请求的起始毫秒时间
    private int mInputWidth; // 源视频宽
    private int mInputHeight; // 源视频高
    private int mOutputWidth; // 输出图片宽
    private int mOutputHeight; // 输出图片高
    private int mRequestCount; // 每次请求缩略图的个数

    /**
     * Resetting the count and start time here ties later statistics to this request, so
     * overlapping requests on one instance share and overwrite these fields.
     */
    public void getVideoThumbnail(String path, int width, int height, long beginTime, long endTime, int rotate, int count, int ex) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer getVideoThumbnail path:%s w:%d h:%d st:%d et:%d r:%d c:%d ex:%d", path, width, height, beginTime, endTime, rotate, count, ex);
        mGetCount = 0;
        mStartTime = SystemClock.elapsedRealtime();
        mRequestCount = count;
        mOutputWidth = width;
        mOutputHeight = height;
        // If no video info is returned, the input size keeps the values from the previous request,
        // or 0x0 on a new instance.
        QHVCEditVideoInfo info = QHVCEditVideoInfo.getVideoInfo(path);
        if (info != null) {
            mInputWidth = info.getWidth();
            mInputHeight = info.getHeight();
        }

        if (handle != 0) {
            get_video_thumbnail(handle, path, width, height, beginTime, endTime, rotate,
                    count, QHVCEditThumbnailerConfig.getInstance().getCachePath(),
                    QHVCEditThumbnailerConfig.getInstance().isHardwareDecode(),
                    ex);
        } else {
            QHVCEditLogger.w(TAG, "QHVCEditVideoFileThumbnailer getVideoThumbnail == null");
        }
    }

    private String thumbnailDir;

    /**
     * The directory is only stored when it already exists. It is never cleared, so a missing
     * directory keeps any earlier one, and later plain requests still write files there.
     */
    public void getVideoThumbnailFile(String path, String thumbnailDir, int width, int height, long beginTime, long endTime, int rotate, int count, int ex) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer getVideoThumbnailImage path:%s dir:%s w:%d h:%d st:%d et:%d r:%d c:%d ex:%d", path, thumbnailDir, width, height, beginTime, endTime, rotate, count, ex);
        File dir = new File(thumbnailDir);
        if (dir.exists()) {
            this.thumbnailDir = thumbnailDir;
        } else {
            QHVCEditLogger.i(TAG, "thumbnailDir is not exits");
        }
        getVideoThumbnail(path, width, height, beginTime, endTime, rotate, count, ex);
    }

    /**
     * Cost is milliseconds from the request start to this terminal callback, measured with
     * elapsedRealtime so clock changes do not skew it.
     */
    private void notifyThumbnailComplete(int ex) {
        Map<String, String> params = new HashMap<>();
        params.put("request_count", "" + mRequestCount);
        params.put("get_count", "" + mGetCount);
        params.put("cost", "" + (SystemClock.elapsedRealtime() - mStartTime));
        params.put("in_size", mInputWidth + "x" + mInputHeight);
        params.put("out_size", mOutputWidth + "x" + mOutputHeight);
        QHVCEditStatistics.notifyThumbnailComplete(ex, params);
    }

    public void cancel() {
        if (handle != 0) {
            cancel_video_thumbnailer(handle);
        } else {
            QHVCEditLogger.w(TAG, "QHVCEditVideoFileThumbnailer cancel == null");
        }
    }

    /**
     * Zeroing the handle makes later requests, cancels and a second release log a warning instead
     * of passing a freed handle to native code.
     */
    public void release() {
        if (handle != 0) {
            release_video_thumbnailer(handle);
            handle = 0;
        } else {
            QHVCEditLogger.w(TAG, "QHVCEditVideoFileThumbnailer release == null");
        }
    }

    private native long create_video_thumbnailer_handle(int cacheSize, QHVCEditVideoFileThumbnailerListener listener);
    private native void get_video_thumbnail(long handle, String path, int width, int height, long beginTime, long endTime, int rotate, int count, String cacheDir, boolean isHardwareDecode, int ex);
    private native void cancel_video_thumbnailer(long handle);
    private native void release_video_thumbnailer(long handle);

    public interface QHVCEditVideoFileThumbnailerListener {
        void thumbnailerCallback(QHVCEditVideoThumbnail thumbnail, int state, int ex);
    }
}
