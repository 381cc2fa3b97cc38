/*
 * Renders one animated layer effect by selecting a shader from the effect's type and driving it
 * with the frame time. create keeps the cached shader while the type is unchanged; otherwise it
 * releases it through clearCache and builds a fresh one with getShaderByType. draw then binds the
 * source framebuffer, supplies effect-specific input, and renders into the destination. The cached
 * shader and mLastType are the state shared between these calls.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect.QHVCEditTikTokEffectType;
import com.qihoo.render.tiktok.QHVCEditBaseTiktokShader;
import com.qihoo.render.tiktok.QHVCEditBrightEdgeShader;
import com.qihoo.render.tiktok.QHVCEditByteDanceShader;
import com.qihoo.render.tiktok.QHVCEditCoolRotationShader;
import com.qihoo.render.tiktok.QHVCEditDryUpShader;
import com.qihoo.render.tiktok.QHVCEditEGlowShader;
import com.qihoo.render.tiktok.QHVCEditFilmMagicShader;
import com.qihoo.render.tiktok.QHVCEditFlashWhiteShader;
import com.qihoo.render.tiktok.QHVCEditMultiScreenShader;
import com.qihoo.render.tiktok.QHVCEditSoulSwingShader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen1x2Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen1x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x1Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x2Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen3x1Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen3x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen4x4Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreenGray1x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreenGray3x1Shader;
import com.qihoo.render.tiktok.QHVCEditStretchShader;
import com.qihoo.render.tiktok.QHVCEditVirtualMirrorShader;

public class QHVCEditTikTokDrawer extends QHVCEditChangerDrawer {

    /**
     * Shader for mLastType. It is typed as the common base so the time setters and onDraw are
     * available for every type.
     */
    private QHVCEditBaseTiktokShader currentShader;

    private void create() {
        QHVCEditTikTokEffect effect = (QHVCEditTikTokEffect) getQHVCEditObject();
        // On a type change, for example from Stretch to FlashWhite, clearCache discards the old
        // shader before the new one is assigned, so only one shader is held at a time.
        if (currentShader == null || mLastType != effect.getType()) {
            clearCache();
            currentShader = getShaderByType(effect.getType());
            mLastType = effect.getType();
        }
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        // The effect is read here only for the character path; create reads the type on its own.
        QHVCEditTikTokEffect effect = (QHVCEditTikTokEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);

        // Set before createShader and refreshed on every frame, so a changed path on the effect
        // reaches the shader on the next draw.
        if (currentShader instanceof QHVCEditByteDanceShader)
            ((QHVCEditByteDanceShader) currentShader).setCharacterPath(effect.getCharacterPath());
        currentShader.createShader();
        // Both times are passed as given: the start comes from the drawer rather than the effect,
        // and the raw frame timestamp is not offset here. Any elapsed-time math is left to the
        // shader.
        currentShader.setStartTime(getStartTime());
        currentShader.setCurrentTime(timestamp);
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
        // Restores the default framebuffer so later GL calls do not draw into srcId.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        // Also called from create on a type change. It does not reset mLastType, but the null
        // shader makes the next create rebuild.
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    /**
     * Public and static, so it can build a shader for a type without a drawer instance. Each call
     * returns a new instance owned by the caller, and unmapped types return null.
     */
    public static QHVCEditBaseTiktokShader getShaderByType(int type) {
        switch (type) {
            case QHVCEditTikTokEffectType.SoulSwing:
                return new QHVCEditSoulSwingShader();
            case QHVCEditTikTokEffectType.Stretch:
                return new QHVCEditStretchShader();
            case QHVCEditTikTokEffectType.CoolRotation:
                return new QHVCEditCoolRotationShader();
            case QHVCEditTikTokEffectType.ByteDance:
                return new QHVCEditByteDanceShader();
            case QHVCEditTikTokEffectType.BrightEdge:
                return new QHVCEditBrightEdgeShader();
            case QHVCEditTikTokEffectType.DryUp:
                return new QHVCEditDryUpShader();
            case QHVCEditTikTokEffectType.FilmMagic:
                return new QHVCEditFilmMagicShader();
            case QHVCEditTikTokEffectType.MultiScreen:
                return new QHVCEditMultiScreenShader();
            case QHVCEditTikTokEffectType.VirtualMirror:
                return new QHVCEditVirtualMirrorShader();
            case QHVCEditTikTokEffectType.EGlow:
                return new QHVCEditEGlowShader();
            case QHVCEditTikTokEffectType.FlashWhite:
                return new QHVCEditFlashWhiteShader();
            case QHVCEditTikTokEffectType.SplitScreen1x2:
                return new QHVCEditSplitScreen1x2Shader();
            case QHVCEditTikTokEffectType.SplitScreen2x1:
                return new QHVCEditSplitScreen2x1Shader();
            case QHVCEditTikTokEffectType.SplitScreen1x3:
                return new QHVCEditSplitScreen1x3Shader();
            case QHVCEditTikTokEffectType.SplitScreen3x1:
                return new QHVCEditSplitScreen3x1Shader();
            case QHVCEditTikTokEffectType.SplitScreenGray1x3:
                return new QHVCEditSplitScreenGray1x3Shader();
            case QHVCEditTikTokEffectType.SplitScreenGray3x1:
                return new QHVCEditSplitScreenGray3x1Shader();
            case QHVCEditTikTokEffectType.SplitScreen2x2:
                return new QHVCEditSplitScreen2x2Shader();
            case QHVCEditTikTokEffectType.SplitScreen2x3:
                return new QHVCEditSplitScreen2x3Shader();
            case QHVCEditTikTokEffectType.SplitScreen3x3:
                return new QHVCEditSplitScreen3x3Shader();
            case QHVCEditTikTokEffectType.SplitScreen4x4:
                return new QHVCEditSplitScreen4x4Shader();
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
