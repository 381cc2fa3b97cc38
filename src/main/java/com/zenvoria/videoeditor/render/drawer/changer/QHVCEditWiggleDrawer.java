/*
 * Applies a wiggle to a layer with one lazily created shader. On every draw the shader gets the
 * effect's start and end times and the frame timestamp, then renders from the source framebuffer
 * into the destination. clearCache releases the shader so the next draw recreates it.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.wiggle.QHVCEditWiggleShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditWiggleEffect;

public class QHVCEditWiggleDrawer extends QHVCEditChangerDrawer {

    private QHVCEditWiggleShader currentShader;

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditWiggleShader();
        }
    }

    @Override
    public void draw(int srcId, int dstId, float layerWidth, float layerHeight, long timestamp) {
        create();
        QHVCEditWiggleEffect effect = (QHVCEditWiggleEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, srcId);
        currentShader.createShader();
        // Start and end come from the effect itself, not from the drawer's start time as in the
        // TikTok drawer.
        currentShader.setStartTime(effect.getStartTime());
        currentShader.setEndTime(effect.getEndTime());
        currentShader.setCurrentTime(timestamp);
        currentShader.onDraw(dstId, 0, 0, (int) layerWidth, (int) layerHeight, 0);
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
