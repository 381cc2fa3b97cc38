package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * A set of frame buffers, each drawing into its own RGBA texture of one size. Entry i of
 * getFrameBuffers() draws into entry i of getFrameBufferTextures(). Create and release it with
 * the GL context current.
 */
public class GLTextureFrameBuffers {
    private final int[] frameBuffers;
    private final int[] frameBufferTextures;

    public GLTextureFrameBuffers(int count, int width, int height) {
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int[] getFrameBuffers() {
        return frameBuffers;
    }

    public int[] getFrameBufferTextures() {
        return frameBufferTextures;
    }

    /**
     * Deletes the frame buffers and their textures; the ids must not be used afterwards.
     */
    public void release() {
        GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        QHVCGLUtil.deleteTextures(frameBufferTextures);
    }
}
