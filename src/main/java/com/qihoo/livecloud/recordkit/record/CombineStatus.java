/*
 * Carries one progress report of a native combine job. NativeRecord's CombineStatusCallBack
 * receives each report and chooses the caller's callback based on status. A report can carry a
 * progress value, or the segment list and file info of a finished job. The nested ERRCODE
 * constants group the error numbers of the native shoot layer by range.
 */
package com.qihoo.livecloud.recordkit.record;

import java.util.Arrays;

public class CombineStatus {

    /**
     * Defaults to -1, the same value NativeRecord keeps in recordHandle before a session exists.
     */
    private long shoot_handle = -1;
    /**
     * NativeRecord acts on four values: 0 means in progress, 1 finished, 2 cancelled and -100
     * failed. Any other value only reaches the QoS stats.
     */
    private int status;
    /**
     * NativeRecord passes this float unchanged to onProcess but casts it to int for the QoS stats,
     * so 37.9 is recorded as 37.
     */
    private float progress = 0;
    private int err_no;
    private SegmentInfo[] segInfos;
    private RecordFileInfo recordFileInfo;
    /**
     * Is stored separately from segInfos and is not derived from the array length.
     */
    private int seg_infos_count;
    private String userExt;

    public long getShoot_handle() {
        return shoot_handle;
    }

    public void setShoot_handle(long shoot_handle) {
        this.shoot_handle = shoot_handle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public SegmentInfo[] getSegInfos() {
        return segInfos;
    }

    public void setSegInfos(SegmentInfo[] segInfos) {
        this.segInfos = segInfos;
    }

    public RecordFileInfo getRecordFileInfo() {
        return recordFileInfo;
    }

    public void setRecordFileInfo(RecordFileInfo recordFileInfo) {
        this.recordFileInfo = recordFileInfo;
    }

    public int getSeg_infos_count() {
        return seg_infos_count;
    }

    public void setSeg_infos_count(int seg_infos_count) {
        this.seg_infos_count = seg_infos_count;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for segInfos, so a null array prints as "null" instead of throwing.
        return "CombineStatus{" +
                "shoot_handle=" + shoot_handle +
                ", status=" + status +
                ", progress=" + progress +
                ", err_no=" + err_no +
                ", segInfos=" + Arrays.toString(segInfos) +
                ", recordFileInfo=" + recordFileInfo +
                ", seg_infos_count=" + seg_infos_count +
                ", userExt='" + userExt + '\'' +
                '}';
    }

    /**
     * Constants in an interface are implicitly public static final. Because the interface itself
     * is package-private, only code in this package can refer to them. The values run from -999 to
     * -997 for general errors, -899 for input parameters, and -799 to -785 for shoot failures.
     */
    interface ERRCODE {
        int VS_ERR_OK = 0;

        int VS_ERR_PTS = -999;

        int VS_ERR_INVOKE = -998;

        int VS_ERR_CONFIG = -997;

        int VS_ERR_INPUT_PARAM = -899;

        //video shoot
        int VS_ERR_PARAM_ERR = -799;
        int VS_ERR_MALLOC_FAILED = -798;
        int VS_ERR_CREATE_THREAD_FAILED = -797;
        int VS_ERR_OPEN_FILE_FAILED = -796;
        int VS_ERR_NEW_STREAM_FAILED = -795;
        int VS_ERR_OPEN_ENCODER_FAILED = -794;
        int VS_ERR_OPEN_DECODER_FAILED = -793;
        int VS_ERR_AV_SEEK_FRAME_FAILED = -792;
        int VS_ERR_WRITE_FILE_FAILED = -791;
        int VS_ERR_FILL_AUDIO_FAILED = -790;
        int VS_ERR_ENCODE_FAILED = -789;
        int VS_ERR_TMPNAM_FAILED = -788;
        int VS_ERR_FILE_CORRUPT = -787;
        int VS_ERR_INVALID_AUDIO_STREAM = -786;
        int VS_ERR_CREATE_FILTER_FAILED = -785;

    }
}
