/*
 * Applies the replace-color effect with a single shader reused across frames. Each draw binds
 * srcId, prepares the shader, passes it the effect's color, alpha, threshold and quality, then
 * draws with dstId. clearCache() releases the shader so the next draw builds a new one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.replacecolor.QHVCEditReplaceColorShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoReplaceColorEffect;

public class QHVCEditReplaceColorDrawer extends QHVCEditChangerDrawer {
    private QHVCEditReplaceColorShader currentShader;

    /**
     * The shader is made once and kept until clearCache.
     */
    private void create() {
        if (currentShader == null) {
            currentShader = new QHVCEditReplaceColorShader();
        }
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        // The cast is unchecked, so this drawer must hold a replace-color effect; any other object
        // throws ClassCastException here.
        QHVCEditVideoReplaceColorEffect effect = (QHVCEditVideoReplaceColorEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);
        currentShader.createShader();
        // Read from the effect on every draw, so changes show on the next frame.
        currentShader.setParam(effect.getRed(), effect.getGreen(), effect.getBlue(), effect.getAlpha(),
                effect.getThreshold(), effect.getQuality());
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
        // Resets to the default framebuffer so later GL calls do not target srcId.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        if (currentShader != null) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }
}
