/*
 * A plain holder with setters only, no getters and no checks, filled before the native setConfig
 * call. The native side reads the fields directly rather than through methods, so their names and
 * types form the contract with it. Renaming a field or changing its type here must be matched on
 * that side. The two callback references are kept as given, and stay null when never set.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Session settings that NativeRecord builds once and passes to the native setConfig. The native
 * side reads the fields and calls the two callbacks with the encoded data. Fields not set stay 0;
 * NativeRecord sets a codec of 0 for the stream that a record type leaves out.
 */
public class NativeRecordConfig {

    /**
     * The strings stay null until set, and toString then prints them as 'null' inside the quotes.
     */
    private String output_filename;   //合成的mp4全路径
    private String cache_path;        //分段缓存文件夹
    private int width;
    private int height;
    private int fps;
    private int gop_size;             //关键帧间隔（帧数）
    private int video_codec;
    private int video_bitrate;
    private NativeRecordVideoDataCallback videoCallback;
    /**
     * channels and samplerate are set apart from output_channels and output_samplerate, so the
     * captured and output audio can be given different values.
     */
    private int channels;             //采集声道数
    private int samplerate;           //采集采样率
    private int samplefmt;
    private int output_channels;
    private int output_samplerate;
    private int audio_codec;
    private int audio_bitrate;
    private int hw_encode;            //1-硬编码 0-软编码
    private NativeRecordAudioDataCallback audioCallback;

    /**
     * Each setter stores its value as given; none checks range, sign or null.
     */
    public void setOutput_filename(String output_filename) {
        this.output_filename = output_filename;
    }

    public void setCache_path(String cache_path) {
        this.cache_path = cache_path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop_size(int gop_size) {
        this.gop_size = gop_size;
    }

    public void setVideo_codec(int video_codec) {
        this.video_codec = video_codec;
    }

    public void setVideo_bitrate(int video_bitrate) {
        this.video_bitrate = video_bitrate;
    }

    public void setVideoCallback(NativeRecordVideoDataCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setSamplefmt(int samplefmt) {
        this.samplefmt = samplefmt;
    }

    public void setOutput_channels(int output_channels) {
        this.output_channels = output_channels;
    }

    public void setOutput_samplerate(int output_samplerate) {
        this.output_samplerate = output_samplerate;
    }

    public void setAudio_codec(int audio_codec) {
        this.audio_codec = audio_codec;
    }

    public void setAudio_bitrate(int audio_bitrate) {
        this.audio_bitrate = audio_bitrate;
    }

    public void setHw_encode(int hw_encode) {
        this.hw_encode = hw_encode;
    }

    public void setAudioCallback(NativeRecordAudioDataCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    /**
     * The callbacks are left out.
     */
    @Override
    public String toString() {
        return "NativeRecordConfig{" +
                "output_filename='" + output_filename + '\'' +
                ", cache_path='" + cache_path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", gop_size=" + gop_size +
                ", video_codec=" + video_codec +
                ", video_bitrate=" + video_bitrate +
                ", channels=" + channels +
                ", samplerate=" + samplerate +
                ", samplefmt=" + samplefmt +
                ", output_channels=" + output_channels +
                ", output_samplerate=" + output_samplerate +
                ", audio_codec=" + audio_codec +
                ", audio_bitrate=" + audio_bitrate +
                ", hw_encode=" + hw_encode +
                '}';
    }
}
