/*
 * Stores a filter path and a strength and tells the renderer to treat them as a Changer that uses
 * FilterDrawer. The three constructors pass the timeline, track or clip parent to
 * QHVCEditVideoEffect. Path and intensity are then set independently, read back through the
 * getters, and folded into the JSON log text.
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
 * 滤镜效果
 */

public class QHVCEditVideoFilterEffect extends QHVCEditVideoEffect {

    public QHVCEditVideoFilterEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditVideoFilterEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditVideoFilterEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.FilterDrawer;
    }

    /**
     * A null path removes the "path" key, so an unset filter logs only intensity.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            // A NaN or infinite intensity makes put throw. The exception is swallowed, so the text
            // then keeps only the path key.
            json.put("intensity", intensity);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * No range is enforced, so any float is stored as given.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    private String path;
    /**
     * Starts at 1.0, unlike QHVCEditQualityEffect, whose intensity starts at 0.
     */
    private float intensity = 1.0f;
}
