/*
 * Binds every effect to the parent given at construction, through setParent, and keeps its time
 * window. The window is plain mutable state: both times are 0 until set, and the setters accept
 * any values.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

/**
 * 特效基类：保存所属对象（时间线、轨道或片段）和特效的生效时间段（毫秒）。
 */
public abstract class QHVCEditEffect extends QHVCEditObject {

    /**
     * Nothing here keeps endTime after startTime; a reversed window is stored as given.
     */
    private long startTime;
    private long endTime;

    protected QHVCEditEffect(@NonNull QHVCEditFrameBase parent) {
        super();
        setParent(parent);
    }

    /**
     * 获取特效开始时间（毫秒）
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置特效开始时间（毫秒）
     *
     * @param startTime 开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取特效结束时间（毫秒）
     *
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置特效结束时间（毫秒）
     *
     * @param endTime 结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
