package com.zenvoria.videoeditor.timeline;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * <p>用以配置证解码参数, 对应一个时间轴</p>
 * Root of the editing tree: it is its own parent and owns the native handle that every track,
 * effect and config call below is passed.
 */
public class QHVCEditTimeLine extends QHVCEditFrameBase {

    static {
        // Runs once when the class is loaded, so the native methods below are bound before any
        // constructor can call them.
        System.loadLibrary("videoeditor");
    }

    private native long native_init();

    private native void native_release(long handle);

    private native int native_reset_config(long handle);

    private native int native_add_track(long handle, QHVCEditTrack track);

    private native int native_edit_track(long handle, QHVCEditTrack track);

    private native int native_delete_track(long handle, QHVCEditTrack track);

    private native long native_get_duration(long handle, boolean mix);

    /**
     * Number of timelines constructed but not yet released, shared across all instances.
     */
    private static int gTimeCnt = 0;

    // handle表示TimeLine在native层的引用句柄
    private long handle;

    // JNI返回的handle有64位，用long表示
    /**
     * Reads the handle under the same lock that release uses.
     */
    private synchronized long getNativeHandle() {
        return handle;
    }

    /**
     * 构造函数，初始化handle
     */
    public QHVCEditTimeLine() {
        super();
        // A timeline has no container above it, so it is its own parent.
        super.setParent(this);
        gTimeCnt++;
        // super() has already run the base native_init, so the base part of the object exists
        // before this timeline-level handle is created.
        // Every native call below takes this handle, so it must be set before any other method is
        // used.
        handle = native_init();
        QHVCEditStatistics.notifySessionStart();
        QHVCEditLogger.i(this.getClass().getSimpleName(), "new timeline");
    }

    /**
     * 回收资源
     */
    public synchronized void release() {
        // The handle is released first and cleared last. Any call made after release() passes 0 to
        // the native side.
        native_release(handle);
        gTimeCnt--;
        // The image pool is shared by every timeline, so it is cleared only when the last live
        // instance is released, as counted by gTimeCnt.
        // This is a static call, so it clears the pool through the class rather than anything tied
        // to this handle.
        if(gTimeCnt <= 0){
            QHVCEditImagePool.clearPool();
        }
        QHVCEditStatistics.notifySessionStop();
        QHVCEditLogger.i(this.getClass().getSimpleName(), "release timeline");
        // Zeroed after native_release so the released native object's handle is not kept; calls
        // made after release pass 0 to native code.
        handle = 0;
    }

    @Override
    public int addEffect(@NonNull QHVCEditEffect effect) {

        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " addEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        // Passes this timeline as the owner. The base class then chooses the audio or video native
        // call.
        return addEffect(this, effect);
    }

