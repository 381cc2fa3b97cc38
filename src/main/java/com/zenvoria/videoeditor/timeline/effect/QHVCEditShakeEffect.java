/*
 * Describes a shake effect as an anchor point plus nested lists of items, each item holding a
 * shake type, a curve type, a start and end time and a start and end value. The setters store
 * exactly what they are given, and getLogString reports both anchors and, when present, the items
 * converted by QHVCEditMotionPathTool.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抖动特效
 */

public class QHVCEditShakeEffect extends QHVCEditVideoEffect {

    /**
     * One segment of the shake, holding a time span and the values at its two ends; nothing in
     * this class checks that endTime follows startTime.
     */
    public static class QHVCEditShakeEffectItem {
        public int shakeType;
        public int curveType;
        public long startTime;
        public long endTime;
        public float startValue;
        public float endValue;
    }

    /**
     * These codes are static but not final, so they are not compile-time constants and cannot
     * serve as switch case labels.
     */
    public static class QHVCEditShakeEffectType {
        public static int OffsetX = 0;
        public static int OffsetY = 1;
        public static int ScaleX = 2;
        public static int ScaleY = 3;
        public static int Radian = 4;
    }

    public QHVCEditShakeEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditShakeEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditShakeEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.ShakeDrawer;
    }

    protected String getLogString() {
        JSONObject json = new JSONObject();
        try {
            json.put("mAnchorX", mAnchorX);
            json.put("mAnchorY", mAnchorY);
            // Items are left out entirely when the list is null or empty, so the log then shows
            // only the two anchors.
            if (mItems != null && mItems.size() > 0) {
                json.put("items", QHVCEditMotionPathTool.listlistToJSONArray(mItems));
            }
        } catch (JSONException e) {

        }
        return json.toString();
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    public List<List<QHVCEditShakeEffectItem>> getShakeItems() {
        return mItems;
    }

    public void setAnchorX(float anchorX) {
        this.mAnchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.mAnchorY = anchorY;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up in
     * getShakeItems and in the log.
     */
    public void setShakeItems(List<List<QHVCEditShakeEffectItem>> items) {
        this.mItems = items;
    }

    /**
     * Anchors default to 0.5; these initializers run during construction, after the superclass
     * constructor, even though they appear at the end of the class.
     */
    private float mAnchorX = 0.5F;
    private float mAnchorY = 0.5F;

    private List<List<QHVCEditShakeEffectItem>> mItems;
}
