/*
 * Builds a fragment shader that shifts horizontal bands sideways by pseudo-random amounts, splits
 * red and blue apart, and swaps the clips through a narrow fade. RAND_FUNCTION from the base class
 * is spliced in ahead of transition and must declare rand(vec2), since GLSL needs a function
 * defined before it is called. pick clamps its coordinates, so shifted and split lookups stay
 * inside the textures. step12 changes only twelve times over the transition, so the shifts hold
 * still between steps rather than changing every frame. Whether a band jumps and how far it moves
 * come from different rand inputs: one seed adds 7 to band and swaps the argument order. Worked:
 * at p = 0.5 strength is 1, so a jumping band moves by up to 0.1 either way and the split is
 * 0.015.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Signal interference: rows of the picture jump sideways and the colour channels split while the
 * clips change over at the middle.
 */
public class QHVCEditConnectTransferShader12 extends QHVCEditConnectTransferShader {

    /**
     * The frame is cut into 24 bands; in each of 12 time steps about four bands in ten shift by up
     * to 0.1 of the width. Red and blue are taken 0.015 to either side. All of it scales with 4 *
     * progress * (1 - progress), so both ends show the plain clips. Progress is clamped to 0..1
     * first, as the drawer passes it unclamped.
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
            + "vec4 pick(vec2 tc, float k) {\n"
            + "    tc = clamp(tc, 0.0, 1.0);\n"
            + "    return mix(getFromColor(tc), getToColor(tc), k);\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float strength = 4.0 * p * (1.0 - p);\n"
            + "    float band = floor(uv.y * 24.0);\n"
            + "    float step12 = floor(p * 12.0);\n"
            + "    float jump = step(0.6, rand(vec2(step12, band + 7.0)));\n"
            + "    vec2 tc = uv + vec2((rand(vec2(band, step12)) - 0.5) * 0.2 * strength * jump, 0.0);\n"
            + "    vec2 split = vec2(0.015 * strength, 0.0);\n"
            + "    float k = smoothstep(0.45, 0.55, p);\n"
            + "    vec4 c = pick(tc, k);\n"
            + "    c.r = pick(tc + split, k).r;\n"
            + "    c.b = pick(tc - split, k).b;\n"
            + "    return c;\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the program depends on the inherited
     * RAND_FUNCTION text.
     */
    public QHVCEditConnectTransferShader12() {
        super(fragment);
    }
}
