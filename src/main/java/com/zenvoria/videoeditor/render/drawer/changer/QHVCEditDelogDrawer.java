/*
 * Paints a delogo effect into a target framebuffer by feeding the effect's rectangle to a lazily
 * created shader. The area is copied from the effect every frame, and clearCache releases the
 * shader so the next draw builds a new one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.delogo.QHVCEditDelogoShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditDelogoEffect;

public class QHVCEditDelogDrawer extends QHVCEditChangerDrawer {
    private QHVCEditDelogoShader currentShader;

    /**
     * Creates the shader only once; clearCache resets it to null so a new one is made on the next
     * draw.
     */
    private void create() {
        if (currentShader == null) {
            currentShader = new QHVCEditDelogoShader();
        }
    }

    /**
     * Rectangle edges passed to the delogo shader; every edge defaults to 0.
     */
    public static class DelogoAreaInfo {
        public float mLeft = 0.0f;
        public float mBottom = 0.0f;
        public float mRight = 0.0f;
        public float mTop = 0.0f;
    }

    public void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp){
        QHVCEditDelogoEffect effect = (QHVCEditDelogoEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);
        currentShader.createShader();
        // A fresh copy is built every frame, so changes to the effect's bean show up on the next
        // draw.
        DelogoAreaInfo info = new DelogoAreaInfo();
        info.mRight = effect.getDelogoEffectBean().mRight;
        info.mLeft = effect.getDelogoEffectBean().mLeft;
        info.mTop = effect.getDelogoEffectBean().mTop;
        info.mBottom = effect.getDelogoEffectBean().mBottom;
        currentShader.setDelogoAreaInfo(info);
        currentShader.onDraw(srcTextureId, 0, 0, (int)width, (int)height, 0);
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
