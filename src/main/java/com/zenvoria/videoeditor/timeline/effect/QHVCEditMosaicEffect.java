/*
 * Stores a region and an intensity for a mosaic drawer and reports the drawer that renders it:
 * main type Changer, drawer type MosaicDrawer. It can hang off a timeline, a track or a clip
 * through its three constructors. Unlike QHVCEditDelogoEffect, the region is an origin plus width
 * and height, not four edges.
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
 * 马赛克：对指定区域（纹理坐标，0~1）做像素化，强度决定马赛克块的大小。
 */
public class QHVCEditMosaicEffect extends QHVCEditVideoEffect {

    public QHVCEditMosaicEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditMosaicEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditMosaicEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.MosaicDrawer;
    }

    /**
     * Floats widen to double for put; a NaN or infinite value makes it throw, and the catch leaves
     * only the keys written before that one.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", regionX);
            json.put("y", regionY);
            json.put("width", regionWidth);
            json.put("height", regionHeight);
            json.put("intensity", intensity);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    /**
     * 设置马赛克区域
     *
     * @param x      区域x起点
     * @param y      区域y起点
     * @param width  区域宽度
     * @param height 区域高度
     */
    public void setRegion(float x, float y, float width, float height) {
        // All four values are set together with no clamping, e.g. x 0.25 and width 0.5 cover 0.25
        // to 0.75.
        this.regionX = x;
        this.regionY = y;
        this.regionWidth = width;
        this.regionHeight = height;
    }

    public float getRegionX() {
        return regionX;
    }

    public float getRegionY() {
        return regionY;
    }

    public float getRegionWidth() {
        return regionWidth;
    }

    public float getRegionHeight() {
        return regionHeight;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Stored as given with no range check; the default is 1.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * The region covers the whole frame until setRegion is called.
     */
    private float regionX = 0.0f;
    private float regionY = 0.0f;
    private float regionWidth = 1.0f;
    private float regionHeight = 1.0f;
    private float intensity = 1.0f;
}
