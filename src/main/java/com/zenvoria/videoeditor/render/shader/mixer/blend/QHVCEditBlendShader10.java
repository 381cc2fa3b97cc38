/*
 * Gives QHVCEditBlendShader a fragment program that combines base (rgb_tex) with overlay
 * (rgb_tex2) channel by channel; only base alpha reaches the output.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader10 extends  QHVCEditBlendShader {
    /**
     * Exclusion: base + overlay - 2 * base * overlay, e.g. 0.5 with anything gives 0.5 and white
     * inverts base. Base alpha is kept.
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
            + "    gl_FragColor = vec4(base.rgb + overlay.rgb - 2.0 * base.rgb * overlay.rgb, base.a);\n"
            + "}\n";

    /**
     * A black overlay leaves base unchanged; e.g. base 0.2 and overlay 0.6 give 0.2 + 0.6 - 0.24 =
     * 0.56, and inputs in 0..1 always stay in 0..1.
     */
    public QHVCEditBlendShader10() {
        super(fragment);
    }
}
