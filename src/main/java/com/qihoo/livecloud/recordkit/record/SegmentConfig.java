/*
 * A settings bag with setters only and no checks. With no setter called, a segment goes out
 * unmuted at speed 1.0, with pitch 0, speedMode 2 and volume 100.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Settings of one recorded segment that NativeRecord passes to the native startRecord. The native
 * side reads the fields.
 */
public class SegmentConfig {

    private String filename;      //片段文件名
    private int mute = 0;         //是否静音 0-不静音 1-静音
    private int pitch = 0;        //音调变换
    private float speed = 1.0f;   //分段录制的倍速
    private int speedMode = 2;    //0-原始	1-音频	2-音频和视频
    private int volume = 100;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    /**
     * speed is the only float field; the others are ints passed on as given.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedMode(int speedMode) {
        this.speedMode = speedMode;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "SegmentConfig{" +
                "filename='" + filename + '\'' +
                ", mute=" + mute +
                ", pitch=" + pitch +
                ", speed=" + speed +
                ", speedMode=" + speedMode +
                ", volume=" + volume +
                '}';
    }
}
