/*
 * A plain bean of five values with a getter and a setter each and no checks. Until it is filled,
 * the filename is null and the numbers are 0, so an unfilled object and a file without video look
 * the same in width and height.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Facts about an mp4 file. The native side fills it in getFileInfo and, for the combined output,
 * in the finished CombineStatus.
 */
public class RecordFileInfo {

    private String filename;   //文件全路径
    private long duration;     //时长（单位ms）
    private int width;         //视频宽，无视频为0
    private int height;        //视频高，无视频为0
    private long filesize;     //文件大小（单位字节）

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    @Override
    public String toString() {
        // The path is printed in quotes, as 'null' when unset.
        return "RecordFileInfo{" +
                "filename='" + filename + '\'' +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", filesize=" + filesize +
                '}';
    }
}
