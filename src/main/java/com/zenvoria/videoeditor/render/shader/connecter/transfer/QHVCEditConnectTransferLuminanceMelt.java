/*
 * Builds a streaking scrape transition as GLSL source for QHVCEditConnectTransferShader, splicing
 * in RAND_FUNCTION for rand(vec2). Each 3-pixel streak gets a lag k from rand of its index and
 * from the darkness of the first clip's top row, read with the standard luma weights. The streak's
 * front reaches down by reach, with a 0.02 soft edge, and above it the second clip shows.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Vertical scrape: the first clip is scraped off downward in thin uneven streaks, uncovering the
 * second clip from the top.
 */
public class QHVCEditConnectTransferLuminanceMelt extends QHVCEditConnectTransferShader {

    /**
     * Streaks are 3 pixels wide; each is held back by up to half a frame by a random value and the
     * darkness of the clip's top row, so dark streaks lag. Below the front the picture drags down
     * by up to 0.1. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + RAND_FUNCTION
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float col = floor(uv.x * resolution.x / 3.0);\n"
            + "    float dark = 1.0 - dot(getFromColor(vec2(uv.x, 1.0)).rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    float k = 0.6 * rand(vec2(col, 1.0)) + 0.4 * dark;\n"
            + "    float reach = p * 1.52 - 0.5 * k;\n"
            + "    float m = smoothstep(0.0, 0.02, uv.y - 1.0 + reach);\n"
            + "    vec2 tc = vec2(uv.x, min(uv.y + 0.1 * clamp(reach, 0.0, 1.0), 1.0));\n"
            + "    return mix(getFromColor(tc), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * The factor 1.52 is 1 + 0.5 + 0.02: the most lagging streak, with k = 1, still reaches 1.02
     * at progress 1, past the bottom and its soft edge. At progress 0 reach is never positive, so
     * m is 0. The drag shifts the first clip's sample point upward by up to 0.1, capped at the top
     * row.
     */
    public QHVCEditConnectTransferLuminanceMelt() {
        super(fragment);
    }
}
