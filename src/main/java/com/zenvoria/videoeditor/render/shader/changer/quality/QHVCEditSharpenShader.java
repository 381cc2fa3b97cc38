/*
 * Sharpens or blurs a frame in one five-tap pass. The vertex stage computes the centre coordinate,
 * four neighbours one texel away and two weights taken from the inherited intensity. The fragment
 * stage subtracts the weighted neighbours from the weighted centre. createShader compiles the
 * program and caches every location, prepareShader binds the texture, the shared quad buffers and
 * the uniforms for one draw, and releaseShader frees the program. createShader must run before
 * prepareShader, which uses the program it builds.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

/**
 * 分别滤镜 锐化模糊度
 */
public class QHVCEditSharpenShader extends QHVCEditBaseQualityShader {
    /**
     * Makes createShader and releaseShader do nothing when repeated; release clears it so the
     * program can be built again.
     */
    private boolean created = false;

    @Override
    public boolean isCreated() {
        return  created;
    }

    /**
     * Null until createShader and again after releaseShader.
     */
    protected QHVCGLShader shader;

    private int positionLocation;
    private int textureCoordinateLocation;
    private int textureLocation;
    private int imageWidthFactorLoc;
    private int imageHeightFactorLoc;
    private int sharpnessLoc;

    /**
     * With sharpness s the output is centre*(1+4s) minus s times the sum of the four neighbours,
     * so a flat area is unchanged: 0.5*(1+4s) - 4s*0.5 = 0.5. At s = -0.25 the centre weight
     * becomes 0 and the result is the neighbours' average, a blur. Alpha is taken from the lower
     * neighbour's sample.
     */
    private String mDefaultFragment = "precision mediump float; //指定默认精度\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 leftTextureCoordinate;\n" +
            " varying highp vec2 rightTextureCoordinate; \n" +
            " varying highp vec2 topTextureCoordinate;\n" +
            " varying highp vec2 bottomTextureCoordinate;\n \n" +
            " varying highp float centerMultiplier;\n" +
            " varying highp float edgeMultiplier;\n\n" +
            " uniform sampler2D rgb_tex;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec3 textureColor = texture2D(rgb_tex, textureCoordinate).rgb;\n" +
            "     mediump vec3 leftTextureColor = texture2D(rgb_tex, leftTextureCoordinate).rgb;\n" +
            "     mediump vec3 rightTextureColor = texture2D(rgb_tex, rightTextureCoordinate).rgb;\n" +
            "     mediump vec3 topTextureColor = texture2D(rgb_tex, topTextureCoordinate).rgb;\n" +
            "     mediump vec3 bottomTextureColor = texture2D(rgb_tex, bottomTextureCoordinate).rgb;\n" +
            "\n" +
            "     gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(rgb_tex, bottomTextureCoordinate).w);\n" +
            " }";

    /**
     * The step is the reciprocal of the frame size, so each neighbour sits exactly one pixel away;
     * "top" adds and "bottom" subtracts along the texture's y axis.
     */
    private String mDefaultVertex = " attribute vec4 in_pos;\n" +
            " attribute vec4 in_tc;\n" +
            " \n" +
            " uniform float imageWidthFactor; \n" +
            " uniform float imageHeightFactor; \n" +
            " uniform float sharpness;\n" +
            " \n" +
            " varying vec2 textureCoordinate;\n" +
            " varying vec2 leftTextureCoordinate;\n" +
            " varying vec2 rightTextureCoordinate; \n" +
            " varying vec2 topTextureCoordinate;\n" +
            " varying vec2 bottomTextureCoordinate;\n" +
            " \n" +
            " varying float centerMultiplier;\n" +
            " varying float edgeMultiplier;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     gl_Position = in_pos;\n" +
            "     \n" +
            "     vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
            "     vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
            "     \n" +
            "     textureCoordinate = in_tc.xy;\n" +
            "     leftTextureCoordinate = in_tc.xy - widthStep;\n" +
            "     rightTextureCoordinate = in_tc.xy + widthStep;\n" +
            "     topTextureCoordinate = in_tc.xy + heightStep;     \n" +
            "     bottomTextureCoordinate = in_tc.xy - heightStep;\n" +
            "     \n" +
            "     centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
            "     edgeMultiplier = sharpness;\n" +
            " }";

    @Override
    public void createShader() {
        if (created) {
            return;
        }
        shader = new QHVCGLShader(
                mDefaultVertex,
                mDefaultFragment
        );
        // Looked up once here and reused on every prepareShader.
        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");
        imageWidthFactorLoc = shader.getUniformLocation("imageWidthFactor");
        imageHeightFactorLoc = shader.getUniformLocation("imageHeightFactor");
        sharpnessLoc = shader.getUniformLocation("sharpness");
        created = true;
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        shader.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads texture unit 0, the unit the frame was just bound to.
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex with a stride of 8 bytes, matching the layout of the shared quad
        // buffers.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, QHVCGLCommon.commonVertexBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, QHVCGLCommon.commonTextureBuffer);

        // For a 1920-pixel width the step is about 0.00052; a zero size yields an infinite float,
        // not an exception.
        GLES20.glUniform1f(imageWidthFactorLoc, 1.0f / width);
        GLES20.glUniform1f(imageHeightFactorLoc, 1.0f / height);
        // The inherited intensity is the sharpness: positive values sharpen, negative values blur
        // and zero passes the frame through.
        GLES20.glUniform1f(sharpnessLoc, mIntensity);
    }

    @Override
    public void releaseShader() {
        if (!created) {
            return;
        }
        shader.release();
        // With the reference dropped and created cleared, a later createShader compiles a fresh
        // program.
        shader = null;
        created = false;
    }
}
