/*
 * A two-field request with setters only and no getters. The values reach the native side
 * unchecked, so a count or duration of any size is passed on as given.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Back cut request that NativeRecord passes to the native backCut. The native side reads the
 * fields.
 */
public class BackCutParam {

    /**
     * -1 means no count is given, so duration decides what is cut.
     */
    private int back_cut_count = -1;  //回删片段数，0为全部
    private long duration = 0;        //回删时长（单位ms）

    /**
     * Takes any int, negative values included.
     */
    public void setBack_cut_count(int back_cut_count) {
        this.back_cut_count = back_cut_count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "BackCutParam{" +
                "back_cut_count=" + back_cut_count +
                ", duration=" + duration +
                '}';
    }
}
