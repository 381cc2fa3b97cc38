/*
 * Builds a hexagonal-cell transition as GLSL source for QHVCEditConnectTransferShader, splicing in
 * RAND_FUNCTION for rand(vec2). hexCenter() snaps a position to the nearer centre of two
 * rectangular lattices with period (1, √3), one offset by half a period, which together give
 * hexagonal cells. transition() scales each pixel into cell units and samples both clips at its
 * cell's centre. It fades between the clips from 0.4 to 0.6 of the progress and tints each cell by
 * three rand values seeded by its centre.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Colour lattice: the picture breaks into coloured hexagonal cells that grow to the middle and
 * shrink again, while the first clip gives way to the second.
 */
public class QHVCEditConnectTransferHexagonalize extends QHVCEditConnectTransferShader {

    /**
     * Cells are the nearest points of a triangular lattice, up to 0.08 of the frame height across,
     * kept regular by the aspect ratio. Each cell gets a random tint, full at the middle. Progress
     * is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + RAND_FUNCTION
            + "\n"
            + "vec2 hexCenter(vec2 pos) {\n"
            + "    vec2 r = vec2(1.0, 1.7320508);\n"
            + "    vec2 a = mod(pos, r) - 0.5 * r;\n"
            + "    vec2 b = mod(pos + 0.5 * r, r) - 0.5 * r;\n"
            + "    return dot(a, a) < dot(b, b) ? pos - a : pos - b;\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float strength = 4.0 * p * (1.0 - p);\n"
            + "    float size = 0.08 * strength;\n"
            + "    vec2 tc = uv;\n"
            + "    vec3 tint = vec3(1.0);\n"
            + "    if (size > 0.001) {\n"
            + "        vec2 aspect = vec2(resolution.x / resolution.y, 1.0);\n"
            + "        vec2 center = hexCenter(uv * aspect / size);\n"
            + "        tc = clamp(center * size / aspect, 0.0, 1.0);\n"
            + "        vec3 random = vec3(rand(center), rand(center + 1.3), rand(center + 2.7));\n"
            + "        tint = mix(vec3(1.0), 0.7 + 0.6 * random, strength);\n"
            + "    }\n"
            + "    vec4 c = mix(getFromColor(tc), getToColor(tc), smoothstep(0.4, 0.6, p));\n"
            + "    return vec4(c.rgb * tint, c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Cell size is 0.08 * 4p(1 - p): 0.0288 at progress 0.1 and 0.08 at 0.5. At 0.5 the tint is
     * fully applied and the cross-fade is halfway, so the swap happens under the largest cells.
     * Below 0.001 the snapping is skipped, which keeps uv * aspect / size finite and shows the
     * clips untouched at the ends.
     */
    public QHVCEditConnectTransferHexagonalize() {
        super(fragment);
    }
}
