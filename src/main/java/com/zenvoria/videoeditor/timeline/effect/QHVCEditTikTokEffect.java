/*
 * Selects one of 21 numbered stylized video effects, from motion effects to split-screen layouts,
 * and reports it to the renderer as a Changer-class effect drawn by the TikTok drawer. A static
 * table maps each number to a display name: getTypeList enumerates the numbers and getNameByType
 * looks up a name. Besides the type, an instance carries a character path that is only stored,
 * returned and logged here.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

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

public class QHVCEditTikTokEffect extends QHVCEditVideoEffect {

    /**
     * Defaults to 0, which has no name in the table, until setType is called; setType accepts any
     * number without checking it.
     */
    private int type;
    /**
     * Built once at class load and shared by all instances; its keys are exactly the 21 type codes
     * 1 to 21.
     */
    private static Hashtable<Integer, String> mTypeNameHash = new Hashtable<>();
    static {
        mTypeNameHash.put(QHVCEditTikTokEffectType.SoulSwing, "灵魂摆动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.Stretch, "空间隧道");
        mTypeNameHash.put(QHVCEditTikTokEffectType.CoolRotation, "炫酷转动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.ByteDance, "字节跳动");
        mTypeNameHash.put(QHVCEditTikTokEffectType.BrightEdge, "炫彩边缘");
        mTypeNameHash.put(QHVCEditTikTokEffectType.DryUp, "燥起来");
        mTypeNameHash.put(QHVCEditTikTokEffectType.FilmMagic, "魔法菲林");
        mTypeNameHash.put(QHVCEditTikTokEffectType.MultiScreen, "动感分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.VirtualMirror, "虚拟镜像");
        mTypeNameHash.put(QHVCEditTikTokEffectType.EGlow, "Eglow");
        mTypeNameHash.put(QHVCEditTikTokEffectType.FlashWhite, "闪白");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen1x2, "左右二分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x1, "上下二分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen1x3, "水平三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen3x1, "垂直三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreenGray1x3, "水平黑白三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreenGray3x1, "垂直黑白三分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x2, "四分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen2x3, "六分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen3x3, "九分屏");
        mTypeNameHash.put(QHVCEditTikTokEffectType.SplitScreen4x4, "十六分屏");
    }

    /**
     * Stored as given and may stay null; getLogString is the only place in this class that reads
     * it besides the getter.
     */
    private String mCharacterPath;

    /**
     * Codes are contiguous from 1 to 21, matching the loop bound in getTypeList and the keys of
     * the name table, so all three must change together.
     */
    public interface QHVCEditTikTokEffectType {
        int SoulSwing = 1;
        int Stretch = 2;
        int CoolRotation = 3;
        int ByteDance = 4;
        int BrightEdge = 5;
        int DryUp = 6;
        int FilmMagic = 7;
        int MultiScreen = 8;
        int VirtualMirror = 9;
        int EGlow = 10;
        int FlashWhite = 11;
        int SplitScreen1x2 = 12;
        int SplitScreen2x1 = 13;
        int SplitScreen1x3 = 14;
        int SplitScreen3x1 = 15;
        int SplitScreenGray1x3 = 16;
        int SplitScreenGray3x1 = 17;
        int SplitScreen2x2 = 18;
        int SplitScreen2x3 = 19;
        int SplitScreen3x3 = 20;
        int SplitScreen4x4 = 21;
    }

    public QHVCEditTikTokEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditTikTokEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditTikTokEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Changer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.TikTokDrawer;
    }

    /**
     * Writes type always; with org.json, putting a null value removes the key, so CharacterPath is
     * absent until a path is set, e.g. {"type":12}. A JSONException is swallowed and the partial
     * object is returned.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("CharacterPath", mCharacterPath);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns a new list of 1 through 21 on each call; the bound 22 is written by hand and must
     * move with any added code.
     */
    public static List<Integer> getTypeList() {
        ArrayList<Integer> ret = new ArrayList<>();
        for(int i = 1; i < 22; i++) {
            ret.add(i);
        }
        return ret;
    }

    /**
     * Returns null for any number outside 1 to 21, including the default 0.
     */
    public static String getNameByType(int type) {
        return mTypeNameHash.get(type);
    }

    public void setCharacterPath(String path) {
        this.mCharacterPath = path;
    }

    public String getCharacterPath() {
        return mCharacterPath;
    }

}
