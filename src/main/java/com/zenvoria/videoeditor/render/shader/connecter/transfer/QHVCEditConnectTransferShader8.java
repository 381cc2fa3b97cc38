/*
 * Builds a fragment shader that samples each clip through its own zoom about the centre and blends
 * the two with an eased weight. Dividing uv - 0.5 by a factor above 1 pulls each lookup toward the
 * centre, which enlarges the picture and keeps the lookup inside 0..1. Worked: at p = 0.5 the
 * first clip is zoomed 1.25 times and the second 1.1 times, and smoothstep gives an even mix.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Zoom dissolve: the first clip enlarges while it dissolves into the second, which settles from a
 * slight enlargement.
 */
public class QHVCEditConnectTransferShader8 extends QHVCEditConnectTransferShader {

    /**
     * The first clip grows from 1 to 1.5 times, the second shrinks from 1.2 to 1 times, both about
     * the centre, so samples stay inside the frame; the mix eases in and out. Progress is clamped
     * to 0..1 first, as the drawer passes it unclamped.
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
            + "    vec4 from = getFromColor(0.5 + (uv - 0.5) / (1.0 + 0.5 * p));\n"
            + "    vec4 to = getToColor(0.5 + (uv - 0.5) / (1.0 + 0.2 * (1.0 - p)));\n"
            + "    return mix(from, to, smoothstep(0.0, 1.0, p));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the zoom ranges are fixed in the shader text.
     */
    public QHVCEditConnectTransferShader8() {
        super(fragment);
    }
}
