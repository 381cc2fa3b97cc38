/*
 * The constructor makes count RenderBuffers and copies each one's frame buffer id and texture id
 * into two parallel arrays. The getters return those arrays themselves, not copies, so a caller
 * that writes into them changes what every later caller sees.
 */
package com.qihoo.livecloud.recordkit.render;

import com.qihoo.render.RenderBuffer;

/**
 * A set of frame buffers, each drawing into its own RGBA texture of one size. Entry i of
 * getFrameBuffers() draws into entry i of getFrameBufferTextures(). Create and release it with
 * the GL context current.
 */
public class GLTextureFrameBuffers {
    private final RenderBuffer[] buffers;
    private final int[] frameBuffers;
    private final int[] frameBufferTextures;

    /**
     * A count of 0 gives empty arrays and a release that does nothing.
     */
    public GLTextureFrameBuffers(int count, int width, int height) {
        buffers = new RenderBuffer[count];
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            buffers[i] = new RenderBuffer(width, height);
            frameBuffers[i] = buffers[i].getFrameBufferId();
            frameBufferTextures[i] = buffers[i].getTexId();
        }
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
        // The id arrays keep their old values after release.
        for (RenderBuffer buffer : buffers) {
            buffer.release();
        }
    }
}
