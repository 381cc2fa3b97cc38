/*
 * Splits colour channels using only the base class's intensity. Red is read from a point nearer
 * the centre and blue from one farther out, so the red image looks larger and the blue one
 * smaller. At intensity 1 a corner at (1, 1) reads red at (0.97, 0.97) and blue at (1.03, 1.03).
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Colour dispersion: the red image is pushed out from the centre and the blue one in, by up to 3%
 * of the frame at the corners at intensity 1. Green and alpha stay; 0 leaves the image unchanged.
 */
public class QHVCEditPrismShader extends QHVCEditBaseQualityShader {
    public QHVCEditPrismShader()
    {
        super(fragmentStr);
    }

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    vec2 shift = (interp_tc - 0.5) * intensity * 0.06;\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    color.r = texture2D(rgb_tex, interp_tc - shift).r;\n" +
            "    color.b = texture2D(rgb_tex, interp_tc + shift).b;\n" +
            "    gl_FragColor = color;\n" +
            "}\n";
}
