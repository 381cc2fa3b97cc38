/*
 * Renders a Ken Burns pan-and-zoom into a target framebuffer. On each draw the shader gets the
 * drawer's time window, the effect's from and to values for scale, x and y, and the current
 * timestamp, so the motion is computed per frame.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.kenburns.QHVCEditKenburnsShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCKenburnskEffect;

public class QHVCEditKenburnsDrawer extends QHVCEditChangerDrawer {
    private QHVCEditKenburnsShader currentShader;

    /**
     * Creates the shader only once; clearCache resets it to null.
     */
    private void create() {
        if (currentShader == null) {
            currentShader = new QHVCEditKenburnsShader();
        }
    }


    @Override
    public void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp) {
        QHVCKenburnskEffect effect = (QHVCKenburnskEffect)getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);
        currentShader.createShader();
        // The time window and current time are set on every draw so the shader can place the
        // timestamp within the effect's span.
        currentShader.setStartTime(this.getStartTime());
        currentShader.setEndTime(this.getEndTime());
        QHVCKenburnskEffect.KenburnsEffectBean kenburnsEffectBean = effect.getKenburnsEffectBean();
        // Arguments go as from/to pairs in the order scale, x, y.
        currentShader.setFromToInfo(kenburnsEffectBean.mFromScale, kenburnsEffectBean.mToScale, kenburnsEffectBean.mFromX, kenburnsEffectBean.mToX, kenburnsEffectBean.mFromY, kenburnsEffectBean.mToY);
        currentShader.setCurrentTime(timestamp);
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
