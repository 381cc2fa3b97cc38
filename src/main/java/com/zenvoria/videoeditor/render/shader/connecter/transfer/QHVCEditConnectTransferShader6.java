/*
 * Builds a fragment shader that mixes the clips by a threshold on the folded coordinates d = |uv -
 * 0.5|, which makes the shape the same in all four quadrants. Worked: at p = 0 the argument is d.y
 * - d.x - 0.5, which reaches at most 0 at the left and right edge centres, so no pixel takes the
 * second clip. At p = 1 it is d.y - d.x + 0.52, which is at least 0.02 there, so every pixel does.
 * At p = 0.5 the centre pixel gets 0.01, midway through the soft edge.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Vertical triangles: two triangles of the second clip push in from the top and bottom edges until
 * their tips pass the centre and they fill the frame.
 */
public class QHVCEditConnectTransferShader6 extends QHVCEditConnectTransferShader {

    /**
     * A pixel shows the second clip when its distance from the middle row, plus progress - 0.5,
     * exceeds its distance from the middle column: 45 degree sides, with a soft edge of 0.02. The
     * 1.02 factor makes progress 0 show none and progress 1 all of it. Progress is clamped to 0..1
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
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 d = abs(uv - 0.5);\n"
            + "    float m = smoothstep(0.0, 0.02, d.y - d.x + p * 1.02 - 0.5);\n"
            + "    return mix(getFromColor(uv), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the edge width is fixed in the shader text.
     */
    public QHVCEditConnectTransferShader6() {
        super(fragment);
    }
}
