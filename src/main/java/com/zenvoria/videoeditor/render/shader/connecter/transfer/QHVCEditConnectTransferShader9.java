/*
 * Supplies QHVCEditConnectTransferShader with the GLSL source of a two-clip transition. The
 * outgoing picture is read from rgb_tex and the incoming one from rgb_tex2, and the progress
 * uniform drives both the cross-fade and the tap spread. Each tap coordinate is clamped to 0..1,
 * so taps near an edge repeat the border texels instead of sampling outside the picture.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Blur dissolve: the clips cross-fade while the picture blurs, most at the middle.
 */
public class QHVCEditConnectTransferShader9 extends QHVCEditConnectTransferShader {

    /**
     * A 5x5 box of taps, each a cross-fade of both clips, spread up to 0.02 either way at progress
     * 0.5 and not at all at 0 or 1. Progress is clamped to 0..1 first, as the drawer passes it
     * unclamped.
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
            + "    float spread = 0.04 * p * (1.0 - p);\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            vec2 tc = clamp(uv + vec2(float(i), float(j)) * spread, 0.0, 1.0);\n"
            + "            sum += mix(getFromColor(tc), getToColor(tc), p);\n"
            + "        }\n"
            + "    }\n"
            + "    return sum / 25.0;\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * At progress 0.25 the spread is 0.04 * 0.25 * 0.75 = 0.0075, so the outer taps sit 0.015 away
     * and every tap is 75% outgoing and 25% incoming; all 25 taps are averaged with equal weight.
     */
    public QHVCEditConnectTransferShader9() {
        super(fragment);
    }
}
