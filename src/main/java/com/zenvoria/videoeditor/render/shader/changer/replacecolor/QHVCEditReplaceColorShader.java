package com.zenvoria.videoeditor.render.shader.changer.replacecolor;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

/**
 * Keys out the pixels whose colour lies within threshold (RGB distance) of the replace colour:
 * they take the replace colour's alpha, so the default green with alpha 0 clears a green screen.
 * Quality 0 cuts hard at the threshold; any other quality fades the key over its outer half.
 */
public class QHVCEditReplaceColorShader extends QHVCBaseShader {

    private static final String fragment = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform vec4 replace_color;\n" +
            "uniform float threshold;\n" +
            "uniform int quality;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float d = distance(color.rgb, replace_color.rgb);\n" +
            "    float k = quality == 0 ? step(d, threshold) : 1.0 - smoothstep(threshold * 0.5, threshold, d);\n" +
            "    gl_FragColor = vec4(color.rgb, mix(color.a, replace_color.a, k));\n" +
            "}\n";

    private int colorLocation;
    private int thresholdLocation;
    private int qualityLocation;
    private float[] color = {0.0f, 1.0f, 0.0f, 0.0f};
    private float threshold = 1.0f;
    private int quality = 0;

    public QHVCEditReplaceColorShader() {
        super(fragment);
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        colorLocation = shader.getUniformLocation("replace_color");
        thresholdLocation = shader.getUniformLocation("threshold");
        qualityLocation = shader.getUniformLocation("quality");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
        GLES20.glUniform1f(thresholdLocation, threshold);
        GLES20.glUniform1i(qualityLocation, quality);
    }

    /**
     * Values reach the shader at the next prepareShader.
     */
    public void setParam(float r, float g, float b, float a, float threshold, int quality) {
        this.color = new float[]{r, g, b, a};
        this.threshold = threshold;
        this.quality = quality;
    }
}
