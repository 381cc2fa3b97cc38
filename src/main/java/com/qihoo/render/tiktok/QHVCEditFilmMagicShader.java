/*
 * Supplies a fragment shader that inverts each texel's RGB and sets alpha to 1, giving the same
 * negative image at every iGlobalTime. No duration override is given, so the base default stays in
 * effect.
 */
package com.qihoo.render.tiktok;

/**
 * 功能描述:底片效果
 */
public class QHVCEditFilmMagicShader extends QHVCEditBaseTiktokShader {
    /**
     * Example: the texel (0.2, 0.7, 1.0, 0.5) becomes (0.8, 0.3, 0.0, 1.0), so the source alpha is
     * replaced by full opacity.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform vec2 iResolution;\n" +
            "vec4 customFilmMagic(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            " {\n" +
            "     vec4 color = texture2D(inputImage,  interp_tc);\n" +
            "     vec4 newColor = vec4(vec3(1.0) - color.rgb, 1.0);\n" +
            "    // newColor = srgb_to_linear(newColor);\n" +
            "     return newColor;\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customFilmMagic(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditFilmMagicShader() {
        super(fragmentStr);
    }
}
