/*
 * Dissolves between two clips through grey, driven by the progress uniform and built from three
 * overlapping smoothstep ramps. grey mixes a colour toward its Rec. 601 luma and keeps alpha. At
 * progress 0.5 both clips are fully grey, since the first ramp has ended and the third has not
 * begun, and they are mixed half and half. At 0 and 1 the ramps leave each clip in full colour.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Grey dissolve: the first clip loses its colour, dissolves in grey into the second, which then
 * gains its colour.
 */
public class QHVCEditConnectTransferCrossFadeGrayScale extends QHVCEditConnectTransferShader {

    /**
     * The first clip greys over progress 0 to 0.4, the grey pictures mix over 0.3 to 0.7, and the
     * second clip regains colour over 0.6 to 1. Progress is clamped to 0..1 first, as the drawer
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
            + "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n"
            + "\n"
            + "vec4 grey(vec4 c, float amount) {\n"
            + "    return vec4(mix(c.rgb, vec3(dot(c.rgb, LUMA)), amount), c.a);\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec4 from = grey(getFromColor(uv), smoothstep(0.0, 0.4, p));\n"
            + "    vec4 to = grey(getToColor(uv), 1.0 - smoothstep(0.6, 1.0, p));\n"
            + "    return mix(from, to, smoothstep(0.3, 0.7, p));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * The class adds nothing but the fragment source to QHVCEditConnectTransferShader.
     */
    public QHVCEditConnectTransferCrossFadeGrayScale() {
        super(fragment);
    }
}
