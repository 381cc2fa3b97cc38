/*
 * Renders one input texture into a viewport region with an OpenGL ES 2.0 program built from a
 * fixed vertex shader and a fragment shader chosen at construction. The program is compiled
 * lazily: onDraw calls createShader on first use, which caches attribute and uniform locations.
 * prepareShader then binds the texture, matrices and vertex buffers before the draw. releaseShader
 * drops the program and clears the created flag, so the next onDraw compiles it again. Subclasses
 * extend createShader or prepareShader and call the super version first, so these shared locations
 * exist.
 */
package com.qihoo.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.FloatBuffer;

public class QHVCBaseShader implements QHVCInterfaceShader {
    public QHVCBaseShader(String frag) {
        fragment = frag;
        init();
    }

    /**
     * Field initializers run before this body, so mDefaultFragment is already set here; that
     * shader samples rgb_tex unchanged.
     */
    public QHVCBaseShader() {
        fragment = mDefaultFragment;
        init();
    }

    /**
     * With identity matrices, a draw made without setMVPMatrix or setTexMatrix passes positions
     * and texture coordinates through unchanged.
     */
    private void init() {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public void createShader() {
        if (created) {
            return;
        }

        // The fragment source must declare the varying interp_tc to link with this vertex shader,
        // and must name its input sampler rgb_tex for textureLocation to find it.
        shader = new QHVCGLShader(
                "varying vec2 interp_tc;\n" +
                "\n" +
                "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 texMatrix;\n" +
                "\n" +
                "attribute vec4 in_pos;\n" +
                "attribute vec4 in_tc;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = mvpMatrix * in_pos;\n" +
                "    interp_tc = (texMatrix * in_tc).xy;\n" +
                "}\n", fragment);

        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");
        mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
        texMatrixLocation = shader.getUniformLocation("texMatrix");

        created = true;
    }

    public void prepareShader(int texture, int width, int height) {
        shader.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex is two floats, so the stride is 2 * 4 = 8 bytes.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexBuffer);
    }

    @Override
    public void releaseShader() {
        if (!created) {
            return;
        }
        shader.release();
        shader = null;
        created = false;
    }

    @Override
    public void setMVPMatrix(float[] matrix) {
        // Keeps the caller's array itself, so later edits to that array reach the next draw.
        mMVPMatrix = matrix;
    }

    @Override
    public void setTexMatrix(float[] matrix) {
        mTexMatrix = matrix;
    }

    @Override
    public void setVertexCoordinateBuffer(FloatBuffer buffer) {
        mVertexBuffer = buffer;
    }

    @Override
    public void setTexCoordinateBuffer(FloatBuffer buffer) {
        mTexBuffer = buffer;
    }

    @Override
    public void onDraw(int inputTextureId, int x, int y, int width, int height, int outputTextureId) {
        if (!isCreated()) {
            createShader();
        }
        prepareShader(inputTextureId, width, height);
        GLES20.glViewport(x, y, width, height);
        // Draws four vertices from the two bound buffers as one triangle strip into the viewport
        // set above.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinds the texture, attribute arrays and program so the next pass does not inherit
        // them.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * Does nothing here; two-input drawing is implemented in QHVCBaseTwoInputShader.
     */
    @Override
    public void onDrawTwoInput(int inputTextureId, int inputTextureId2, int x, int y, int width, int height, int outputTextureId) {

    }

    private boolean created = false;

    private String fragment;
    protected QHVCGLShader shader;
    protected int positionLocation;
    protected int textureCoordinateLocation;
    protected int textureLocation;
    protected int mvpMatrixLocation;
    protected int texMatrixLocation;
    protected float[] mMVPMatrix = new float[16];
    protected float[] mTexMatrix = new float[16];
    protected FloatBuffer mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
    protected FloatBuffer mTexBuffer = QHVCGLCommon.commonTextureBuffer;
    private String mDefaultFragment =
            "precision mediump float; //指定默认精度\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}";
}
