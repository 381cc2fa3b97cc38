/*
 * Warps from one clip to the other in a sweep, driven by the progress uniform. The local weight t
 * is smoothstep(0, 1, 2p + x - 1): 0 across the frame at progress 0, 1 at progress 1, and
 * smoothstep of x at 0.5, so the left edge still shows the first clip and the right edge the
 * second. The first clip is sampled about the centre with scale 1 - t and the second with scale t.
 * At t 0 the second clip collapses to the centre texel but has no weight.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Perspective wipe: a wipe from left to right in which the first clip shrinks into the distance and
 * the second grows out of it.
 */
public class QHVCEditConnectTransferCrossWarp extends QHVCEditConnectTransferShader {

    /**
     * Local progress t runs from 0 to 1 over a band one frame wide sweeping right; the first clip
     * is drawn at 1 / (1 - t) size and the second at 1 / t about the centre, mixed by t. Progress
     * is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "    float t = smoothstep(0.0, 1.0, 2.0 * p + uv.x - 1.0);\n"
            + "    vec4 from = getFromColor(0.5 + (uv - 0.5) * (1.0 - t));\n"
            + "    vec4 to = getToColor(0.5 + (uv - 0.5) * t);\n"
            + "    return mix(from, to, t);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferCrossWarp() {
        super(fragment);
    }
}
