package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.shake.QHVCEditShakeShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect;

import java.util.List;

public class QHVCEditShakeDrawer extends QHVCEditChangerDrawer {

    private QHVCEditShakeShader currentShader;

    /**
     * Always builds a new shader. The old one is released only when isCreated() is true; otherwise
     * it is just dropped.
     */
    private void create() {
        if (currentShader != null && currentShader.isCreated()) {
            currentShader.releaseShader();
            currentShader = null;
        }
        currentShader = new QHVCEditShakeShader();
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        // Binds srcId for the draw, then resets to the default framebuffer afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);
        currentShader.createShader();
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void clearCache() {
        // Releases and drops the shader.
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> mItems;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 0.5f;
}
