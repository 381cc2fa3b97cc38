package com.qihoo.livecloud.recordkit.render.util;

import android.opengl.GLES20;

import com.qihoo.livecloud.recordkit.render.GLTextureFrameBuffers;
import com.qihoo.livecloud.recordkit.render.HCTexture2dProgram;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * The two plain passes of the camera preview. preProcess turns the camera's external OES texture
 * into an upright 2D texture of the size given to init, turned by the camera orientation and
 * mirrored for the front camera. onDrawFrame draws a 2D texture into the bound surface, scaled to
 * fit inside it with the image's aspect kept. Every GL call needs the GL context current; the
 * programs are built on first use.
 */
public class STGLRender {
    /**
     * Triangle-strip order used by every buffer here: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_2D = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Camera image corners clockwise from top-left (0 top-left, 1 top-right, 2 bottom-right,
     * 3 bottom-left). No SurfaceTexture matrix is applied, so t = 0 is the image's top row.
     */
    private static final float[][] CAMERA_CORNERS = {{0f, 0f}, {1f, 0f}, {1f, 1f}, {0f, 1f}};
    /**
     * The corner, in the numbering above, of each strip vertex.
     */
    private static final int[] STRIP_CORNERS = {3, 2, 0, 1};

    private final FloatBuffer fullQuadBuffer = QHVCGLUtil.createFloatBuffer(FULL_QUAD);
    private final FloatBuffer texture2dBuffer = QHVCGLUtil.createFloatBuffer(TEXTURE_2D);
    private FloatBuffer cameraTextureBuffer = QHVCGLUtil.createFloatBuffer(TEXTURE_2D);
    private FloatBuffer displayVertexBuffer = QHVCGLUtil.createFloatBuffer(FULL_QUAD);

    private HCTexture2dProgram cameraProgram;
    private HCTexture2dProgram displayProgram;
    private GLTextureFrameBuffers frameBuffers;
    private int width;
    private int height;

    /**
     * Sets the camera texture coordinates of preProcess. orientation is the clockwise angle that
     * shows the camera image upright; the front camera's result is then mirrored left to right,
     * as a mirror shows the user.
     */
    public void adjustTextureBuffer(int orientation, boolean isFrontCamera) {
        int turns = ((orientation / 90) % 4 + 4) % 4;
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            int corner = STRIP_CORNERS[i];
            if (isFrontCamera) {
                // Left and right corners trade places: 0 with 1, 2 with 3.
                corner ^= 1;
            }
            // After the clockwise turn, corner c shows the camera corner that lay `turns` places
            // before it.
            float[] source = CAMERA_CORNERS[(corner - turns + 4) % 4];
            coords[2 * i] = source[0];
            coords[2 * i + 1] = source[1];
        }
        cameraTextureBuffer = QHVCGLUtil.createFloatBuffer(coords);
    }

    /**
     * Sets the quad of onDrawFrame: an image of imageWidth x imageHeight scaled to fit inside a
     * surface of surfaceWidth x surfaceHeight, centred, with the image's aspect kept.
     */
    public void calculateVertexBuffer(int surfaceWidth, int surfaceHeight, int imageWidth, int imageHeight) {
        float scale = Math.min((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
        float x = imageWidth * scale / surfaceWidth;
        float y = imageHeight * scale / surfaceHeight;
        displayVertexBuffer = QHVCGLUtil.createFloatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    /**
     * Creates the frame buffer preProcess draws into, width x height.
     */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        destroyResizeFrameBuffers();
        frameBuffers = new GLTextureFrameBuffers(1, width, height);
    }

    /**
     * Draws the camera texture upright into the frame buffer from init and returns that buffer's
     * texture. It sets the viewport to the init size and leaves the screen frame buffer bound.
     *
     * @param readBuffer if not null, receives the result's RGBA pixels, bottom row first
     */
    public int preProcess(int oesTextureId, ByteBuffer readBuffer) {
        if (cameraProgram == null) {
            cameraProgram = new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers.getFrameBuffers()[0]);
        GLES20.glViewport(0, 0, width, height);
        cameraProgram.draw(oesTextureId, fullQuadBuffer, cameraTextureBuffer);
        if (readBuffer != null) {
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBuffers.getFrameBufferTextures()[0];
    }

    /**
     * Draws a 2D texture into the bound frame buffer within the caller's viewport.
     */
    public void onDrawFrame(int textureId) {
        if (displayProgram == null) {
            displayProgram = new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_2D);
        }
        displayProgram.draw(textureId, displayVertexBuffer, texture2dBuffer);
    }

    /**
     * Deletes the frame buffer from init; preProcess needs init again afterwards.
     */
    public void destroyResizeFrameBuffers() {
        if (frameBuffers != null) {
            frameBuffers.release();
            frameBuffers = null;
        }
    }

    /**
     * Deletes every GL object. The programs are built again on the next draw.
     */
    public void destroy() {
        destroyResizeFrameBuffers();
        if (cameraProgram != null) {
            cameraProgram.release();
            cameraProgram = null;
        }
        if (displayProgram != null) {
            displayProgram.release();
            displayProgram = null;
        }
    }
}
