/*
 * Builds a fragment shader that lays a noise-shaped frost mask over a cross-fade, offsetting
 * lookups and tinting the colour under the mask. RAND_FUNCTION and NOISE_FUNCTION from the base
 * class are spliced in ahead of transition and must declare rand and noise. At p = 0 or 1 frost is
 * 0, so ice is 0 wherever n is not negative and the clips show plainly; at p = 0.5 frost is 1 and
 * the threshold is 1.2 - n. The crack offset takes its x and y from two noise lookups 5.3 apart
 * and is clamped to the texture. Lightness uses the Rec. 601 luma weights, and at most 0.75 of the
 * ice colour replaces the picture.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Frozen land: frost creeps over the first clip, cracking and tinting it ice blue, and thaws away
 * from the second.
 */
public class QHVCEditConnectTransferShader23 extends QHVCEditConnectTransferShader {

    /**
     * Frost covers where (4 * progress * (1 - progress))^2 * 1.2 exceeds a two-octave value noise,
     * so it spreads in patches to the middle and recedes after. Under it the picture shifts by up
     * to 0.01 and turns ice blue by its lightness. The clips change over 0.4 to 0.6, under the
     * frost. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + RAND_FUNCTION
            + "\n"
            + NOISE_FUNCTION
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float n = 0.6 * noise(uv * 8.0) + 0.4 * noise(uv * 23.0);\n"
            + "    float frost = 4.0 * p * (1.0 - p);\n"
            + "    float ice = smoothstep(0.0, 0.1, frost * frost * 1.2 - n);\n"
            + "    vec2 crack = (vec2(noise(uv * 40.0), noise(uv * 40.0 + 5.3)) - 0.5) * 0.02 * ice;\n"
            + "    vec2 tc = clamp(uv + crack, 0.0, 1.0);\n"
            + "    vec4 c = mix(getFromColor(tc), getToColor(tc), smoothstep(0.4, 0.6, p));\n"
            + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 iced = vec3(0.72, 0.86, 1.0) * (0.55 + 0.6 * l);\n"
            + "    return vec4(mix(c.rgb, iced, 0.75 * ice), c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the program needs both inherited function texts.
     */
    public QHVCEditConnectTransferShader23() {
        super(fragment);
    }
}
