package com.zenvoria.videoeditor.timeline;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * <p>用以配置证解码参数, 对应一个时间轴</p>
 */
public class QHVCEditTimeLine extends QHVCEditFrameBase {
    static {
        System.loadLibrary("videoeditor");
    }

    /**
     * Number of timelines constructed but not yet released, shared across all instances.
     */
    private static int gTimeCnt = 0;

    private long handle;

    private String exportPath = "";
    private String exportTsPath = "";

    private int outputWidth = 1080;
    private int outputHeight = 1920;
    /**
     * 1500 * 30 * 1000 = 45,000,000 bits per second by default.
     */
    private int videoBps = 1500 * 30 * 1000;
    /**
     * 190 * 1000 = 190,000 bits per second by default.
     */
    private int audioBps = 190 * 1000;
    private int videoFps = 30;
    private int videoIFrameInterval = 3;

    public QHVCEditTimeLine() {
        // A timeline is its own parent, making it the root that effects and tracks hang from.
        this.setParent(this);
        gTimeCnt++;
        // Every native call below takes this handle, so it must be set before any other method is
        // used.
        handle = native_init();
        QHVCEditStatistics.notifySessionStart();
        QHVCEditLogger.i(this.getClass().getSimpleName(), "new timeline");
    }

    public synchronized void release() {
        native_release(handle);
        gTimeCnt--;
        // The image pool is shared by every timeline, so it is cleared only when the last live
        // instance is released, as counted by gTimeCnt.
        if(gTimeCnt <= 0){
            QHVCEditImagePool.clearPool();
        }
        QHVCEditStatistics.notifySessionStop();
        QHVCEditLogger.i(this.getClass().getSimpleName(), "release timeline");
        // Zeroed after native_release so the released native object's handle is not kept; calls
        // made after release pass 0 to native code.
        this.handle = 0;
    }

    /**
     * Reads the handle under the same lock that release uses.
     */
    private synchronized long getNativeHandle(){
        return handle;
    }

    @Override
    public int addEffect(@NonNull QHVCEditEffect editEffect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " addEffect " + editEffect.getClass().getSimpleName() + " " + editEffect.toString());
        // Passes this timeline as the owner of the effect to the base-class helper.
        return addEffect(this, editEffect);
    }

    @Override
    public int editEffect(@NonNull QHVCEditEffect editEffect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " editEffect " + editEffect.getClass().getSimpleName() + " " + editEffect.toString());
        return editEffect(this, editEffect);
    }

    @Override
    public int deleteEffect(@NonNull QHVCEditEffect editEffect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " deleteEffect " + editEffect.getClass().getSimpleName() + " " + editEffect.toString());
        return deleteEffect(this, editEffect);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);

        // The new speed is stored in the base class before native_reset_config runs, so the reset
        // happens with the updated value in place.
        native_reset_config(handle);
    }

    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);

        native_reset_config(handle);
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(@NonNull String exportPath) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setExportPath " + exportPath);
        this.exportPath = exportPath;
        native_reset_config(handle);
    }

    public String getExportTsPath(){
        return exportTsPath;
    }

    public void setExportTsPath(@NonNull String tsPath){
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setExportTsPath " + tsPath);
        this.exportTsPath = tsPath;
        native_reset_config(handle);
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * <p>导出视频的部分参数.</p>
     *
     * @param videoWidth  导出视频宽
     * @param videoHeight 导出视频高
     */
    public void setOutputSize(int videoWidth, int videoHeight){
        // Width and height are both stored before the single native_reset_config call, so the
        // reset never runs with only one of them changed.
        this.outputWidth = videoWidth;
        this.outputHeight = videoHeight;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setOutputSize " + videoWidth + "x" + videoHeight);
        native_reset_config(handle);
    }

    public int getVideoBps() {
        return videoBps;
    }

    /**
     * <p>导出视频的部分参数.</p>
     * @param videoBps 视频码率
     */
    public void setVideoBps(int videoBps){
        this.videoBps = videoBps;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setVideoBps " + videoBps);
        native_reset_config(handle);
    }

    public int getAudioBps() {
        return audioBps;
    }

    /**
     * <p>导出视频的部分参数.</p>
     * @param audioBps 音频码率
     */
    public void setAudioBps(int audioBps) {
        this.audioBps = audioBps;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setAudioBps " + audioBps);
        native_reset_config(handle);
    }

    public int getVideoFps() {
        return videoFps;
    }

    /**
     * <p>导出视频的部分参数.</p>
     *
     * @param fps 帧率
     */
    public void setVideoFps(int fps) {
        this.videoFps = fps;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setVideoFps " + fps);
        native_reset_config(handle);
    }

    public void setVideoIFrameInterval(int iFrameInterval) {
        this.videoIFrameInterval = iFrameInterval;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setVideoIFrameInterval " + iFrameInterval);
        native_reset_config(handle);
    }

    public int getVideoIFrameInterval() {
        return videoIFrameInterval;
    }

    public int addTrack(@NonNull QHVCEditTrack editTrack) {
        // Track changes return the native result code and do not trigger native_reset_config.
        return native_add_track(handle, editTrack);
    }

    public int editTrack(@NonNull QHVCEditTrack editTrack) {
        return native_edit_track(handle, editTrack);
    }

    public int deleteTrack(@NonNull QHVCEditTrack editTrack) {
        return native_delete_track(handle, editTrack);
    }

    @Override
    public long getDuration(boolean calculate) {
        return native_get_duration(handle, calculate);
    }

    private native long native_init();

    private native void native_release(long handle);

    private native int native_reset_config(long handle);

    private native int native_add_track(long handle, QHVCEditTrack editTrack);

    private native int native_edit_track(long handle, QHVCEditTrack editTrack);

    private native int native_delete_track(long handle, QHVCEditTrack editTrack);

    private native long native_get_duration(long handle, boolean calculate);
}
