/*
 * Renders a dynamic subtitle over the source texture into a target framebuffer, using a subtitle
 * shader picked by the effect's font and ASS paths. Each draw updates the shader's scale, time
 * window and current time, then restores the default framebuffer.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.dynamicsubtitle.QHVCEditDynamicSubtitleShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCDynamicSubtitleEffect;

import java.util.Hashtable;

public class QHVCDynamicSubtitleDrawer extends QHVCEditChangerDrawer {
    /**
     * Static, so every instance on every thread shares one cache of shaders keyed by font path
     * plus ASS path.
     */
    private static Hashtable<String, QHVCEditDynamicSubtitleShader> mQHVCEditDynamicSubtitleShaderMap = new Hashtable<>();

    @Override
    public void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp) {
        QHVCDynamicSubtitleEffect effect = (QHVCDynamicSubtitleEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFboId);

        // Plain concatenation, for example font path "f/" and ASS path "s.ass" give the key
        // "f/s.ass".
        String key = effect.getFontPath() + effect.getASSPath();
        QHVCEditDynamicSubtitleShader currentShader = mQHVCEditDynamicSubtitleShaderMap.get(key);
        if (null == currentShader) {
            currentShader = new QHVCEditDynamicSubtitleShader();
            mQHVCEditDynamicSubtitleShaderMap.put(key, currentShader);
        }
        // Called on every draw, not only when the shader is newly created.
        currentShader.createShader();

        currentShader.setScale(effect.getScale());
        currentShader.setStartTime(this.getStartTime());
        currentShader.setEndTime(this.getEndTime());

        currentShader.setCurrentTime(timestamp);
        currentShader.setASSPath(effect.getASSPath());
        currentShader.setFontDir(effect.getFontPath());

        // Draws the full target area from origin (0, 0), with width and height truncated to int.
        currentShader.onDraw(srcTextureId, 0, 0, (int) width, (int) height, 0);


        // Rebinding framebuffer 0 leaves the default framebuffer bound for whatever draws next.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }


    @Override
    protected void clearCache() {
        // Because the cache is static, clearing from any one instance releases and drops the
        // shaders used by all of them.
        if (mQHVCEditDynamicSubtitleShaderMap.size() > 0) {
            for (String key : mQHVCEditDynamicSubtitleShaderMap.keySet()) {
                QHVCEditDynamicSubtitleShader shader = mQHVCEditDynamicSubtitleShaderMap.get(key);
                shader.releaseShader();
            }
            mQHVCEditDynamicSubtitleShaderMap.clear();
        }
    }
}
