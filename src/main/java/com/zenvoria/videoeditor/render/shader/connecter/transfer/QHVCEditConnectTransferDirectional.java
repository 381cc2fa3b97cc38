/*
 * Defines a vertical scroll transition as GLSL source passed to QHVCEditConnectTransferShader;
 * transition() offsets each pixel's texture y by the progress and picks the clip by whether the
 * offset point is still below the top edge.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Scroll down: the first clip moves down out of the frame and the second follows it in from the
 * top.
 */
public class QHVCEditConnectTransferDirectional extends QHVCEditConnectTransferShader {

    /**
     * Texture y grows upward, so the picture moving down by progress means sampling at y +
     * progress. What lies past the first clip's top edge is the second clip, one frame height
     * higher. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "    if (uv.y + p < 1.0) {\n"
            + "        return getFromColor(uv + vec2(0.0, p));\n"
            + "    }\n"
            + "    return getToColor(uv + vec2(0.0, p - 1.0));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * The two clips meet at a hard seam with no blending. At progress 0.25 a pixel at y 0.5 shows
     * the first clip at y 0.75. A pixel at y 0.8 passes the edge (1.05) and shows the second clip
     * at y 0.05. At progress 1 every pixel passes, and the second clip is shown unshifted.
     */
    public QHVCEditConnectTransferDirectional() {
        super(fragment);
    }
}
