/*
 * Tones a frame in one colour. setColorAndIntensity stores the colour as three 0..1 floats plus a
 * mix weight, createShader looks up where they go in the built program, and prepareShader uploads
 * them before every draw. The luminance helpers are QHVCEditBlendShader's shared GLSL, spliced
 * into the fragment source. Until a colour is set the fields hold black at intensity 1, which
 * gives the full grey-scale image.
 */
package com.zenvoria.videoeditor.render.shader.changer.monochrome;

import android.graphics.Color;
import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader;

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
        // The guard keeps a second call from looking the locations up again for a program already
        // built.
        if(isCreated()) return;
        super.createShader();
        colorLocation = shader.getUniformLocation("color");
        intensityLocation = shader.getUniformLocation("intensity");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        // Values are sent again on every draw, so a setColorAndIntensity call between draws takes
        // effect without rebuilding anything.
        GLES20.glUniform3f(colorLocation, mRed, mGreen, mBlue);
        GLES20.glUniform1f(intensityLocation, mIntensity);
    }

    /**
     * The colour is an ARGB int whose alpha is not used; intensity 0 leaves the source, 1 gives
     * the full tone. Both apply at the next draw.
     */
    public void setColorAndIntensity(int color, float intensity) {
        // Each channel is scaled from 0..255 to 0..1; for 0xFF336699 that is 0.2, 0.4 and 0.6.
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
     * The set colour at each pixel's luminance, through the blend shaders' setLum.
     */
    private static final String fragment =
            "precision mediump float; \n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform vec3 color;\n" +
                    "uniform float intensity;\n" +
                    "\n" +
                    QHVCEditBlendShader.LUMINOSITY_FUNCTIONS +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 source = texture2D(rgb_tex, interp_tc);\n" +
                    "    vec3 toned = setLum(color, lum(source.rgb));\n" +
                    "    gl_FragColor = vec4(mix(source.rgb, toned, intensity), source.a);\n" +
                    "}\n";
}
