/*
 * Blends two textures in one pass. It extends the base shader with a second sampler, rgb_tex2,
 * bound on texture unit 1, while the first input stays on unit 0.
 */
package com.qihoo.render;

import android.opengl.GLES20;

public class QHVCBaseTwoInputShader extends QHVCBaseShader {
    protected int textureLocation2;

    public QHVCBaseTwoInputShader() {
        super(fragmentStr);
    }

    public QHVCBaseTwoInputShader(String shaderStr) {
        super(shaderStr);
    }

    @Override
    public void createShader() {
        // Checked before calling super so the second location is looked up only when the program
        // is first built.
        if (isCreated()) {
            return;
        }
        super.createShader();
        textureLocation2 = shader.getUniformLocation("rgb_tex2");
    }

    public void prepareShaderTwoInput(int texture1, int texture2, int width, int height) {
        super.prepareShader(texture1, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        // Unit index 1 must match the glActiveTexture call above.
        GLES20.glUniform1i(textureLocation2, 1);
    }

    @Override
    public void onDrawTwoInput(int inputTextureId, int inputTextureId2, int x, int y, int width, int height, int outputTextureId) {
        if (!isCreated()) {
            createShader();
        }
        // The inherited onDraw still samples only the first input, so callers must use this method
        // to get both textures.
        prepareShaderTwoInput(inputTextureId, inputTextureId2, width, height);
        GLES20.glViewport(x, y, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * The default blend averages the two colours and forces full alpha; for example, red (1,0,0)
     * and blue (0,0,1) give (0.5,0,0.5,1).
     */
    private static String fragmentStr =
            "precision mediump float; //指定默认精度\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color1 = texture2D(rgb_tex, interp_tc);\n" +
            "    vec4 color2 = texture2D(rgb_tex2, interp_tc);\n" +
            "    vec3 rgb = (color1.rgb + color2.rgb)/2.0;\n" +
            "    gl_FragColor = vec4(rgb,1.0);\n" +
            "}";
}
