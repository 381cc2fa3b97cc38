package com.qihoo.render;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * An offscreen framebuffer with one RGBA colour texture of the given size. Needs a current GL
 * context for every call, the constructor included.
 */
public class RenderBuffer {
    private final int mWidth;
    private final int mHeight;
    private int mTexId;
    private int mFrameBufferId;

    public RenderBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        mTexId = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        mFrameBufferId = frameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Later draws go into the texture; the viewport is left to the caller.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
    }

    /**
     * Binds the default framebuffer (0) again.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTexId() {
        return mTexId;
    }

    public int getFrameBufferId() {
        return mFrameBufferId;
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{mFrameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{mTexId}, 0);
        mFrameBufferId = 0;
        mTexId = 0;
    }
}
