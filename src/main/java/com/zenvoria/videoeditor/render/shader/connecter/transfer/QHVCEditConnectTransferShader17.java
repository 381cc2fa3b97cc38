/*
 * Builds a fragment shader that mixes the clips across a soft diagonal band whose position follows
 * progress, and pulls both lookups apart inside that band. v is 0 at uv (0, 0) and 1 at uv (1, 1),
 * and m is 1 on the side the edge has not reached yet, so mix(to, from, m) keeps the first clip
 * there. The factor 1 - |2m - 1| is 1 at the middle of the band and 0 where m is 0 or 1, and
 * vec2(0.7071) is the unit diagonal. Lookups are clamped, so the pull never samples outside the
 * textures. Worked: at p = 0.5 the edge sits at v = 0.5, so pixels with v from 0.4 to 0.6 lie in
 * the band.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Diagonal warp: the second clip sweeps in from the lower left corner along the diagonal, and the
 * pictures bend along the moving edge.
 */
public class QHVCEditConnectTransferShader17 extends QHVCEditConnectTransferShader {

    /**
     * The edge runs over (x + y) / 2 from -0.1 to 1.1 with a band 0.2 wide; inside the band both
     * pictures are pulled apart along the diagonal by up to 0.08, and not at all outside it.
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
            + "const float w = 0.1;\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float v = (uv.x + uv.y) * 0.5;\n"
            + "    float edge = p * (1.0 + 2.0 * w) - w;\n"
            + "    float m = smoothstep(edge - w, edge + w, v);\n"
            + "    vec2 offset = vec2(0.7071) * (1.0 - abs(2.0 * m - 1.0)) * 0.08;\n"
            + "    vec4 to = getToColor(clamp(uv + offset, 0.0, 1.0));\n"
            + "    vec4 from = getFromColor(clamp(uv - offset, 0.0, 1.0));\n"
            + "    return mix(to, from, m);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the band width w is fixed in the shader text.
     */
    public QHVCEditConnectTransferShader17() {
        super(fragment);
    }
}
