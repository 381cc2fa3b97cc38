/*
 * Gives QHVCEditBlendShader a fragment program that combines the base picture from rgb_tex with
 * the overlay from rgb_tex2 at the same coordinate; overlay alpha is read but never used.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader0 extends  QHVCEditBlendShader {
    /**
     * Add: base + overlay per channel, clamped to 1, e.g. 0.7 and 0.6 give 1.0. Base alpha is kept.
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
            + "    gl_FragColor = vec4(min(base.rgb + overlay.rgb, vec3(1.0)), base.a);\n"
            + "}\n";

    /**
     * A black overlay leaves base unchanged and no overlay can darken it, e.g. 0.2 and 0.3 give
     * 0.5.
     */
    public QHVCEditBlendShader0() {
        super(fragment);
    }
}
