/*
 * Renders a mosaic over one region of the source texture into a target framebuffer, passing the
 * effect's region and intensity to a lazily created shader on each draw.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.mosaic.QHVCEditMosaicShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditMosaicEffect;

public class QHVCEditMosaicDrawer extends QHVCEditChangerDrawer {
    private QHVCEditMosaicShader currentShader;

    /**
     * Creates the shader only once; clearCache resets it to null for a rebuild.
     */
    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditMosaicShader();
        }
    }

    @Override
    public void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp){
        create();
        QHVCEditMosaicEffect effect = (QHVCEditMosaicEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);
        currentShader.createShader();
        // Region x, y, width and height and the intensity are read from the effect every frame.
        currentShader.setParam(effect.getRegionX(), effect.getRegionY()
                , effect.getRegionWidth(), effect.getRegionHeight()
                , effect.getIntensity());
        currentShader.onDraw(srcTextureId, 0, 0, (int)width, (int)height, 0);
        // Restores the default framebuffer after drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }
}
