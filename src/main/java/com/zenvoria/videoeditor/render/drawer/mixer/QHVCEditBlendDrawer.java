/*
 * Blends two input textures with a shader picked by the attached blend effect's type number. On
 * each draw, create() checks the effect's current type against the type of the cached shader. When
 * they differ, it releases the old shader through clearCache and builds a new one. The new shader
 * comes from getShaderByType, which covers types 0 to 21. An unknown type leaves no shader, so the
 * frame is logged and skipped.
 */
package com.zenvoria.videoeditor.render.drawer.mixer;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader0;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader1;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader10;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader11;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader12;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader13;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader14;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader15;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader16;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader17;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader18;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader19;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader2;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader20;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader21;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader3;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader4;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader5;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader6;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader7;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader8;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader9;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;

public class QHVCEditBlendDrawer extends QHVCEditMixerDrawer {

    /**
     * Blend type that currentShader was built for, compared against the effect's type on every
     * draw; -1 means no shader has been built yet.
     */
    private int mLastType = -1;

    /**
     * The shader this drawer owns; clearCache releases it and sets it back to null.
     */
    private QHVCEditBlendShader currentShader;

    /**
     * Rebuilds the shader when none exists or the type changed, e.g. type 3 to 7 releases shader
     * 3, builds shader 7 and records 7. For an unknown type the shader stays null but mLastType
     * still records it, so the null check retries every frame.
     */
    private void create(){
        QHVCEditVideoBlendEffect videoEffect = (QHVCEditVideoBlendEffect)getQHVCEditObject();
        if(currentShader == null || mLastType != videoEffect.getBlendType()){
            // Releases the previous shader before its reference is overwritten, so its
            // releaseShader call is not lost.
            clearCache();
            currentShader = getShaderByType(videoEffect.getBlendType());
            mLastType = videoEffect.getBlendType();
        }
    }

    @Override
    public void draw(int texture1, int texture2, float outputWidth, float outputHeight, long playTimeFromStart) {
        // Resolving the shader on every frame lets a blend type change on the effect take effect
        // on the next draw.
        create();
        // Null here means the blend type is outside 0 to 21.
        if(currentShader == null){
            QHVCEditLogger.e(getClass().getSimpleName(),"draw currentShader == null");
            return;
        }

        // Called on every frame before drawing; this drawer releases the shader only in
        // clearCache.
        currentShader.createShader();
        // Per the base class, texture1 is the top image and texture2 the bottom; the viewport
        // starts at 0,0 and the output size is truncated to int, e.g. 1280.7 becomes 1280.
        currentShader.onDrawTwoInput(texture1,texture2,0,0,(int)outputWidth,(int)outputHeight,0);
    }

    @Override
    protected void clearCache(){
        if(currentShader!=null){
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    /**
     * Maps each type 0 to 21 onto the shader class with the same number, returning a fresh
     * instance the caller then owns.
     */
    private static QHVCEditBlendShader getShaderByType(int type){
        switch (type){

            case 0:
                return new QHVCEditBlendShader0();

            case 1:
                return new QHVCEditBlendShader1();

            case 2:
                return new QHVCEditBlendShader2();

            case 3:
                return new QHVCEditBlendShader3();

            case 4:
                return new QHVCEditBlendShader4();

            case 5:
                return new QHVCEditBlendShader5();

            case 6:
                return new QHVCEditBlendShader6();

            case 7:
                return new QHVCEditBlendShader7();

            case 8:
                return new QHVCEditBlendShader8();

            case 9:
                return new QHVCEditBlendShader9();

            case 10:
                return new QHVCEditBlendShader10();

            case 11:
                return new QHVCEditBlendShader11();

            case 12:
                return new QHVCEditBlendShader12();

            case 13:
                return new QHVCEditBlendShader13();

            case 14:
                return new QHVCEditBlendShader14();

            case 15:
                return new QHVCEditBlendShader15();

            case 16:
                return new QHVCEditBlendShader16();

            case 17:
                return new QHVCEditBlendShader17();

            case 18:
                return new QHVCEditBlendShader18();

            case 19:
                return new QHVCEditBlendShader19();

            case 20:
                return new QHVCEditBlendShader20();

            case 21:
                return new QHVCEditBlendShader21();

            // Any other type yields null, which draw logs and skips.
            default:
                return null;

        }
    }
}
