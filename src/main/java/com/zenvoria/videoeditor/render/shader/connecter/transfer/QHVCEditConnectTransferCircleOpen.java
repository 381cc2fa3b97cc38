/*
 * Wipes between two clips with a growing circle, driven by the progress and resolution uniforms,
 * with no Java state of its own. Distances from the centre are measured in frame heights after
 * stretching x by the width-to-height ratio. For 16:9 the ratio is about 1.78, the corner distance
 * about 1.02 and the final radius about 1.04. So at progress 1 the rim has passed every pixel and
 * only the second clip shows; at 0 the radius is 0 and only the first clip shows.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Circle wipe: a circle opens from the centre, showing the second clip inside it.
 */
public class QHVCEditConnectTransferCircleOpen extends QHVCEditConnectTransferShader {

    /**
     * The circle is round in pixels and its radius reaches the corners plus the 0.02 soft rim at
     * progress 1. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "    float d = length((uv - 0.5) * aspect);\n"
            + "    float r = p * (0.5 * length(aspect) + 0.02);\n"
            + "    float m = 1.0 - smoothstep(r - 0.02, r, d);\n"
            + "    return mix(getFromColor(uv), getToColor(uv), m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    public QHVCEditConnectTransferCircleOpen() {
        super(fragment);
    }
}
