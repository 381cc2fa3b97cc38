/*
 * Builds a two-clip transition on the x texture axis. For the first half of progress, the outgoing
 * clip (rgb_tex) is sampled at x plus a growing offset. For the second half, the incoming clip
 * (rgb_tex2) is sampled at x minus a shrinking offset. A horizontal blur is added and is strongest
 * at the midpoint. The class keeps no state, so the progress and resolution uniforms must be
 * supplied for each frame.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * description 左右摇
 */
public class QHVCEditConnectTransferSlideLeft extends QHVCEditConnectTransferShader {

    /**
     * readColor takes tx = fract(2*progress) and mirrors coordinates beyond the edges. At progress
     * 0.25 the first clip is read at x+0.5, so a pixel at x = 0.75 reads 0.75. Near progress 0.5
     * both clips read 1-x, so the handover has no jump. The blur width m = min(100/resolution.x,
     * 0.2) gives 0.078 at width 1280. Progress at or below 0.01, or at or above 0.99, returns an
     * unblurred clip.
     */
    private static final String fragment =
            "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "uniform vec2 resolution;\n" +
            " \n" +
            " vec4 getFromColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex, uv);\n" +
            " }\n" +
            " \n" +
            " vec4 getToColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex2, uv);\n" +
            " }\n" +
            " \n" +
            " vec4 readColor(vec2 tc) {\n" +
            "     float tx = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = tc + vec2(tx, 0.0);\n" +
            "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
            "     vec2 tcNew2 = abs(tc + (vec2(tx-1.0, 0.0)));\n" +
            "     vec4 color1 = texture2D(rgb_tex, tcNew1);\n" +
            "     vec4 color2 = texture2D(rgb_tex2, tcNew2);\n" +
            "     return mix(color1, color2, step(0.5, progress));\n" +
            " }\n" +
            " \n" +
            " void main() {\n" +
            "     if (progress <= 0.01)\n" +
            "     {\n" +
            "         gl_FragColor = getFromColor(interp_tc);\n" +
            "     }\n" +
            "     else if (progress >= 0.99)\n" +
            "     {\n" +
            "         gl_FragColor = getToColor(interp_tc);\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         vec4 color_sum = vec4(0.0);\n" +
            "         vec2 tc = interp_tc;\n" +
            "         float m = min(100.0/resolution.x, 0.2);\n" +
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             float p = float(k)*0.04;\n" +
            "             float dt = mix(0.0, m, p*prg);\n" +
            "             vec2 tcNewAA = (tc - vec2(dt, 0.0));\n" +
            "             vec2 tcNewBB = (tc + vec2(dt, 0.0));\n" +
            "             num_total += 2.0*(1.0-p);\n" +
            "             color_sum += readColor(tcNewAA)*(1.0-p);\n" +
            "             color_sum += readColor(tcNewBB)*(1.0-p);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n";

    /**
     * Hands the fixed fragment source to the superclass constructor.
     */
    public QHVCEditConnectTransferSlideLeft() {
        super(fragment);
    }
}
