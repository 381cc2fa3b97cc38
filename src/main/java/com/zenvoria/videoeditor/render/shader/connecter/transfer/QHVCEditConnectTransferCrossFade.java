/*
 * Cross-fades two clips, driven by the progress uniform, with no Java state beyond the shader
 * source. All four channels, alpha included, are mixed by the same weight. At progress 0.25 a
 * pixel is three quarters first clip and one quarter second.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Crossfade: the first clip fades out as the second fades in.
 */
public class QHVCEditConnectTransferCrossFade extends QHVCEditConnectTransferShader {

    /**
     * A straight mix by the clamped progress. Progress is clamped to 0..1 first, as the drawer
     * passes it unclamped.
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
            + "    return mix(getFromColor(uv), getToColor(uv), p);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * The fragment source is the only thing this class adds to QHVCEditConnectTransferShader.
     */
    public QHVCEditConnectTransferCrossFade() {
        super(fragment);
    }
}
