/*
 * Builds a fragment shader that mixes the clips by a soft step in y whose position follows
 * progress. The smoothstep argument is how far the edge has climbed past this row; beyond 0.05 the
 * pixel shows only the second clip. Worked: at p = 0.2 the edge is at 0.21, so a pixel at y = 0.2
 * gets 0.01, and smoothstep turns that into a weight of about 0.1 for the second clip.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Wipe up: the second clip is uncovered from the bottom edge upward (texture y grows upward).
 */
public class QHVCEditConnectTransferShader21 extends QHVCEditConnectTransferShader {

    /**
     * The edge sits at progress * 1.05 along y, softened over 0.05, so progress 0 shows only the
     * first clip and progress 1 only the second. Progress is clamped to 0..1 first, as the drawer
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
            + "const float soft = 0.05;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float m = smoothstep(0.0, soft, p * (1.0 + soft) - uv.y);\n"
            + "    return mix(getFromColor(uv), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; direction and softness are fixed in the shader
     * text.
     */
    public QHVCEditConnectTransferShader21() {
        super(fragment);
    }
}
