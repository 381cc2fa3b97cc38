package com.zenvoria.videoeditor.render.shader.changer.monochrome;

import android.graphics.Color;
import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

/**
 * One-colour image: each pixel takes the set colour's hue and saturation at its own luminance,
 * mixed with the source by intensity. A black, white or grey colour gives a grey-scale image.
 */
public class QHVCEditMonochromeShader extends QHVCBaseShader {

    public QHVCEditMonochromeShader() {
        super(fragment);
    }

    @Override
    public void createShader() {
        if(isCreated()) return;
        super.createShader();
        colorLocation = shader.getUniformLocation("color");
        intensityLocation = shader.getUniformLocation("intensity");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        GLES20.glUniform3f(colorLocation, mRed, mGreen, mBlue);
        GLES20.glUniform1f(intensityLocation, mIntensity);
    }

    /**
     * The colour is an ARGB int whose alpha is not used; intensity 0 leaves the source, 1 gives
     * the full tone. Both apply at the next draw.
     */
    public void setColorAndIntensity(int color, float intensity) {
        mRed = Color.red(color) / 255f;
        mGreen = Color.green(color) / 255f;
        mBlue = Color.blue(color) / 255f;
        mIntensity = intensity;
    }

    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mIntensity = 1.0f;

    private int colorLocation;
    private int intensityLocation;

    /**
     * setLum moves the colour to luminance l (weights 0.3/0.59/0.11), then pulls channels that
     * left 0..1 back toward l, which keeps l.
     */
    private static final String fragment =
            "precision mediump float; \n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform vec3 color;\n" +
                    "uniform float intensity;\n" +
                    "\n" +
                    "float lum(vec3 c) {\n" +
                    "    return dot(c, vec3(0.3, 0.59, 0.11));\n" +
                    "}\n" +
                    "\n" +
                    "vec3 setLum(vec3 c, float l) {\n" +
                    "    c += l - lum(c);\n" +
                    "    float lo = min(min(c.r, c.g), c.b);\n" +
                    "    float hi = max(max(c.r, c.g), c.b);\n" +
                    "    if (lo < 0.0) c = l + (c - l) * l / (l - lo);\n" +
                    "    if (hi > 1.0) c = l + (c - l) * (1.0 - l) / (hi - l);\n" +
                    "    return c;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 source = texture2D(rgb_tex, interp_tc);\n" +
                    "    vec3 toned = setLum(color, lum(source.rgb));\n" +
                    "    gl_FragColor = vec4(mix(source.rgb, toned, intensity), source.a);\n" +
                    "}\n";
}
