/*
 * Gives QHVCEditBlendShader a divide program over base (rgb_tex) and overlay (rgb_tex2), channel
 * by channel.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader9 extends  QHVCEditBlendShader {
    /**
     * Divide: base / overlay, clamped to 1, e.g. 0.3 and 0.6 give 0.5. A black overlay channel
     * gives 1 unless base is 0 there. Base alpha is kept.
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
            + "    gl_FragColor = vec4(min(base.rgb / max(overlay.rgb, vec3(0.0001)), vec3(1.0)), base.a);\n"
            + "}\n";

    /**
     * The divisor is floored at 0.0001 so no channel divides by zero. A white overlay leaves base
     * unchanged, and any overlay channel darker than base clamps that channel to 1.
     */
    public QHVCEditBlendShader9() {
        super(fragment);
    }
}
