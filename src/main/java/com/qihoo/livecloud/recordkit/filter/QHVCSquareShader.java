/*
 * Draws one input texture into a viewport through a fixed vertex shader and either a caller-given
 * or the built-in fragment shader. onDraw compiles the program on first use. prepareShader then
 * binds the texture to unit 0, uploads the MVP and texture matrices, and points in_pos and in_tc
 * at two-float-per-vertex buffers, after which onDraw draws a four-vertex triangle strip. setRatio
 * can replace the texture coordinates with a vertically cropped set for square recording, and
 * releaseShader drops the program so that the next onDraw rebuilds it.
 */
package com.qihoo.livecloud.recordkit.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;
import com.qihoo.render.QHVCInterfaceShader;

import java.nio.FloatBuffer;

/**
 * 正方形编辑模式滤镜
 */
public class QHVCSquareShader implements QHVCInterfaceShader {

    /**
     * A custom fragment source should declare the varying interp_tc and the sampler rgb_tex, the
     * names that the vertex shader writes and createShader looks up.
     */
    public QHVCSquareShader(String fragment) {
        this.fragment = fragment;
        init();
    }

    /**
     * 使用默认片元着色器
     */
    public QHVCSquareShader() {
        // mDefaultFragment is an instance field initialized before this constructor body runs, so
        // it is already set here.
        fragment = mDefaultFragment;
        init();
    }

    /**
     * Identity matrices pass positions and texture coordinates through unchanged until
     * setMVPMatrix or setTexMatrix is called.
     */
    private void init() {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    /**
     * 是否已经Create
     *
     * @return boolean
     */
    @Override
    public boolean isCreated() {
        return created;
    }

    /**
     * 创建着色器
     */
    @Override
    public void createShader() {
        // Guard keeps a second program from being compiled; like every GL call here, it needs a
        // current GL context on the calling thread.
        if (created) {
            return;
        }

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
                        "}\n",
                fragment);

        // Locations are cached once so that prepareShader can set them on each frame without
        // looking them up again.
        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");

        mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
        texMatrixLocation = shader.getUniformLocation("texMatrix");

        created = true;
    }

    /**
     * 具体调用gl各类的地方
     */
    public void prepareShader(int inTextureId, int inWidth, int inHeight) {
        shader.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inTextureId);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex with an 8-byte stride; each buffer must hold at least the four
        // vertices that onDraw draws.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexBuffer);

    }

    /**
     * 释放GL的各项资源
     */
    @Override
    public void releaseShader() {
        if (!created) {
            return;
        }
        shader.release();
        // Clearing created makes the next onDraw compile a new program.
        shader = null;
        created = false;
    }

    /**
     * 设置ModelViewProjection Matrix
     */
    @Override
    public void setMVPMatrix(float[] mMVPMatrix) {
        // Keeps the caller's array rather than a copy, as setTexMatrix does, so later edits to
        // that array change later draws.
        this.mMVPMatrix = mMVPMatrix;
    }

    /**
     * 设置Texture Matrix
     */
    @Override
    public void setTexMatrix(float[] mTexMatrix) {
        this.mTexMatrix = mTexMatrix;
    }

    /**
     * 设置顶点坐标Buffer
     */
    @Override
    public void setVertexCoordinateBuffer(FloatBuffer buffer) {
        mVertexBuffer = buffer;
    }

    /**
     * 设置纹理坐标Buffer
     */
    @Override
    public void setTexCoordinateBuffer(FloatBuffer buffer) {
        mTexBuffer = buffer;
    }

    /**
     * 绘制
     *
     * @param inTextureId     输入纹理ID
     * @param outX            输出坐标X
     * @param outY            输出坐标Y
     * @param outWidth        输出宽
     * @param outHeight       输出高
     * @param outTextureIndex 输出纹理
     */
    @Override
    public void onDraw(int inTextureId, int outX, int outY, int outWidth, int outHeight, int outTextureIndex) {
        if (!isCreated()) {
            createShader();
        }

        // mTexBuffer starts unset, so setRatio or setTexCoordinateBuffer must run before the first
        // draw.
        prepareShader(inTextureId, outWidth, outHeight);

        GLES20.glViewport(outX, outY, outWidth, outHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding the texture, the attributes and the program leaves neutral GL state for the
        // next shader that draws in this context.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }

    @Override
    public void onDrawTwoInput(int inputTextureId1, int inputTextureId2, int viewportX,
                               int viewportY, int viewportWidth, int viewportHeight, int intextureid) {
    }

    public void setRatio(int width, int height, int recordingMode) {
        // 录制模式1：正方形，裁掉纹理上下多余部分
        if (recordingMode == 1) {
            // Crops equal bands in texture space. For 720x1280, (1280-720)/1280/2 = 0.21875, so v
            // runs from 0.21875 to 0.78125, a span of 0.5625 that equals 720/1280 and gives a
            // centered square. Other modes keep ratioHeight as it is, which is 0 on a new object.
            ratioHeight = ((float) height - width) / height / 2;
        }

        // Moves v up for the two v=0 vertices and down for the two v=1 vertices; u stays
        // unchanged.
        cube = new float[]{
                CUBE[0], CUBE[1] + ratioHeight,
                CUBE[2], CUBE[3] + ratioHeight,
                CUBE[4], CUBE[5] - ratioHeight,
                CUBE[6], CUBE[7] - ratioHeight,
        };
        mTexBuffer = QHVCGLUtil.createFloatBuffer(cube);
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

    float ratioHeight;
    /**
     * Full-texture (u, v) pairs in triangle-strip order; setRatio derives cube from them.
     */
    float[] CUBE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    float[] cube;

    /**
     * Defaults to the shared QHVCGLCommon vertex buffer; setVertexCoordinateBuffer replaces it for
     * this instance only.
     */
    protected FloatBuffer mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
    protected FloatBuffer mTexBuffer;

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
