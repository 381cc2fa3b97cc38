/*
 * Builds a photo-collage transition as GLSL source for QHVCEditConnectTransferShader, splicing in
 * RAND_FUNCTION for rand(vec2). For each pixel, transition() finds its tile and centred position
 * q, derives the tile's own time t and photo size s, and rotates q by a random tilt. The square
 * distance edge then chooses black outside the photo, white in its frame band, or the clip sampled
 * at q scaled back by 1 / s.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Photo collage: the frame becomes a 4x4 set of photos in white frames on black, each shrinking,
 * tilting and coming back as a photo of the second clip, each at its own time.
 */
public class QHVCEditConnectTransferMosaic extends QHVCEditConnectTransferShader {

    /**
     * A tile turns over half the progress, starting at a random point in the first half. Its photo
     * size is |2t - 1| of the tile; the white frame and tilt grow as it shrinks, so a whole tile
     * shows its part of the clip unframed at t 0 and 1. Progress is clamped to 0..1 first, as the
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
            + RAND_FUNCTION
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 cell = floor(uv * 4.0);\n"
            + "    vec2 q = fract(uv * 4.0) - 0.5;\n"
            + "    float t = clamp((p - 0.5 * rand(cell)) * 2.0, 0.0, 1.0);\n"
            + "    float s = abs(2.0 * t - 1.0);\n"
            + "    float a = (rand(cell + 3.1) - 0.5) * 0.6 * (1.0 - s);\n"
            + "    q = mat2(cos(a), sin(a), -sin(a), cos(a)) * q;\n"
            + "    float edge = max(abs(q.x), abs(q.y));\n"
            + "    if (edge > 0.5 * s) {\n"
            + "        return vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "    }\n"
            + "    if (edge > 0.5 * s - 0.06 * (1.0 - s)) {\n"
            + "        return vec4(1.0);\n"
            + "    }\n"
            + "    vec2 tc = clamp((cell + 0.5 + q / max(s, 0.001)) / 4.0, 0.0, 1.0);\n"
            + "    return t < 0.5 ? getFromColor(tc) : getToColor(tc);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * At t = 0.25, s is 0.5: the photo reaches 0.25 from the tile centre, its frame band runs from
     * 0.22 to 0.25, and the whole tile's picture is shown at half size. At t = 0.5, s is 0, so all
     * but the centre is black and the switch to the second clip is hidden. s is held at 0.001
     * there to keep the division finite.
     */
    public QHVCEditConnectTransferMosaic() {
        super(fragment);
    }
}
