package com.zenvoria.videoeditor.render.shader.connecter.transfer;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseTwoInputShader;

/**
 * Supplies the transition uniforms: progress from setProgress, and resolution as the render size
 * in pixels.
 */
public class QHVCEditConnectTransferShader extends QHVCBaseTwoInputShader {

    private int progressLocation;
    private float mProgress;
    private int resolutionLocation;

    QHVCEditConnectTransferShader(String fragment) {
        super(fragment);
    }

    @Override
    public void createShader() {
        if(isCreated()){
            return;
        }
        super.createShader();
        progressLocation = shader.getUniformLocation("progress");
        resolutionLocation = shader.getUniformLocation("resolution", false);
    }

    @Override
    public void prepareShaderTwoInput(int textureInt, int textureInt2, int width, int height) {
        super.prepareShaderTwoInput(textureInt, textureInt2, width, height);
        // Resolution is optional per fragment; a negative location means the program has no such
        // uniform, so the upload is skipped.
        if (resolutionLocation >= 0) {
            GLES20.glUniform2f(resolutionLocation, width, height);
        }

        GLES20.glUniform1f(progressLocation, mProgress);
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
    }
}
