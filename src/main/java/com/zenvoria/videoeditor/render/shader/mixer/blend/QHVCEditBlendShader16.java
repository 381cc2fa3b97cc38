/*
 * Gives QHVCEditBlendShader an overlay-mode program. step(0.5, base) is 0 below 0.5 and 1 from 0.5
 * up, so mix picks one of the two formulas per channel without a branch, and a base of exactly 0.5
 * takes the second.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader16 extends  QHVCEditBlendShader {
    /**
     * Overlay: where base is below 0.5 it is 2 * base * overlay, else 1 - 2 * (1 - base) *
     * (1 - overlay). A mid grey overlay leaves base unchanged, and base's black and white stay.
     * Base alpha is kept.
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
            + "    gl_FragColor = vec4(mix(2.0 * base.rgb * overlay.rgb, vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - overlay.rgb), step(0.5, base.rgb)), base.a);\n"
            + "}\n";

    /**
     * E.g. overlay 0.8 over base 0.25 gives 2 * 0.25 * 0.8 = 0.4, and over base 0.75 gives 1 - 2 *
     * 0.25 * 0.2 = 0.9.
     */
    public QHVCEditBlendShader16() {
        super(fragment);
    }
}
