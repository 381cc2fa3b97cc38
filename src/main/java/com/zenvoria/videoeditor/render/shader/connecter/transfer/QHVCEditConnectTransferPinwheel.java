/*
 * Builds a fragment shader that mixes two textures by angle around the centre and brightens the
 * mixing edge. The angle is mapped to 0..1, and the 0.0001 added to d.x keeps atan from getting
 * two zero arguments at the exact centre. fract(a * 8.0) restarts in every wedge, so all eight
 * wedges fill in step. Worked: a pixel a quarter of the way into its wedge has fract 0.25, so m =
 * (1.1p - 0.25) / 0.1 reaches 1 at p of about 0.32. The ray term 1 - |2m - 1| peaks where m is 0.5
 * and is zero where m is 0 or 1.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Light-ray wipe: eight rays sweep round the centre, each uncovering the second clip behind a
 * bright edge of light.
 */
public class QHVCEditConnectTransferPinwheel extends QHVCEditConnectTransferShader {

    /**
     * Each 45 degree wedge fills by angle up to progress * 1.1 with a 0.1 soft edge; the edge glows
     * white, less toward the corners, and the glow is gone at both ends. Progress is clamped to
     * 0..1 first, as the drawer passes it unclamped.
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
            + "const float PI = 3.14159265;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 d = uv - 0.5;\n"
            + "    float a = atan(d.y, d.x + 0.0001) / (2.0 * PI) + 0.5;\n"
            + "    float m = clamp((p * 1.1 - fract(a * 8.0)) / 0.1, 0.0, 1.0);\n"
            + "    vec4 c = mix(getFromColor(uv), getToColor(uv), m);\n"
            + "    float ray = 1.0 - abs(2.0 * m - 1.0);\n"
            + "    return vec4(c.rgb + ray * 0.7 * (1.0 - length(d)), c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; no instance has settings of its own.
     */
    public QHVCEditConnectTransferPinwheel() {
        super(fragment);
    }
}
