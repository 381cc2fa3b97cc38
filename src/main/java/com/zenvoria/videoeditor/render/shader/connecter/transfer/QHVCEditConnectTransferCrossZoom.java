/*
 * Zoom-blurs from one clip to the other, driven by the progress uniform. strength = 4p(1 - p) is 1
 * at progress 0.5 and 0 at both ends, where all 12 taps land on the pixel itself and the output is
 * the plain clip. Each tap cross-fades both clips at a point moved 0.3 * strength * i / 12 of the
 * way toward the centre, so at 0.5 the farthest tap, i = 11, sits at 0.725 of the distance. The
 * taps are averaged and 0.15 * strength is added to RGB. The loop bound is a constant, as GLSL ES
 * 1.00 loops need.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Cross zoom: a zoom blur toward the centre grows and fades while the clips cross-fade and the
 * picture brightens a little at the middle.
 */
public class QHVCEditConnectTransferCrossZoom extends QHVCEditConnectTransferShader {

    /**
     * 12 taps along the line to the centre cover up to 0.3 of that distance at progress 0.5. The
     * cross-fade runs from 0.3 to 0.7. Taps only move inward, so they stay inside the frame.
     * Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "    float strength = 4.0 * p * (1.0 - p);\n"
            + "    float k = smoothstep(0.3, 0.7, p);\n"
            + "    vec2 d = uv - 0.5;\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    for (int i = 0; i < 12; i++) {\n"
            + "        vec2 tc = 0.5 + d * (1.0 - 0.3 * strength * float(i) / 12.0);\n"
            + "        sum += mix(getFromColor(tc), getToColor(tc), k);\n"
            + "    }\n"
            + "    sum /= 12.0;\n"
            + "    sum.rgb += 0.15 * strength;\n"
            + "    return sum;\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferCrossZoom() {
        super(fragment);
    }
}
