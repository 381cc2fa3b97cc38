/*
 * Holds the id of another object and a blend mode code, and reports itself to the renderer as a
 * Mixer with the BlendDrawer type. Both values are plain fields that start at 0. The setters can
 * be called in any order, and nothing checks one value against the other. getLogString turns the
 * current pair into JSON text, so it reflects whatever was set last.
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
 * 混合特效
 */

public class QHVCEditVideoBlendEffect extends QHVCEditVideoEffect {

    /**
     * There are 22 names, at indices 0 to 21.
     */
    public interface Blenders {
        String Names[] = new String[]{
                "Add",
                "Alpha",
                "ChromaKey",
                "Color",
                "Burn",
                "Dodge",
                "Darken",
                "Difference",
                "Dissolve",
                "Divide",
                "Exclusion",
                "Lighten",
                "LinearBurn",
                "Luminosity",
                "Multiply",
                "Normal",
                "Overlay",
                "Saturation",
                "Screen",
                "SoftLight",
                "SourceOver",
                "Subtract"
        };
    }

    /**
     * Both fields start at 0 until their setters are called.
     */
    private long objectId;
    private int blendType;

    /**
     * Three constructors let the effect hang off a timeline, a track or a clip. Each one hands the
     * parent unchanged to QHVCEditVideoEffect.
     */
    public QHVCEditVideoBlendEffect(@NonNull QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCEditVideoBlendEffect(@NonNull QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditVideoBlendEffect(@NonNull QHVCEditClip parent) {
        super(parent);
    }

    /**
     * Main type 2, whereas the other effects here report 1.
     */
    protected int getDrawerMainType() {
        return QHVCEditDrawerMainType.Mixer;
    }

    public int getDrawerType() {
        return QHVCEditDrawerType.BlendDrawer;
    }

    /**
     * Both values are written as strings, for example {"oid":"123","bt":"4"}. A long id therefore
     * keeps every digit in the log text.
     */
    protected String getLogString() {
        JSONObject json = new JSONObject();
        // JSONObject.put with a non-null key and a String value does not throw, so this catch only
        // satisfies the checked exception and the output always has both keys.
        try {
            json.put("oid", "" + objectId);
            json.put("bt", "" + blendType);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * The id is stored as given. An effect whose id was never set logs "oid":"0".
     */
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public int getBlendType() {
        return blendType;
    }

    /**
     * Any int is stored. Nothing checks it against the 22 entries in Blenders.Names.
     */
    public void setBlendType(int blendType) {
        this.blendType = blendType;
    }
}
