/*
 * Dissolves between two clips, driven by the progress uniform, where each pixel's start time
 * depends on how far apart its two colours are. The RGB distance is divided by 1.7320508, the
 * largest possible distance (sqrt 3), to give d in 0..1. The mix weight is smoothstep of 1.5p -
 * 0.5d. A pixel with d 0 changes between progress 0 and 2/3; one with d 1 changes between 1/3 and
 * 1.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Colour dissolve: pixels whose colours differ little between the clips change first, those that
 * differ most change last.
 */
public class QHVCEditConnectTransferColourDistance extends QHVCEditConnectTransferShader {

    /**
     * The colour distance, scaled to 0..1, holds a pixel back by up to a third of the transition;
     * every pixel has changed by progress 1. Progress is clamped to 0..1 first, as the drawer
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
            + "    vec4 from = getFromColor(uv);\n"
            + "    vec4 to = getToColor(uv);\n"
            + "    float d = distance(from.rgb, to.rgb) / 1.7320508;\n"
            + "    return mix(from, to, smoothstep(0.0, 1.0, p * 1.5 - d * 0.5));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferColourDistance() {
        super(fragment);
    }
}
