/*
 * Blends two clips channel by channel, driven by the progress uniform, with staggered per-channel
 * mix weights and sideways sampling for red and blue. The Java class only passes the source up.
 * The side offset 0.08 * p * (1 - p) is 0 at both ends and 0.02 at progress 0.5, and sample points
 * are clamped to 0..1 so they stay on the frame. At 0.5 the weights are about 0.93 for red, 0.5
 * for green and 0.07 for blue, while alpha mixes linearly with progress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Colour shift: red changes to the second clip first, then green, then blue, with the red and blue
 * pictures drifting apart on the way.
 */
public class QHVCEditConnectTransferColorPhase extends QHVCEditConnectTransferShader {

    /**
     * Red changes over progress 0 to 0.6, green 0.2 to 0.8, blue 0.4 to 1; red and blue are sampled
     * up to 0.02 to either side, most at the middle. Progress is clamped to 0..1 first, as the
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
            + "    vec2 o = vec2(0.08 * p * (1.0 - p), 0.0);\n"
            + "    vec2 right = clamp(uv + o, 0.0, 1.0);\n"
            + "    vec2 left = clamp(uv - o, 0.0, 1.0);\n"
            + "    vec4 from = getFromColor(uv);\n"
            + "    vec4 to = getToColor(uv);\n"
            + "    from.r = getFromColor(right).r;\n"
            + "    from.b = getFromColor(left).b;\n"
            + "    to.r = getToColor(right).r;\n"
            + "    to.b = getToColor(left).b;\n"
            + "    vec4 m = vec4(smoothstep(0.0, 0.6, p), smoothstep(0.2, 0.8, p), smoothstep(0.4, 1.0, p),\n"
            + "                  p);\n"
            + "    return mix(from, to, m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferColorPhase() {
        super(fragment);
    }
}
