/*
 * Builds a heart-shaped wipe as GLSL source for QHVCEditConnectTransferShader. Each pixel's offset
 * from the centre is corrected by the aspect ratio from the resolution uniform and divided by a
 * size that grows with the progress. The result is put into the heart inequality: inside shows the
 * second clip, outside the first, with a hard edge.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Heart wipe: a heart grows from the centre, showing the second clip inside it.
 */
public class QHVCEditConnectTransferHeart extends QHVCEditConnectTransferShader {

    /**
     * The heart is (x^2 + y^2 - 1)^3 - x^2 y^3 <= 0 in pixel-square units; its inscribed circle has
     * radius about 0.79, so scaling it to 1.4 times the centre-to-corner distance at progress 1
     * covers the frame. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
     */
    private static final String fragment = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "uniform float progress;\n"
            + "uniform vec2 resolution;\n"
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
            + "    if (p <= 0.0) {\n"
            + "        return getFromColor(uv);\n"
            + "    }\n"
            + "    vec2 aspect = vec2(resolution.x / resolution.y, 1.0);\n"
            + "    vec2 q = (uv - 0.5) * aspect / (p * 0.7 * length(aspect));\n"
            + "    float r = dot(q, q) - 1.0;\n"
            + "    float h = r * r * r - q.x * q.x * q.y * q.y * q.y;\n"
            + "    return h <= 0.0 ? getToColor(uv) : getFromColor(uv);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * For a 16:9 frame at progress 1 the divisor is about 0.7 * 2.04 ≈ 1.43. A corner then maps to
     * q ≈ (0.62, 0.35), giving h ≈ -0.135 and so the second clip. The progress 0 branch is tested
     * first because the divisor would then be zero.
     */
    public QHVCEditConnectTransferHeart() {
        super(fragment);
    }
}
