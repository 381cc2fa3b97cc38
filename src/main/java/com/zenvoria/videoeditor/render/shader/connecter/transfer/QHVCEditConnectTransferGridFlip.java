/*
 * Builds a flipping-tiles transition as GLSL source for QHVCEditConnectTransferShader, splicing in
 * RAND_FUNCTION for the rand(vec2) it calls. For each pixel, transition() finds its tile and its
 * position q in that tile, derives the tile's own flip time t, and squeezes the tile horizontally
 * by w. Pixels outside the squeezed tile or in the gaps are drawn black. Other pixels sample the
 * clip for the tile's current side at the unsqueezed point.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Jigsaw: the frame splits into 5x4 tiles that turn over one by one, the first clip on their front
 * and the second on their back, with gaps opening between them.
 */
public class QHVCEditConnectTransferGridFlip extends QHVCEditConnectTransferShader {

    /**
     * A tile turns over half the progress, starting at a random point in the first half; its width
     * is |cos(PI * t)| and it darkens while edge-on. The gaps are up to 0.04 of a tile. Progress is
     * clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "const float PI = 3.14159265;\n"
            + RAND_FUNCTION
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 n = vec2(5.0, 4.0);\n"
            + "    vec2 cell = floor(uv * n);\n"
            + "    vec2 q = fract(uv * n);\n"
            + "    float t = clamp((p - 0.5 * rand(cell)) * 2.0, 0.0, 1.0);\n"
            + "    float w = abs(cos(PI * t));\n"
            + "    float gap = 0.16 * p * (1.0 - p);\n"
            + "    float x = 0.5 + (q.x - 0.5) / max(w, 0.001);\n"
            + "    if (x < gap || x > 1.0 - gap || q.y < gap || q.y > 1.0 - gap) {\n"
            + "        return vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "    }\n"
            + "    vec2 tc = (cell + vec2(x, q.y)) / n;\n"
            + "    vec4 c = t < 0.5 ? getFromColor(tc) : getToColor(tc);\n"
            + "    return vec4(c.rgb * (0.6 + 0.4 * w), c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * A tile with rand 0.4 flips from progress 0.2 to 0.7 and is edge-on at 0.45. There w = 0 is
     * held at 0.001 so the division stays finite, and the tile shows as black. At progress 0 the
     * gap is 0, t is 0 and w is 1, so every pixel samples its own point in the first clip.
     */
    public QHVCEditConnectTransferGridFlip() {
        super(fragment);
    }
}
