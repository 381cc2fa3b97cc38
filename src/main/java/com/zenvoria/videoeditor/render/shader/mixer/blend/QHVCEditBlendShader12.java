/*
 * Adds the base from rgb_tex and the overlay from rgb_tex2 per colour channel, subtracts 1, clamps
 * to 0..1 and keeps the base alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader12 extends  QHVCEditBlendShader {
    /**
     * A colour of 0.7 with 0.6 gives 0.3, while any pair summing to 1 or less gives black, as 0.4
     * with 0.5 does.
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
            + "    gl_FragColor = vec4(clamp(base.rgb + overlay.rgb - vec3(1.0), vec3(0.0), vec3(1.0)), base.a);\n"
            + "}\n";

    public QHVCEditBlendShader12() {
        super(fragment);
    }
}
