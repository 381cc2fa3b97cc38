/*
 * Fades through black between two clips, driven by the progress uniform; the Java class only
 * passes the shader source to its base. The clip weight |2p - 1| falls from 1 to 0 over the first
 * half and rises back to 1 over the second. At 0.25 a pixel is half first clip and half black. At
 * exactly 0.5 the second clip is chosen but its weight is 0, so the frame is pure black. Alpha
 * also moves toward the colour's 1.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Fade via black: the first clip fades to black, then the second fades in from black.
 */
public class QHVCEditConnectTransferCrossFadeColor extends QHVCEditConnectTransferShader {

    /**
     * The first clip is shown up to progress 0.5 and the second after it; the colour covers it
     * fully at the middle and fades linearly to nothing at both ends. Progress is clamped to 0..1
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
            + "const vec4 colour = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec4 c = p < 0.5 ? getFromColor(uv) : getToColor(uv);\n"
            + "    return mix(colour, c, abs(2.0 * p - 1.0));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferCrossFadeColor() {
        super(fragment);
    }
}
