/*
 * Abstract base for frame effects: each subclass supplies a drawer type, a drawer main type and a
 * parameter string, and toString joins a fixed header with those parameters. The render order
 * starts at 1 and changes only through setRenderZOrder, which also logs the new value.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 视频(帧)效果基类.
 */
public abstract class QHVCEditVideoEffect extends QHVCEditEffect {

    private JSONObject action;

    protected QHVCEditVideoEffect(@NonNull QHVCEditFrameBase parent) {
        super(parent);
    }

    /**
     * 获取 Drawer 类型
     *
     * @return Drawer 类型
     */
    public abstract int getDrawerType();

    /**
     * 获取 drawer 大类型
     *
     * @return drawer 大类型
     */
    protected abstract int getDrawerMainType();

    /**
     * 生成当前特效行为的描述文本
     *
     * @return 描述文本
     */
    protected String getAction() {
        // With the default order 1 the header ends in "renderZOrder1", and toString appends the
        // subclass JSON directly after it with no separator.
        return String.format(Locale.US, "drawerType:%d drawerMainType%d renderZOrder%d",
                getDrawerType(), getDrawerMainType(), mRenderZOrder);
    }

    /**
     * 获取特效参数的描述文本
     *
     * @return 描述文本
     */
    protected abstract String getLogString();

    @Override
    public String toString() {
        return getAction() + getLogString();
    }

    /**
     * 渲染顺序
     */
    private int mRenderZOrder = 1;

    /**
     * Logs through QHVCEditLogger with the concrete subclass's simple name as both tag and message
     * prefix; the value is stored without any range check.
     */
    public void setRenderZOrder(int zOrder) {
        mRenderZOrder = zOrder;
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setRenderZOrder:" + zOrder);
    }

}
