/*
 * Describes a media file's codecs, bitrates, size, frame rate, GOP size, audio format, durations
 * and rotation code, as read by native code. getVideoInfo is the only public way to get an
 * instance: it calls the native reader, which builds and fills the object, and logs the result.
 * The Java side is read-only, since every setter is private. Width and height getters report
 * display size, swapping the stored values when the rotation code is 90 or 270 degrees, while the
 * raw fields and toString keep the stored orientation.
 */
package com.zenvoria.videoeditor.file;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.Locale;

public class QHVCEditVideoInfo {

    private int videoCodec;
    private int audioCodec;
    private int bitrate;
    private int videoBitrate;
    private int audioBitrate;
    private int width;
    private int height;
    private int fps;
    private int gopSize;
    private int audioChannels;
    private int audioSampleRate;
    private long duration;          //media duration
    private long audioDuration;     //audio duration
    private long videoDuration;     //video duration

    /*
     *   rotationDegrees 0 : means player will not do any transformation
     *   rotationDegrees 1 : means player should rotate 90 degrees clockwise to show the videos correctly.
     *   rotationDegrees 2 : means player should rotate 180 degrees clockwise to show the videos correctly.
     *   rotationDegrees 3 : means player should rotate 270 degrees clockwise to show the videos correctly.
     */

    private int rotarion;
    static {
        // Loads the native library when the class is initialised, so it is present before
        // native_get_video_info runs; without it the native call would fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("videoeditor");
    }

    private static native QHVCEditVideoInfo native_get_video_info(String path);
    private static final String TAG = "QHVCEditVideoInfo";
    /**
     * Returns null when the native reader yields no info, and logs only a non-null result, so
     * callers must check for null.
     */
    public static QHVCEditVideoInfo getVideoInfo(String path) {
        QHVCEditVideoInfo info = native_get_video_info(path);
        if (info != null) {
            QHVCEditLogger.i(TAG, "QHVCEditVideoInfo getVideoInfo " + info.toString());
        }
        return info;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public int getAudioCodec() {
        return audioCodec;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getWidth() {
        // Codes 1 and 3 mean 90 or 270 degrees, so stored 1920x1080 with rotarion 1 gives getWidth
        // 1080 and getHeight 1920; any other code, including values outside 0 to 3, returns the
        // stored width.
        if (rotarion == 1 || rotarion == 3) {
            return height;
        } else {
            return width;
        }
    }

    public int getHeight() {
        // Mirrors getWidth: for codes 1 and 3 the stored width is returned as the display height.
        if (rotarion == 1 || rotarion == 3) {
            return width;
        } else {
            return height;
        }
    }

    public int getFps() {
        return fps;
    }

    public int getGopSize() {
        return gopSize;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public long getDuration() {
        return duration;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * Returns the raw code from 0 to 3 described above, not a degree value; multiply by 90 for
     * degrees.
     */
    public int getRotarion() {
        return rotarion;
    }

    private void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    private void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    private void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    private void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    private void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private void setFps(int fps) {
        this.fps = fps;
    }

    private void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    private void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    private void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    private void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    private void setRotarion(int rotarion) {
        this.rotarion = rotarion;
    }

    @Override
    public String toString() {
        // Prints the stored width and height, not the rotation-swapped values the getters return.
        return String.format(Locale.US, "vcodec:%d acodec:%d bitrate:%d vb:%d,ab:%d w:%d h:%d fps:%d gop:%d ac:%d as:%d duration:%d ad:%d vd:%d r:%d",
                videoCodec, audioCodec, bitrate, videoBitrate, audioBitrate,
                width, height, fps, gopSize, audioChannels, audioSampleRate, duration, audioDuration, videoDuration, rotarion);
    }
}
