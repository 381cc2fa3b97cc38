/*
 * Builds a fragment shader that displaces texture lookups along radial rings and cross-fades the
 * two clips through them. Multiplying by aspect before measuring r, and dividing the offset by
 * aspect afterwards, keeps the rings circular on non-square frames, so the resolution uniform must
 * hold a nonzero height. The 0.001 keeps d / r finite at the centre. The factor 0.12 * p * (1 - p)
 * peaks at 0.03 when p is 0.5 and is zero at both ends, so the first and last frames are
 * undistorted. The clamp on tc keeps shifted lookups inside the textures, and the cross-fade runs
 * only between p = 0.2 and 0.8.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Water ripple: rings of ripples run out from the centre, most at the middle, while the clips
 * cross-fade.
 */
public class QHVCEditConnectTransferShader10 extends QHVCEditConnectTransferShader {

    /**
     * Rings are round in pixels (aspect ratio from resolution) and displace samples along the
     * radius by up to 0.03 of the height, scaled by 4 * progress * (1 - progress). Progress is
     * clamped to 0..1 first, as the drawer passes it unclamped.
     */
    private static final String fragment = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "uniform float progress;\n"
            + "uniform vec2 resolution;\n"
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
            + "    vec2 aspect = vec2(resolution.x / resolution.y, 1.0);\n"
            + "    vec2 d = (uv - 0.5) * aspect;\n"
            + "    float r = length(d);\n"
            + "    vec2 offset = d / (r + 0.001) * sin(r * 40.0 - p * 25.0) * 0.12 * p * (1.0 - p);\n"
            + "    vec2 tc = clamp(uv + offset / aspect, 0.0, 1.0);\n"
            + "    return mix(getFromColor(tc), getToColor(tc), smoothstep(0.2, 0.8, p));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the shader reads a resolution uniform besides the
     * two textures and progress.
     */
    public QHVCEditConnectTransferShader10() {
        super(fragment);
    }
}
