/*
 * The constructor picks the texture target and the matching fragment shader from the program type.
 * It compiles that shader with the shared vertex shader and looks up the three locations once.
 * draw then binds the texture to unit 0, feeds both attributes from client-side FloatBuffers and
 * draws the strip. It unbinds everything it bound, so each draw leaves the program and the texture
 * binding at 0.
 */
package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.FloatBuffer;

/**
 * A GL program that copies a texture onto a four-vertex triangle strip. The program type says
 * which kind of texture it samples. Create, draw and release it with the GL context current.
 */
public class HCTexture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * in_pos is a vec4, but draw feeds it two floats per vertex; GL fills z with 0 and w with 1,
     * so the positions act as plain 2D clip coordinates.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n" +
            "attribute vec2 in_tc;\n" +
            "varying vec2 interp_tc;\n" +
            "void main() {\n" +
            "    gl_Position = in_pos;\n" +
            "    interp_tc = in_tc;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}\n";

    /**
     * The #extension line must come first, and samplerExternalOES is what samples a
     * GL_TEXTURE_EXTERNAL_OES texture, such as one a SurfaceTexture fills.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform samplerExternalOES rgb_tex;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}\n";

    private final int textureTarget;
    private QHVCGLShader shader;
    private final int positionLocation;
    private final int textureCoordinateLocation;
    private final int textureLocation;

    public HCTexture2dProgram(ProgramType programType) {
        if (programType == ProgramType.TEXTURE_EXT) {
            textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            shader = new QHVCGLShader(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        } else {
            textureTarget = GLES20.GL_TEXTURE_2D;
            shader = new QHVCGLShader(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        // Looked up by the names used in the shader sources, so a variable renamed there must be
        // renamed here too.
        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");
    }

    /**
     * GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES, after the program type.
     */
    public int getTextureTarget() {
        return textureTarget;
    }

    /**
     * Draws textureId into the bound frame buffer within the current viewport. Both buffers hold
     * four vertices of two floats in strip order.
     */
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        shader.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // The sampler is set to unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex is two floats with a stride of 2 * 4 = 8 bytes; the buffer is read from its
        // current position, so it must stand at the first vertex.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        // Unbinding the texture and the program keeps this draw's state from carrying over to the
        // next GL user.
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes the program; a second call does nothing.
     */
    public void release() {
        if (shader != null) {
            shader.release();
            shader = null;
        }
    }
}
