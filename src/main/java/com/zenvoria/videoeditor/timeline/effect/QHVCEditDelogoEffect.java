/*
 * Stores the rectangle to fill as a DelogoEffectBean and reports the drawer that renders it: main
 * type Changer, drawer type DelogDrawer. It can hang off a timeline, a track or a clip through its
 * three constructors. getLogString writes the four edges as JSON for logging.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去水印：用区域边缘的颜色填充指定矩形区域（纹理坐标，0~1）。
 */
public class QHVCEditDelogoEffect extends QHVCEditVideoEffect {

    /**
     * The edges are public and unchecked, all 0 by default, so a new effect describes an empty
     * rectangle until they are set; nothing enforces left < right or top < bottom.
     */
    public static class DelogoEffectBean {
        public float mLeft = 0.0f;
        public float mTop = 0.0f;
        public float mRight = 0.0f;
        public float mBottom = 0.0f;
    }

    private DelogoEffectBean mDelogoEffectBean = new DelogoEffectBean();

    public QHVCEditDelogoEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditDelogoEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditDelogoEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    @Override
    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    @Override
    public int getDrawerType() {
        return QHVCEditDrawerType.DelogDrawer;
    }

    @Override
    protected String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A NaN or infinite edge makes put throw; the catch then skips the remaining edges and
            // the string holds only those written before.
            jsonObject.put("left", mDelogoEffectBean.mLeft);
            jsonObject.put("top", mDelogoEffectBean.mTop);
            jsonObject.put("right", mDelogoEffectBean.mRight);
            jsonObject.put("bottom", mDelogoEffectBean.mBottom);
        } catch (JSONException e) {
            // do nothing
        }
        return jsonObject.toString();
    }

    /**
     * Keeps the caller's object, not a copy, so later writes to its fields reach this effect. A
     * null bean is stored as is, and getLogString then throws NullPointerException.
     */
    public void setDelogoEffectBean(DelogoEffectBean bean) {
        mDelogoEffectBean = bean;
    }

    /**
     * Returns the live object, so edits made through it change the effect without a setter call.
     */
    public DelogoEffectBean getDelogoEffectBean() {
        return mDelogoEffectBean;
    }
}
