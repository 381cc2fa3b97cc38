package com.zenvoria.videoeditor.render.shader.connecter.transfer;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseTwoInputShader;

/**
 * Supplies the transition uniforms: progress from setProgress, and resolution as the render size
 * in pixels.
 */
public class QHVCEditConnectTransferShader extends QHVCBaseTwoInputShader {

    /**
     * GLSL rand(c): a repeatable value in 0..1 for each c, for the fragments that need randomness.
     */
    protected static final String RAND_FUNCTION = ""
            + "float rand(vec2 c) {\n"
            + "    vec2 q = fract(c * vec2(0.1547, 0.3271) + vec2(0.2113, 0.5923));\n"
            + "    float d = dot(q * q, vec2(41.3, 23.9)) + q.x * q.y * 17.1 + 3.3;\n"
            + "    return fract(d * (q.x + q.y + 0.37));\n"
            + "}\n";

    /**
     * GLSL noise(v), placed after RAND_FUNCTION: rand at whole coordinates, smoothly interpolated
     * between them.
     */
    protected static final String NOISE_FUNCTION = ""
            + "float noise(vec2 v) {\n"
            + "    vec2 i = floor(v);\n"
            + "    vec2 f = fract(v);\n"
            + "    f = f * f * (3.0 - 2.0 * f);\n"
            + "    return mix(mix(rand(i), rand(i + vec2(1.0, 0.0)), f.x),\n"
            + "               mix(rand(i + vec2(0.0, 1.0)), rand(i + 1.0), f.x), f.y);\n"
            + "}\n";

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
