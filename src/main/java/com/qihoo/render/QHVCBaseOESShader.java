/*
 * Draws an external-OES texture by reusing the base shader's program setup and draw path, with a
 * fragment shader that samples through samplerExternalOES instead of a 2D sampler.
 */
package com.qihoo.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class QHVCBaseOESShader extends QHVCBaseShader {
    /**
     * The extension directive must come before other source; without it the samplerExternalOES
     * type does not compile.
     */
    private static final String fragmentStr = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES rgb_tex;\n" +
            "varying vec2 interp_tc;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}";
    @Override
    public  void prepareShader(int texture, int width, int height) {
        shader.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binding to the external-OES target rather than GL_TEXTURE_2D is the one change from the
        // base prepareShader.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexBuffer);
    }

    public QHVCBaseOESShader() {
        super(fragmentStr);
    }



}
