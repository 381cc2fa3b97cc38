/*
 * Applies one picture-quality adjustment to a layer by choosing a GPU shader from the effect's
 * type and running it from a source target into a destination. Each draw first calls create, which
 * keeps the cached shader while the type stays the same and otherwise releases it and builds a new
 * one through getShaderByType. draw then pushes the effect's intensity, plus the frame time for
 * film grain, and renders. The cached shader and mLastType are shared between these calls, and
 * clearCache drops the shader so the next draw rebuilds it.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBaseQualityShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBlurShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBrightnessShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditFilmGrainShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditGammaOffsetShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditHueShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditPrismShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditQualityLutShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditSharpenShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditVibranceShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditVignetteShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect.QHVCEditQualityEffectType;
import com.qihoo.render.QHVCBaseShader;

public class QHVCEditQualityDrawer extends QHVCEditChangerDrawer {

    /**
     * Shader built for mLastType; null before the first draw, after clearCache, or when the type
     * has no shader.
     */
    private QHVCBaseShader currentShader;

    private void create() {
        QHVCEditQualityEffect effect = (QHVCEditQualityEffect) getQHVCEditObject();
        // Rebuilds when nothing is cached or the type changed. For example, switching from hue to
        // blur releases the hue shader before the blur one is made, so only one is held. An
        // unmapped type leaves the shader null, so this branch runs again on every draw.
        if (currentShader == null || mLastType != effect.getType()) {
            if (null != currentShader) {
                currentShader.releaseShader();
            }
            currentShader = getShaderByType(effect.getType());
            // 需要对lut贴图进行初始化
            if (currentShader instanceof QHVCEditQualityLutShader) {
                ((QHVCEditQualityLutShader) currentShader).setLutInfo(effect.getPath(), effect.getPath2(), 4, 64);
            }
            mLastType = effect.getType();
        }
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        create();
        // Covers types that getShaderByType does not map: the frame is skipped after logging, and
        // this drawer does not touch dstId.
        if (null == currentShader) {
            QHVCEditLogger.e(getClass().getSimpleName(), "draw currentShader == null");
            return;
        }
        QHVCEditQualityEffect effect = (QHVCEditQualityEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);
        // Runs on every frame, after the framebuffer bind and before the parameter setters below.
        currentShader.createShader();

        // 设置滤镜强度
        if (currentShader instanceof QHVCEditQualityLutShader) {
            ((QHVCEditQualityLutShader) currentShader).setIntensity(effect.getIntensity());
        } else if (currentShader instanceof QHVCEditBaseQualityShader) {
            ((QHVCEditBaseQualityShader) currentShader).setIntensity(effect.getIntensity());
        }

        // 胶片颗粒需要设置当前的时间值
        if (currentShader instanceof QHVCEditFilmGrainShader) {
            ((QHVCEditFilmGrainShader) currentShader).setCurrentTime(timestamp);
        }

        // Renders into dstId over the full layer; the int cast truncates the float size, so a
        // width of 1279.9 becomes 1279.
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
        // Restores the default framebuffer so later GL drawing does not land in srcId.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        // Releases and forgets the shader. mLastType is kept, but the null shader alone makes the
        // next create rebuild.
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    /**
     * Maps an effect type to a new shader instance, or null for unmapped types. The types from
     * contrast through shadowPurple all share the LUT shader, which create then feeds the effect's
     * two paths; each other type gets its own shader class.
     */
    private static QHVCBaseShader getShaderByType(int type) {
        switch (type) {
            case QHVCEditQualityEffectType.brightness:
                return new QHVCEditBrightnessShader();
            case QHVCEditQualityEffectType.contrast:
            case QHVCEditQualityEffectType.exposure:
            case QHVCEditQualityEffectType.temperature:
            case QHVCEditQualityEffectType.tint:
            case QHVCEditQualityEffectType.saturation:
            case QHVCEditQualityEffectType.fade:
            case QHVCEditQualityEffectType.highlight:
            case QHVCEditQualityEffectType.shadow:
            case QHVCEditQualityEffectType.skin:
            case QHVCEditQualityEffectType.highlightOrange:
            case QHVCEditQualityEffectType.highlightCream:
            case QHVCEditQualityEffectType.highlightYellow:
            case QHVCEditQualityEffectType.highlightGreen:
            case QHVCEditQualityEffectType.highlightBlue:
            case QHVCEditQualityEffectType.highlightMagenta:
            case QHVCEditQualityEffectType.shadowRed:
            case QHVCEditQualityEffectType.shadowOrange:
            case QHVCEditQualityEffectType.shadowYellow:
            case QHVCEditQualityEffectType.shadowGreen:
            case QHVCEditQualityEffectType.shadowBlue:
            case QHVCEditQualityEffectType.shadowPurple:
                return new QHVCEditQualityLutShader();
            case QHVCEditQualityEffectType.gammaOffset:
                return new QHVCEditGammaOffsetShader();
            case QHVCEditQualityEffectType.hue:
                return new QHVCEditHueShader();
            case QHVCEditQualityEffectType.vibrance:
                return  new QHVCEditVibranceShader();
            case QHVCEditQualityEffectType.vignette:
                return new QHVCEditVignetteShader();
            case QHVCEditQualityEffectType.prism:
                return new QHVCEditPrismShader();
            case QHVCEditQualityEffectType.sharpen:
                return new QHVCEditSharpenShader();
            case QHVCEditQualityEffectType.filmGrain:
                return new QHVCEditFilmGrainShader();
            case QHVCEditQualityEffectType.blur:
                return new QHVCEditBlurShader();
            default:
                return null;
        }
    }

    /**
     * Type the cached shader was built for. It starts at -1, and the first create rebuilds anyway
     * because the shader is null.
     */
    private int mLastType = -1;
}
