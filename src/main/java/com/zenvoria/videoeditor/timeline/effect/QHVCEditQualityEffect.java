/*
 * Holds one color-adjustment setting for a timeline, track or clip: a numeric type from 1 to 30,
 * up to two lookup-table image paths and an intensity. The renderer sees it as a Changer-class
 * effect drawn by the quality drawer. A static table built once at class load maps each type to a
 * display name, a default intensity and default lookup-table file names. Callers read that table
 * through getInfoByType and enumerate the types through getTypeList. Nothing here copies the table
 * defaults into an instance, so they reach an effect only if a caller passes them to setType and
 * setIntensity.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerMainType;
import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerType;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调色效果
 */


public class QHVCEditQualityEffect extends QHVCEditVideoEffect {

    /**
     * Selected adjustment, one of the QHVCEditQualityEffectType codes; it is 0 until setType is
     * called, and 0 has no entry in the info table.
     */
    private int type;
    /**
     * Lookup-table paths as given to setType; either may be null or empty, and getLogString then
     * omits its key.
     */
    private String path;
    private String path2;
    /**
     * Strength of the adjustment; it starts at 0 whatever the type's default intensity is.
     */
    private float intensity;

    /**
     * Type codes run contiguously from 1 to 30, and getTypeList and the static table both depend
     * on that range, so a new code must be added here, in the table and to the loop bound.
     */
    public interface QHVCEditQualityEffectType {
        int brightness = 1; //亮度
        int contrast = 2; //对比度
        int exposure = 3; //曝光度
        int gammaOffset = 4; //gamma
        int temperature = 5; //色温
        int tint = 6; //色调
        int saturation = 7; //饱和度
        int hue = 8; //色相
        int vibrance = 9; //鲜艳度
        int vignette = 10; //暗角
        int prism = 11; //色散
        int fade = 12; //褪色
        int highlight = 13; //高光减弱
        int shadow = 14; //阴影补偿
        int skin = 15; //肤色
        int sharpen = 16; //锐度
        int filmGrain = 17; //颗粒噪声
        int blur = 18; //模糊
        int highlightOrange = 19; //高光橙色
        int highlightCream = 20; //高光奶油色
        int highlightYellow = 21; //高光黄色
        int highlightGreen = 22; //高光绿色
        int highlightBlue = 23; //高光蓝色
        int highlightMagenta = 24; //高光洋红色
        int shadowRed = 25; //阴影红色
        int shadowOrange = 26; //阴影橙色
        int shadowYellow = 27; //阴影黄色
        int shadowGreen = 28; //阴影绿色
        int shadowBlue = 29; //阴影蓝色
        int shadowPurple = 30; //阴影紫色
    }

    /**
     * One row of the static table; the constructor is package-private, so rows are created only
     * inside this package, but the public fields stay writable by anyone holding a row.
     */
    public static class QHVCEditQualityEffectInfo {
        public String name;
        public float defautIntensity;
        public String lutPath;
        public String lutPath2;
        QHVCEditQualityEffectInfo(String name, float defautIntensity, String lutPath, String lutPath2) {
            this.name = name;
            this.defautIntensity = defautIntensity;
            this.lutPath = lutPath;
            this.lutPath2 = lutPath2;
        }
    }

