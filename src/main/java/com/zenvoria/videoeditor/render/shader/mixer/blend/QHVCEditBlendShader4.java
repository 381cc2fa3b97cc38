/*
 * Darkens the base from rgb_tex by the overlay from rgb_tex2 with 1 - (1 - base) / overlay, on all
 * four channels.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader4 extends  QHVCEditBlendShader {
    /**
     * A base of 0.6 with an overlay of 0.8 gives 1 - 0.4 / 0.8 = 0.5; an overlay of 1 leaves the
     * base as it is, and lower overlay values darken it more.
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
            + "    mediump vec4 whiteColor = vec4(1.0);\n"
            + "    gl_FragColor = whiteColor - (whiteColor - base) / overlay;\n"
            + "}\n";

    public QHVCEditBlendShader4() {
        super(fragment);
    }
}
