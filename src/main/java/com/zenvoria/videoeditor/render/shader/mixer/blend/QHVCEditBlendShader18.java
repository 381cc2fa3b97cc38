/*
 * Screens the base from rgb_tex with the overlay from rgb_tex2 by inverting both, multiplying them
 * and inverting the product, on all four channels.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader18 extends  QHVCEditBlendShader {
    /**
     * Two values of 0.5 give 0.75, and the result is never darker than either input; the alpha is
     * 1 whenever either input is opaque.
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
            + "    mediump vec4 whiteColor = vec4(1.0);\n"
            + "    gl_FragColor = whiteColor - ((whiteColor - overlay) * (whiteColor - base));\n"
            + "}\n";

    public QHVCEditBlendShader18() {
        super(fragment);
    }
}
