package com.zenvoria.videoeditor.render.shader.connecter.transfer;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseTwoInputShader;

/**
 * Supplies the transition uniforms: progress from setProgress, and resolution as the render size
 * in pixels.
 */
public class QHVCEditConnectTransferShader extends QHVCBaseTwoInputShader {

    /**
     * the shader uniform cache for progress
     */
    private int progressLocation;

    /**
     * the shader uniform cache for resolution
     */
    private int resolutionLocation;

    /**
     * the progress range 0.0~1.0 0.5 is the middle of the effect
     */
    private float mProgress;


    @Override
    public void createShader() {
        // The guard makes the uniform locations get looked up only once per shader.
        if (isCreated()) {
            return;
        }
        super.createShader();
        progressLocation = shader.getUniformLocation("progress");

        // resolution is optional, so it is looked up as not required
        resolutionLocation = shader.getUniformLocation("resolution", false);
    }


    /**
     * transfer init
     */
    public QHVCEditConnectTransferShader(String fragment) {
        super(fragment);
    }

    @Override
    public void prepareShaderTwoInput(int mainTexture, int minorTexture, int width, int height) {

        // The glUniform calls below act on the program in use, so they stay after the super call.
        super.prepareShaderTwoInput(mainTexture, minorTexture, width, height);

        // A negative location means the fragment declares no resolution uniform.
        // Resolution is optional per fragment; a negative location means the program has no such
        // uniform, so the upload is skipped.
        if (resolutionLocation >= 0) {
            GLES20.glUniform2f(resolutionLocation, width, height);
        }

        // mProgress starts at 0, which shows the first input. setProgress must be called before
        // drawing for a new value to take effect.
        GLES20.glUniform1f(progressLocation, mProgress);
    }



    public void setProgress(float progress) {
        this.mProgress = progress;
    }
}
