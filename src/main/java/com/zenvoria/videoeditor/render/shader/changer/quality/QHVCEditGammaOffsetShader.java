/*
 * Changes gamma using only the base class's intensity uniform. The exponent 2^(1 - 2 * intensity)
 * is always positive, which is why 0 and 1 map to themselves. At intensity 0.75 the exponent is
 * 2^-0.5, about 0.71, so a channel of 0.25 becomes about 0.37.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Raises RGB to the power 2^(1 - 2 * intensity): intensity 0.5 leaves the image unchanged, 1 takes
 * the square root (lighter mid tones), 0 squares (darker mid tones). Black and white stay.
 */
public class QHVCEditGammaOffsetShader extends QHVCEditBaseQualityShader {
    public QHVCEditGammaOffsetShader()
    {
        super(fragmentStr);
    }

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    gl_FragColor = vec4(pow(color.rgb, vec3(exp2(1.0 - 2.0 * intensity))), color.a);\n" +
            "}\n";
}
