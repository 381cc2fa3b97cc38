/*
 * Stores the font directory, subtitle file and scale that a dynamic-subtitle drawer needs, and
 * reports which drawer renders it. It reports main type Changer and drawer type
 * DynamicSubtitleDrawer. It can hang off a timeline, a track or a clip through its three
 * constructors. getLogString gives the settings as JSON for logging.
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
 * 动态字幕：按 ASS 字幕文件和字体目录把字幕叠加到画面上。
 */
public class QHVCDynamicSubtitleEffect extends QHVCEditVideoEffect {

    public QHVCDynamicSubtitleEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCDynamicSubtitleEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCDynamicSubtitleEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.DynamicSubtitleDrawer;
    }

    /**
     * JSONObject.put with a null value removes the key, so an unset path is simply absent from the
     * log string.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        // put throws only for a null key or a non-finite double, and none of these keys or values
        // can be either, so the catch never runs in practice.
        try {
            json.put("fontPath", fontPath);
            json.put("assPath", assPath);
            json.put("scale", scale);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * @param fontPath 字体目录
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getASSPath() {
        return assPath;
    }

    /**
     * @param assPath ASS 字幕文件路径
     */
    public void setASSPath(String assPath) {
        this.assPath = assPath;
    }

    public int getScale() {
        return scale;
    }

    /**
     * @param scale 字幕纹理相对画面的缩小倍数，1~10
     */
    public void setScale(int scale) {
        // No range check is made here; whatever value is passed is stored.
        this.scale = scale;
    }

    /**
     * Both paths are null until set.
     */
    private String fontPath;
    private String assPath;
    /**
     * Defaults to 4 until setScale is called.
     */
    private int scale = 4;
}
