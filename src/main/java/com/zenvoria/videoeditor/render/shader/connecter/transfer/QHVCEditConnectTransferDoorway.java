/*
 * Builds a door-opening transition as GLSL source for QHVCEditConnectTransferShader. Each pixel's
 * distance to the nearer side edge decides whether it lies on a door. A door pixel is drawn from
 * the first clip stretched back over its half. Any other pixel shows the second clip scaled about
 * the centre, or black where that scaled picture does not reach.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Door opens: the first clip splits down the middle into two doors that swing open to the sides,
 * and the second clip pushes in from behind them.
 */
public class QHVCEditConnectTransferDoorway extends QHVCEditConnectTransferShader {

    /**
     * Each door is squeezed to (1 - progress) of its half; its inner edge grows up to 1.5 times
     * taller as it swings toward the viewer and darkens. Behind, the second clip grows from 0.6 to
     * full size and brightens; black lies around it. Progress is clamped to 0..1 first, as the
     * drawer passes it unclamped.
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
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float open = 1.0 - p;\n"
            + "    float side = min(uv.x, 1.0 - uv.x);\n"
            + "    if (side < 0.5 * open) {\n"
            + "        float u = side / open;\n"
            + "        float y = 0.5 + (uv.y - 0.5) / (1.0 + p * u);\n"
            + "        vec4 door = getFromColor(vec2(uv.x < 0.5 ? u : 1.0 - u, y));\n"
            + "        return vec4(door.rgb * (1.0 - 0.4 * p), door.a);\n"
            + "    }\n"
            + "    vec2 tc = 0.5 + (uv - 0.5) / (0.6 + 0.4 * p);\n"
            + "    if (tc.x < 0.0 || tc.x > 1.0 || tc.y < 0.0 || tc.y > 1.0) {\n"
            + "        return vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "    }\n"
            + "    vec4 to = getToColor(tc);\n"
            + "    return vec4(to.rgb * (0.5 + 0.5 * p), to.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * At progress 0.5 the doors cover 0.25 from each side. A pixel at x 0.2 maps to u 0.4, samples
     * the first clip at x 0.4 with its height divided by 1.2, and is dimmed to 0.8; behind, the
     * second clip is scaled by 0.8 and lit at 0.75. At progress 0 u equals side, so each door
     * samples its own pixel. At progress 1 the door test side < 0 never holds, so side / open is
     * never divided by zero.
     */
    public QHVCEditConnectTransferDoorway() {
        super(fragment);
    }
}
