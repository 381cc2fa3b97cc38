package com.zenvoria.videoeditor.render.gl;

import java.nio.FloatBuffer;

/**
 * Shared full-screen quad for triangle-strip draws: two floats per vertex, in the order bottom
 * left, bottom right, top left, top right. Positions span the whole viewport in normalised device
 * coordinates; texture coordinates span the whole texture the same way up.
 */
public class QHVCGLCommon {
    public static FloatBuffer commonVertexBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    });

    public static FloatBuffer commonTextureBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    });
}