    /**
     * Filled once by the static block below and shared by every instance; Hashtable synchronizes
     * each get and put.
     */
    private static Hashtable<Integer, QHVCEditQualityEffectInfo> mTypeInfoHash = new Hashtable<>();
    static {
        // Types 1 to 9 and 15 (skin) default to 0.5 and all others to 0; contrast, exposure,
        // temperature, tint, saturation, fade and skin list two lookup images, the fourteen
        // highlight and shadow types list only the first, and the remaining nine leave both paths
        // null.
        mTypeInfoHash.put(QHVCEditQualityEffectType.brightness, new QHVCEditQualityEffectInfo("亮度", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.contrast, new QHVCEditQualityEffectInfo("对比度", 0.5f, "__contrast_.png", "__contrast2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.exposure, new QHVCEditQualityEffectInfo("曝光度", 0.5f, "__exposure_.png", "__exposure2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.gammaOffset, new QHVCEditQualityEffectInfo("gamma", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.temperature, new QHVCEditQualityEffectInfo("色温", 0.5f, "__wbtemp_.png", "__wbtemp2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.tint, new QHVCEditQualityEffectInfo("色调", 0.5f, "__wbtint_.png", "__wbtint2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.saturation, new QHVCEditQualityEffectInfo("饱和度", 0.5f, "__saturation_.png", "__saturation2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.hue, new QHVCEditQualityEffectInfo("色相", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.vibrance, new QHVCEditQualityEffectInfo("鲜艳度", 0.5f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.vignette, new QHVCEditQualityEffectInfo("暗角", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.prism, new QHVCEditQualityEffectInfo("色散", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.fade, new QHVCEditQualityEffectInfo("褪色", 0f, "__fade_.png", "__fade2_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlight, new QHVCEditQualityEffectInfo("高光减弱", 0f, "__highlights2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadow, new QHVCEditQualityEffectInfo("阴影补偿", 0f, "__shadows2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.skin, new QHVCEditQualityEffectInfo("肤色", 0.5f, "__skin_.png", "__skin_.png"));
        mTypeInfoHash.put(QHVCEditQualityEffectType.sharpen, new QHVCEditQualityEffectInfo("锐度", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.filmGrain, new QHVCEditQualityEffectInfo("颗粒噪声", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.blur, new QHVCEditQualityEffectInfo("模糊", 0f, null, null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightOrange, new QHVCEditQualityEffectInfo("高光橙色", 0f, "__highlightorange2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightCream, new QHVCEditQualityEffectInfo("高光奶油色", 0f, "__highlightcream2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightYellow, new QHVCEditQualityEffectInfo("高光黄色", 0f, "__highlightyellow2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightGreen, new QHVCEditQualityEffectInfo("高光绿色", 0f, "__highlightgreen2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightBlue, new QHVCEditQualityEffectInfo("高光蓝色", 0f, "__highlightblue2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.highlightMagenta, new QHVCEditQualityEffectInfo("高光洋红色", 0f, "__highlightmagenta2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowRed, new QHVCEditQualityEffectInfo("阴影红色", 0f, "__shadowred2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowOrange, new QHVCEditQualityEffectInfo("阴影橙色", 0f, "__shadowbrown2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowYellow, new QHVCEditQualityEffectInfo("阴影黄色", 0f, "__shadowyellow2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowGreen, new QHVCEditQualityEffectInfo("阴影绿色", 0f, "__shadowgreen2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowBlue, new QHVCEditQualityEffectInfo("阴影蓝色", 0f, "__shadowblue2_.png", null));
        mTypeInfoHash.put(QHVCEditQualityEffectType.shadowPurple, new QHVCEditQualityEffectInfo("阴影紫色", 0f, "__shadowpurple2_.png", null));
    }

    public QHVCEditQualityEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditQualityEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditQualityEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    /**
     * Classed as a Changer effect, the same main type the shake and TikTok effects report;
     * getDrawerType then narrows it to the quality drawer.
     */
    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.QualityDrawer;
    }

    /**
     * Builds the parameter part of toString: type and intensity always, and each path only when
     * non-null and non-empty. A JSONException is swallowed and the keys already added are still
     * returned; e.g. type 2 with no paths and intensity 0.5 gives {"type":2,"intensity":0.5}.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            if (!TextUtils.isEmpty(path)) {
                json.put("lutPath", path);
            }
            if (!TextUtils.isEmpty(path2)) {
                json.put("lutPath2", path2);
            }
            json.put("intensity", intensity);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Sets the type and both paths together without consulting the info table, so any number and
     * any paths are accepted as given; intensity is left unchanged and has to be set separately.
     */
    public void setType(int type, String path, String path2) {
        this.type = type;
        this.path = path;
        this.path2 = path2;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getPath2() {
        return path2;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Returns the table row for the type, or null for any number outside 1 to 30, such as the
     * initial 0; the row is the shared instance, so writing its fields changes it for every
     * caller.
     */
    public static QHVCEditQualityEffectInfo getInfoByType(int type) {
        return mTypeInfoHash.get(type);
    }

    /**
     * Builds a fresh list of 1 through 30 on each call; the bound 31 is written by hand rather
     * than taken from the table, so it has to track the type codes.
     */
    public static List<Integer> getTypeList() {
        ArrayList<Integer> ret = new ArrayList<>();
        for(int i = 1; i < 31; i++) {
            ret.add(i);
        }
        return ret;
    }
}
