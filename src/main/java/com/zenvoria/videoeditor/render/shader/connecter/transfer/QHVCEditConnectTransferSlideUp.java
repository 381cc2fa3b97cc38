/*
 * Builds a two-clip transition on the y texture axis. For the first half of progress, the outgoing
 * clip (rgb_tex) is sampled at y plus a growing offset. For the second half, the incoming clip
 * (rgb_tex2) is sampled at y minus a shrinking offset. Vertical blur peaks mid-way. The class
 * keeps no state, so the progress and resolution uniforms must be supplied for each frame.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * description 上下摇
 */
public class QHVCEditConnectTransferSlideUp extends QHVCEditConnectTransferShader {

    /**
     * readColor sets ty = fract(2*progress) and reads the first clip at y+ty, mirrored past 1. At
     * progress 0.25, y = 0.7 reads 2-1.2 = 0.8. The second clip is read at |y-(1-ty)|. Near 0.5
     * both clips read 1-y, which keeps the switch continuous. The blur width is m =
     * min(100/resolution.y, 0.2), so heights below 500 hit the 0.2 cap. Progress at or below 0.01,
     * or at or above 0.99, skips the blur.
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
            "     float ty = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = tc + vec2(0.0, ty);\n" +
            "     if (tcNew1.y > 1.0) { tcNew1.y = 2.0 - tcNew1.y; }\n" +
            "     vec2 tcNew2 = abs(tc + (vec2(0.0, ty-1.0)));\n" +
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
            "         float m = min(100.0/resolution.y, 0.2);\n" +
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             float p = float(k)*0.04;\n" +
            "             float dt = mix(0.0, m, p*prg);\n" +
            "             vec2 tcNewAA = (tc - vec2(0.0, dt));\n" +
            "             vec2 tcNewBB = (tc + vec2(0.0, dt));\n" +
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
    public QHVCEditConnectTransferSlideUp() {
        super(fragment);
    }

}
