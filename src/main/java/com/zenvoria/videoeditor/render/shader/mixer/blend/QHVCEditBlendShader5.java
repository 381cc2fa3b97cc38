/*
 * Gives QHVCEditBlendShader a colour dodge program over base (rgb_tex) and overlay (rgb_tex2),
 * channel by channel.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader5 extends  QHVCEditBlendShader {
    /**
     * Colour dodge: base / (1 - overlay), clamped to 1, e.g. 0.3 and 0.5 give 0.6. A white overlay
     * gives white except over black. Base alpha is kept.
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
            + "    gl_FragColor = vec4(min(base.rgb / max(vec3(1.0) - overlay.rgb, vec3(0.0001)), vec3(1.0)), base.a);\n"
            + "}\n";

    /**
     * The divisor is floored at 0.0001 so a white overlay divides by that instead of zero: any
     * base above 0.0001 then clamps to 1 and base 0 stays 0. A black overlay leaves base
     * unchanged.
     */
    public QHVCEditBlendShader5() {
        super(fragment);
    }
}
