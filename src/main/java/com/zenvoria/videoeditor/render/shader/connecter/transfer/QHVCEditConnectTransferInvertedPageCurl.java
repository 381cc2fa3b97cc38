/*
 * Builds a page-fold transition as GLSL source for QHVCEditConnectTransferShader. transition()
 * takes each pixel's signed distance s from a fold line moving along n. Past the line it shows the
 * second clip with a shadow that fades with distance and progress. Before the line it reflects the
 * pixel across it to test whether the folded flap lands there.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Page turn: the first clip is a page folded over from its top right corner toward the bottom left,
 * showing its pale back and uncovering the second clip beneath.
 */
public class QHVCEditConnectTransferInvertedPageCurl extends QHVCEditConnectTransferShader {

    /**
     * The fold line is perpendicular to n and moves from just past the top right corner to just
     * past the bottom left one. Past it lies the second clip, shaded near the fold; before it,
     * points that the folded flap (the page reflected in the fold line) covers show the flap's
     * back. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "    vec2 n = normalize(vec2(1.0, 0.35));\n"
            + "    float fold = mix(dot(vec2(1.0), n) + 0.01, -0.01, p);\n"
            + "    float s = dot(uv, n) - fold;\n"
            + "    if (s > 0.0) {\n"
            + "        vec4 to = getToColor(uv);\n"
            + "        return vec4(to.rgb * (1.0 - 0.5 * (1.0 - p) * exp(-s * 25.0)), to.a);\n"
            + "    }\n"
            + "    vec2 back = uv - 2.0 * s * n;\n"
            + "    if (back.x >= 0.0 && back.x <= 1.0 && back.y >= 0.0 && back.y <= 1.0) {\n"
            + "        vec4 b = getFromColor(back);\n"
            + "        float light = 0.8 + 0.2 * smoothstep(0.0, 0.1, -s);\n"
            + "        return vec4(mix(b.rgb, vec3(0.9), 0.6) * light, b.a);\n"
            + "    }\n"
            + "    return getFromColor(uv);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * With n ≈ (0.944, 0.330) the fold runs from 1.284 down to -0.01. At progress 0 every pixel
     * has s < 0, and its reflection lies past the fold, beyond the frame's largest dot(uv, n) of
     * 1.274, so the plain first clip shows. At progress 1 every s is positive and the shadow
     * weight (1 - p) is 0, leaving the plain second clip.
     */
    public QHVCEditConnectTransferInvertedPageCurl() {
        super(fragment);
    }
}
