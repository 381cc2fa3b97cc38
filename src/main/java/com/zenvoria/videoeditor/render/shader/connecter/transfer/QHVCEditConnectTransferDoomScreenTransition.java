/*
 * Builds a falling-columns transition as GLSL source for QHVCEditConnectTransferShader. The source
 * splices in RAND_FUNCTION, which must supply the rand(vec2) called here. Each column's start time
 * comes from rand of its column index, and its fall is eased as a square. A pixel shows the second
 * clip once the lifted sample point passes the top; otherwise it shows the first clip snapped to
 * block centres.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Pixel disintegration: the first clip breaks into blocks and falls away down the frame in 40
 * columns, each at its own time, uncovering the second clip.
 */
public class QHVCEditConnectTransferDoomScreenTransition extends QHVCEditConnectTransferShader {

    /**
     * A column starts falling at a random point in the first 0.4 of the progress and takes 0.6 to
     * go, speeding up as it falls. While it falls its picture breaks into blocks up to 1/40 of the
     * frame across. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float fall = clamp((p - 0.4 * rand(vec2(floor(uv.x * 40.0), 0.0))) / 0.6, 0.0, 1.0);\n"
            + "    fall *= fall;\n"
            + "    vec2 tc = uv + vec2(0.0, fall);\n"
            + "    if (tc.y >= 1.0) {\n"
            + "        return getToColor(uv);\n"
            + "    }\n"
            + "    float block = 0.025 * fall;\n"
            + "    if (block > 0.001) {\n"
            + "        tc = (floor(tc / block) + 0.5) * block;\n"
            + "    }\n"
            + "    return getFromColor(clamp(tc, 0.0, 1.0));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Example: a column whose rand is 0.5 starts at progress 0.2, and at 0.5 its fall is 0.25. A
     * pixel at y 0.8 then samples 1.05 and shows the second clip, while one at y 0.5 samples the
     * first clip at 0.75 in blocks 0.00625 wide. Blocks below 0.001 are skipped so that floor(tc /
     * block) never divides by a near-zero size, and the final clamp keeps snapped block centres
     * inside the texture.
     */
    public QHVCEditConnectTransferDoomScreenTransition() {
        super(fragment);
    }
}
