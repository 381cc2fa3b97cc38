/*
 * Builds a fragment shader that repeats one soft wipe inside each of ten horizontal slats.
 * fract(uv.y * count) gives the height within the slat, 0 at its lower edge, so every slat fills
 * the same way at the same time. The factor 1 + soft lets the soft edge clear the top of the slat
 * by progress 1. Worked: at p = 0.5 the edge is at 0.6, so a pixel halfway up its slat gets m =
 * 0.5, and a pixel 0.3 up shows only the second clip.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Blinds: ten horizontal slats each fill with the second clip from their lower edge.
 */
public class QHVCEditConnectTransferShader5 extends QHVCEditConnectTransferShader {

    /**
     * Within a slat the second clip covers the part below progress * 1.2, with a soft edge 0.2 of a
     * slat high, so progress 0 shows none of it and progress 1 all of it. Progress is clamped to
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
            + "const float count = 10.0;\n"
            + "const float soft = 0.2;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float m = clamp((p * (1.0 + soft) - fract(uv.y * count)) / soft, 0.0, 1.0);\n"
            + "    return mix(getFromColor(uv), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; slat count and softness are constants in the
     * shader text.
     */
    public QHVCEditConnectTransferShader5() {
        super(fragment);
    }
}
