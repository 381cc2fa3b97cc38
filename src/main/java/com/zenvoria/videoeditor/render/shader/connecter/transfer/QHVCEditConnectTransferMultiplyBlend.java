/*
 * Builds a fragment shader that blends two textures by progress and hands its source to the base
 * class. getFromColor reads rgb_tex and getToColor reads rgb_tex2, so whatever binds rgb_tex
 * supplies the outgoing clip. Worked: at p = 0.25 the output is the mean of the first clip and the
 * product, and at p = 0.75 the mean of the product and the second clip. For channel values in 0..1
 * the product is never brighter than either clip, so the middle of the transition dims.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Multiply dissolve: the first clip dissolves into the product of both clips, which then dissolves
 * into the second.
 */
public class QHVCEditConnectTransferMultiplyBlend extends QHVCEditConnectTransferShader {

    /**
     * The product is reached at progress 0.5; each half is a straight mix. Progress is clamped to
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
            + "    vec4 from = getFromColor(uv);\n"
            + "    vec4 to = getToColor(uv);\n"
            + "    vec4 product = from * to;\n"
            + "    return p < 0.5 ? mix(from, product, 2.0 * p) : mix(product, to, 2.0 * p - 1.0);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Takes no arguments and passes the fixed shader source to the superclass, so every instance
     * carries the same program text.
     */
    public QHVCEditConnectTransferMultiplyBlend() {
        super(fragment);
    }
}
