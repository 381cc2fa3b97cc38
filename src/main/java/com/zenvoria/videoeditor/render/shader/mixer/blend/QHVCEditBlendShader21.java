/*
 * Subtracts the overlay colour in rgb_tex2 from the base colour in rgb_tex and keeps the base
 * alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader21 extends  QHVCEditBlendShader {
    /**
     * A base of 0.8 minus an overlay of 0.3 gives 0.5; the shader does not clamp, so where the
     * overlay is brighter the channel goes below 0.
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    gl_FragColor = vec4(base.rgb - overlay.rgb, base.a);\n"
            + "}\n";

    public QHVCEditBlendShader21() {
        super(fragment);
    }
}
