/*
 * Renders a monochrome effect into a target framebuffer, passing the effect's colour and intensity
 * to a lazily created shader on each draw.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.monochrome.QHVCEditMonochromeShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoMonochromeEffect;

public class QHVCEditMonochromeDrawer extends QHVCEditChangerDrawer {
    private QHVCEditMonochromeShader currentShader;

    /**
     * Creates the shader only once; clearCache resets it to null for a rebuild.
     */
    private void create() {
        if (currentShader == null) {
            currentShader = new QHVCEditMonochromeShader();
        }
    }


    @Override
    public void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp) {
        QHVCEditVideoMonochromeEffect videoMonochromeEffect = (QHVCEditVideoMonochromeEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);
        currentShader.createShader();
        // Both values are read from the effect every frame, so edits show up on the next draw.
        currentShader.setColorAndIntensity(videoMonochromeEffect.getColor(), videoMonochromeEffect.getIntensity());
        currentShader.onDraw(srcTextureId, 0, 0, (int) width, (int) height, 0);
        // Restores the default framebuffer after drawing.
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
