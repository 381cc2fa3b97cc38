/*
 * Builds a frosted-glass cross-fade as GLSL source for QHVCEditConnectTransferShader, splicing in
 * RAND_FUNCTION for rand(vec2). Each 2x2 pixel cell, found from the resolution uniform, draws two
 * rand values as a jitter direction. Both clips are sampled at the jittered point, mixed linearly
 * by the progress, and lightened toward white.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Frosted glass: the picture scatters as if seen through frosted glass, most at the middle, while
 * the clips cross-fade.
 */
public class QHVCEditConnectTransferMorph extends QHVCEditConnectTransferShader {

    /**
     * Each 2x2 pixel cell samples up to 0.02 away in a random direction, scaled by 4 * progress *
     * (1 - progress), and a light frost brightens the picture by up to 0.15. Progress is clamped to
     * 0..1 first, as the drawer passes it unclamped.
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
            + "    float frost = 4.0 * p * (1.0 - p);\n"
            + "    vec2 cell = floor(uv * resolution / 2.0);\n"
            + "    vec2 jitter = vec2(rand(cell), rand(cell + 31.7)) - 0.5;\n"
            + "    vec2 tc = clamp(uv + jitter * 0.04 * frost, 0.0, 1.0);\n"
            + "    vec4 c = mix(getFromColor(tc), getToColor(tc), p);\n"
            + "    return mix(c, vec4(1.0), 0.15 * frost);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * At progress 0.25 the frost is 0.75, so the offset is up to 0.015 and white weighs 0.1125. At
     * both ends the frost is 0, and each clip is sampled at its own pixel. The clamp keeps
     * jittered points at the frame edges inside the texture.
     */
    public QHVCEditConnectTransferMorph() {
        super(fragment);
    }
}
