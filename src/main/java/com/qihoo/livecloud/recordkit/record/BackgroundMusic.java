/*
 * Holds the settings for one background music track. NativeRecord hands an instance to the native
 * session to set the music, and passes one in again when reading the music back. Apart from
 * toString, it has only plain fields with getters and setters, so it has no checks and no state of
 * its own.
 */
package com.qihoo.livecloud.recordkit.record;

public class BackgroundMusic {

    private String filename = null;  //背景音乐文件名
    /**
     * Defaults to 100, the same default NativeRecord uses for its own volume.
     */
    private int volume = 100;        //背景音乐音量大小
    private long vstartTime = 0;     //音频相对于视频的开始时间（单位ms）
    /**
     * startTime and endTime select the part of the audio file that is used, in milliseconds. Both
     * default to 0.
     */
    private long startTime = 0;      //音频文件时长的开始时间（单位ms）
    private long endTime = 0;        //音频文件时长的结束时间（单位ms）
    private int loop = 0;            //循环/截取
    /**
     * Has no initializer and no comment, so it stays null until it is set. toString then prints it
     * as 'null' in quotes.
     */
    private String transfer_filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getVstartTime() {
        return vstartTime;
    }

    public void setVstartTime(long vstartTime) {
        this.vstartTime = vstartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getTransfer_filename() {
        return transfer_filename;
    }

    public void setTransfer_filename(String transfer_filename) {
        this.transfer_filename = transfer_filename;
    }

    /**
     * Prints every field, including the null ones, which makes it suitable for logging the whole
     * object in one call.
     */
    @Override
    public String toString() {
        return "BackgroundMusic{" +
                "filename='" + filename + '\'' +
                ", volume=" + volume +
                ", vstartTime=" + vstartTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", loop=" + loop +
                ", transfer_filename='" + transfer_filename + '\'' +
                '}';
    }
}
