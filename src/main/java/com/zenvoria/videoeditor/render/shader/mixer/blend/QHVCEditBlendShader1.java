/*
 * Blends the overlay from rgb_tex2 over the base from rgb_tex at half strength, scaled by the
 * overlay's alpha, and keeps the base alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader1 extends  QHVCEditBlendShader {
    /**
     * An opaque overlay gives the average of both colours, so 0.2 and 0.8 give 0.5; a fully
     * transparent overlay leaves the base unchanged.
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + "const float mix_precent = 0.5;\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * mix_precent), base.a);\n"
            + "}\n";

    public QHVCEditBlendShader1() {
        super(fragment);
    }
}
