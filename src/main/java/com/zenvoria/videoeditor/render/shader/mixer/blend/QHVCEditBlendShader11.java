/*
 * Takes the per-channel maximum of the base from rgb_tex and the overlay from rgb_tex2, alpha
 * included.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader11 extends  QHVCEditBlendShader {
    /**
     * Base (0.2, 0.8, 0.5, 1.0) and overlay (0.6, 0.3, 0.5, 0.4) give (0.6, 0.8, 0.5, 1.0), so the
     * output alpha is the larger of the two.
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
            + "    gl_FragColor = max(base, overlay);\n"
            + "}\n";

    public QHVCEditBlendShader11() {
        super(fragment);
    }
}
