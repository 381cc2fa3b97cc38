/*
 * Builds a fragment shader that scales both slides about the centre and moves them left together
 * over a near-black fill. Dividing by 1 - p(1 - p) enlarges q, which makes each slide look
 * smaller; the divisor is 0.75 at p = 0.5 and 1 at both ends. The second slide trails the first by
 * exactly 1.1 in scaled coordinates, which leaves a 0.1 gap where neither is inside, so no pixel
 * ever falls in both slides. Worked: at p = 0 travel is 0 and fromTc equals uv, so the frame shows
 * only the first clip, and at p = 1 toTc equals uv.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Slide show: like slides in a projector, the first clip slides out to the left as the second
 * slides in from the right, both shrinking a little on the way over a dark screen.
 */
public class QHVCEditConnectTransferShader14 extends QHVCEditConnectTransferShader {

    /**
     * The slides shrink to 0.75 at the middle and travel 1.1 frame widths in all, eased, so a thin
     * gap separates them. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
     */
    private static final String fragment = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "uniform float progress;\n"
            + "\n"
            + "vec4 getFromColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex, uv);\n"
            + "}\n"
            + "\n"
            + "vec4 getToColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex2, uv);\n"
            + "}\n"
            + "\n"
            + "bool inside(vec2 v) {\n"
            + "    return v.x >= 0.0 && v.x <= 1.0 && v.y >= 0.0 && v.y <= 1.0;\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 q = (uv - 0.5) / (1.0 - p * (1.0 - p)) + 0.5;\n"
            + "    float travel = smoothstep(0.0, 1.0, p) * 1.1;\n"
            + "    vec2 fromTc = q + vec2(travel, 0.0);\n"
            + "    vec2 toTc = q + vec2(travel - 1.1, 0.0);\n"
            + "    if (inside(fromTc)) {\n"
            + "        return getFromColor(fromTc);\n"
            + "    }\n"
            + "    if (inside(toTc)) {\n"
            + "        return getToColor(toTc);\n"
            + "    }\n"
            + "    return vec4(0.05, 0.05, 0.05, 1.0);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; instances differ in nothing.
     */
    public QHVCEditConnectTransferShader14() {
        super(fragment);
    }
}
