/*
 * Crossfades from the base in rgb_tex to the overlay in rgb_tex2 by the overlay's alpha, on all
 * four channels.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader20 extends  QHVCEditBlendShader {
    /**
     * An overlay alpha of 0.25 gives 75% base and 25% overlay; the output alpha is base.a +
     * (overlay.a - base.a) * overlay.a.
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
            + "    gl_FragColor = mix(base, overlay, overlay.a);\n"
            + "}\n";

    public QHVCEditBlendShader20() {
        super(fragment);
    }
}
