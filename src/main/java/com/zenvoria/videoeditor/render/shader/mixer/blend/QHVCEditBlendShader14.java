/*
 * Multiplies the overlay from rgb_tex2 by the base from rgb_tex and adds each input weighted by
 * the other's transparency, on all four channels.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader14 extends  QHVCEditBlendShader {
    /**
     * Two opaque inputs give the plain product, so 0.5 times 0.4 gives 0.2; the alpha works out to
     * overlay.a + base.a - overlay.a * base.a.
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
            + "    gl_FragColor = overlay * base + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
            + "}\n";

    public QHVCEditBlendShader14() {
        super(fragment);
    }
}
