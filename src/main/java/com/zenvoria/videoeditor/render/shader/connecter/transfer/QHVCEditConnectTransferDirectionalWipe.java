/*
 * Builds a soft diagonal wipe as GLSL source for QHVCEditConnectTransferShader: each pixel gets a
 * diagonal position v, and a smoothstep band trailing the moving edge sets how much of the second
 * clip is mixed over the first.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Diagonal wipe: the second clip is uncovered from the top left corner to the bottom right one
 * (texture y grows upward).
 */
public class QHVCEditConnectTransferDirectionalWipe extends QHVCEditConnectTransferShader {

    /**
     * The edge runs over (x + 1 - y) / 2 from 0 to 1.1 with a soft band 0.1 wide, so progress 0
     * shows only the first clip and progress 1 only the second. Progress is clamped to 0..1 first,
     * as the drawer passes it unclamped.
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
            + "const float w = 0.1;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float v = (uv.x + 1.0 - uv.y) * 0.5;\n"
            + "    float edge = p * (1.0 + w);\n"
            + "    float m = 1.0 - smoothstep(edge - w, edge, v);\n"
            + "    return mix(getFromColor(uv), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * v is 0 at the top left corner (0, 1) and 1 at the bottom right (1, 0). At progress 0.5 the
     * edge is 0.55 and the band spans 0.45 to 0.55, so the centre (v = 0.5) is an even mix.
     * Stretching the travel to 1 + w lets the band clear v = 1 at progress 1, leaving no
     * first-clip pixels; at progress 0 the band lies below v = 0, so m is 0 everywhere.
     */
    public QHVCEditConnectTransferDirectionalWipe() {
        super(fragment);
    }
}
