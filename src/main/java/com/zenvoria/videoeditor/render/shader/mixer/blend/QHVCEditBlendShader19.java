/*
 * Combines the base from rgb_tex with the overlay from rgb_tex2 by a formula that divides the base
 * by its own alpha, then adds each input weighted by the other's transparency.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader19 extends  QHVCEditBlendShader {
    /**
     * alphaDivisor is 1 when base.a is 0, which avoids a division by zero. An opaque base of 0.5
     * with an overlay of 1.0 gives 0.5 * (0.5 + 2 * 0.5) = 0.75; with an overlay of 0.5 it stays
     * 0.5.
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + "void main() {\n"
            + "    mediump vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    mediump vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    lowp float alphaDivisor = base.a + step(base.a, 0.0);\n"
            + "    gl_FragColor = base * (overlay.a * (base / alphaDivisor) + (2.0 * overlay * (1.0 - (base / alphaDivisor)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
            + "}\n";

    public QHVCEditBlendShader19() {
        super(fragment);
    }
}
