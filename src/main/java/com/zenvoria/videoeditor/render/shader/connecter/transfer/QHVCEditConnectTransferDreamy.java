/*
 * Builds a close-and-open eyelid transition as GLSL source for QHVCEditConnectTransferShader.
 * transition() sways the sample point sideways and takes the first clip before progress 0.5 and
 * the second from then on. It then mixes in white haze and multiplies by a lid mask from an
 * ellipse test on the pixel's offset from the centre.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Waking up: the first clip sways and goes hazy as eyelids close over it, then the eyes open on the
 * second clip, which steadies.
 */
public class QHVCEditConnectTransferDreamy extends QHVCEditConnectTransferShader {

    /**
     * The lids are an ellipse whose height follows |2 * progress - 1| and closes at the middle,
     * with a soft rim; at both ends it lies outside the frame. Sway (up to 0.03 of the width) and a
     * white haze (up to 0.3) peak at the middle. Progress is clamped to 0..1 first, as the drawer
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
            + "    float k = abs(2.0 * p - 1.0);\n"
            + "    float sway = 0.03 * (1.0 - k) * sin(uv.y * 18.0 + p * 12.0);\n"
            + "    vec2 tc = clamp(uv + vec2(sway, 0.0), 0.0, 1.0);\n"
            + "    vec4 c = p < 0.5 ? getFromColor(tc) : getToColor(tc);\n"
            + "    vec2 e = (uv - 0.5) / vec2(1.0, 1.2 * k + 0.001);\n"
            + "    float lid = 1.0 - smoothstep(0.8, 1.0, dot(e, e));\n"
            + "    return vec4(mix(c.rgb, vec3(1.0), 0.3 * (1.0 - k)) * lid, c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * At the ends k is 1, and even a corner gives dot(e, e) ≈ 0.25 + 0.17 = 0.42, under the 0.8
     * rim, so the frame is fully open. At progress 0.5 k is 0; the 0.001 term keeps the division
     * finite but makes every off-centre row huge, so the lids are shut to black as the clips swap.
     */
    public QHVCEditConnectTransferDreamy() {
        super(fragment);
    }
}
