/*
 * Applies a lookup-table colour filter from the effect's LUT file to the source texture, drawing
 * into a target framebuffer. The shader is rebuilt when the LUT path changes and gets the effect's
 * intensity on every draw.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.qihoo.render.QHVCLutBaseShader;

public class QHVCEditFilterDrawer extends QHVCEditChangerDrawer {
    private QHVCLutBaseShader currentShader;
    private String mLastLutPath;

    // Rebuilds the LUT shader whenever the filter's LUT path changes.
    private void create() {
        QHVCEditVideoFilterEffect videoFilterEffect = (QHVCEditVideoFilterEffect) getQHVCEditObject();
        // On the first draw currentShader is null, so the check short-circuits before
        // mLastLutPath, still null, is dereferenced.
        if (null == currentShader || !mLastLutPath.equals(videoFilterEffect.getPath())) {
            // Releases the previous shader before its reference is replaced.
            clearCache();
            currentShader = new QHVCLutBaseShader();
            currentShader.setLutInfo(videoFilterEffect.getPath(), 8, 512);
            mLastLutPath = videoFilterEffect.getPath();
        }
    }

    public void draw(int dstFboId, int srcTextureId, float streamWidth, float streamHeight, long currentTime) {
        create();
        QHVCEditVideoFilterEffect videoFilterEffect = (QHVCEditVideoFilterEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);
        currentShader.createShader();
        // Read every frame, so intensity changes apply without rebuilding the shader.
        float intensity = videoFilterEffect.getIntensity();
        currentShader.setIntensity(intensity);
        currentShader.onDraw(srcTextureId, 0, 0, (int) streamWidth, (int) streamHeight, 0);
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
