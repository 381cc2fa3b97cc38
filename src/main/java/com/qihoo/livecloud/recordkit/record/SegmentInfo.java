/*
 * A filename and a duration with a getter and a setter each. The editor example builds these by
 * hand, setting both, before passing an array of them to a resumed record kit.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * One recorded segment. The native side fills it in getRecordInfo, getRecordInfos and the
 * finished CombineStatus, and reads it back when a session is recreated from saved segments.
 */
public class SegmentInfo {

    private String filename;   //片段文件全路径
    private long duration;     //片段时长（单位ms）

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Stored as given; nothing here compares it with the file's real length.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "SegmentInfo{" +
                "filename='" + filename + '\'' +
                ", duration=" + duration +
                '}';
    }
}