    @Override
    public int editEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " editEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        return editEffect(this, effect);
    }

    @Override
    public int deleteEffect(@NonNull QHVCEditEffect effect) {

        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " deleteEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        return deleteEffect(this, effect);
    }

    @Override
    public void setSpeed(float speed) {
        // super clamps the value into 0.125~8 first, so the native reset reads the clamped speed.
        super.setSpeed(speed);
        // The Java field is assigned before the native config is reset. Every config setter in
        // this class keeps that order.
        native_reset_config(handle);
    }

    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);
        native_reset_config(handle);
    }

    /**
     * Starts empty, so getExportPath() returns "" until setExportPath is called.
     */
    private String exportPath = "";

    /**
     * @return 提供时间线导出成功的文件路径
     */
    public String getExportPath() {
        return exportPath;
    }

    /**
     * 当需要导出时间线时，需要指定导出路径
     *
     * @param path 路径
     */
    public void setExportPath(@NonNull String path) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setExportPath " + path);
        this.exportPath = path;
        native_reset_config(handle);
    }

    private String exportTsPath = "";

    public String getExportTsPath() {
        return exportTsPath;
    }

    public void setExportTsPath(@NonNull String path) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setExportTsPath " + path);
        this.exportTsPath = path;
        native_reset_config(handle);
    }

    /**
     * 默认输出分辨率宽度1080
     */
    private int outputWidth = 1080;

    /**
     * 默认输出分辨率的高度1920
     */
    private int outputHeight = 1920;
    /**
     * 提供时间线输出视频宽度
     *
     * @return 输出分辨率的宽度
     */
    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * 提供时间线输出视频高度
     *
     * @return 输出分辨率的高度
     */
    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * 设置时间线输出视频的分辨率
     * <p>导出视频的部分参数.</p>
     *
     * @param width  输出分辨率的宽度
     * @param height 输出分辨率的高度
     */
    public void setOutputSize(int width, int height) {
        // Width and height are stored as given; nothing here checks for zero or negative sizes.
        // Width and height are both stored before the single native_reset_config call, so the
        // reset never runs with only one of them changed.
        outputWidth = width;
        outputHeight = height;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setOutputSize " + width + "x" + height);
        native_reset_config(handle);
    }

    /**
     * 45 * 1000 * 1000 = 45,000,000 bps for video; the audio default below is 190,000 bps.
     */
    private int videoBps = 45 * 1000 * 1000;
    /**
     * 190 * 1000 = 190,000 bits per second by default.
     */
    private int audioBps = 190 * 1000;

    /**
     * 提供时间线输出视频的码率
     *
     * @return 输出视频的码率
     */
    public int getVideoBps() {
        return videoBps;
    }

    /**
     * 设置时间线输出视频的码率
     * <p>导出视频的部分参数.</p>
     *
     * @param videoBps 输出视频的码率
     */
    public void setVideoBps(int videoBps) {
        this.videoBps = videoBps;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setVideoBps " + videoBps);
        native_reset_config(handle);
    }

    /**
     * 提供时间线输出音频的码率
     *
     * @return 输出音频的码率
     */
    public int getAudioBps() {
        return audioBps;
    }

    /**
     * 设置时间线输出音频的码率
     * <p>导出视频的部分参数.</p>
     *
     * @param audioBps 输出音频的码率
     */
    public void setAudioBps(int audioBps) {
        this.audioBps = audioBps;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setAudioBps " + audioBps);
        native_reset_config(handle);
    }

    /**
     * 默认输出视频帧率30
     */
    private int videoFps = 30;

    /**
     * 提供时间线输出视频的帧率
     *
     * @return 输出视频的帧率
     */
    public int getVideoFps() {
        return videoFps;
    }

    /**
     * 设置时间线输出视频的帧率
     * <p>导出视频的部分参数.</p>
     *
     * @param videoFps 输出视频的帧率
     */
    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setVideoFps " + videoFps);
        native_reset_config(handle);
    }

    private int videoIFrameInterval = 3;

    public void setVideoIFrameInterval(int interval) {
        this.videoIFrameInterval = interval;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setVideoIFrameInterval " + this.videoIFrameInterval);
        native_reset_config(handle);
    }

    public int getVideoIFrameInterval() {
        return videoIFrameInterval;
    }

    /**
     * 添加轨道
     *
     * @param track 轨道对象 {@link com.zenvoria.videoeditor.timeline.track.QHVCEditTrack}
     * @return ERROR_CODE 错误码说明
     */
    public int addTrack(@NonNull QHVCEditTrack track) {
        // Track add, edit and delete go straight to native. The returned error code comes from
        // native and is not checked here.
        // Track changes return the native result code and do not trigger native_reset_config.
        return native_add_track(handle, track);
    }


    /**
     * 更新轨道信息，对于指定的轨道编号，轨道内容全部替换为入参{@param track} 中指定的内容
     *
     * @param track 轨道对象 {@link com.zenvoria.videoeditor.timeline.track.QHVCEditTrack}
     * @return ERROR_CODE 错误码说明
     */
    public int editTrack(@NonNull QHVCEditTrack track) {
        return native_edit_track(handle, track);
    }

    /**
     * 删除轨道
     *
     * @param track 轨道对象 {@link com.zenvoria.videoeditor.timeline.track.QHVCEditTrack}
     * @return ERROR_CODE 错误码说明
     */
    public int deleteTrack(@NonNull QHVCEditTrack track) {
        return native_delete_track(handle, track);
    }


    private QHVCEditRender render = null;

    private void setCurrentRender(QHVCEditRender render) {
        this.render = render;
    }

    private QHVCEditRender getCurrentRender() {
        return render;
    }

    /**
     * 提供该时间线对应视频的总时长
     *
     * @return 该时间线对应视频的总时长
     */
    @Override
    public long getDuration(boolean mix) {
        // The flag is forwarded unchanged and the duration is computed natively.
        return native_get_duration(handle, mix);
    }
}
