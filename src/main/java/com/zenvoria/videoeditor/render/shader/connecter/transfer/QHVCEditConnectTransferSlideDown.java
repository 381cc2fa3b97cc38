/*
 * Builds a two-clip transition on the y texture axis. For the first half of progress, the outgoing
 * clip (rgb_tex) is sampled at y minus an offset. For the second half, the incoming clip
 * (rgb_tex2) is sampled at y plus a shrinking offset. A blur along y is added and peaks mid-way.
 * The class holds no state of its own, so the progress and resolution uniforms must be supplied
 * for each frame.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * description 上下摇
 */
public class QHVCEditConnectTransferSlideDown extends QHVCEditConnectTransferShader {

    /**
     * readColor uses ty = fract(2*progress) and folds out-of-range coordinates back by mirroring.
     * At progress 0.25 the first clip is read at |y-0.5|. Just before and at 0.5, both clips read
     * 1-y, so the switch from one clip to the other is seamless. main averages 26 pairs of samples
     * at ±dt, where dt = m*k*0.04*prg, m = min(100/resolution.y, 0.2), and prg peaks at 1 when
     * progress is 0.5. The weights sum to 26.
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
            " uniform vec2 resolution;\n" +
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
            "     vec2 tcNew1 = abs(tc - vec2(0.0, ty));\n" +
            "     vec2 tcNew2 = tc - vec2(0.0, ty-1.0);\n" +
            "     if (tcNew2.y > 1.0) { tcNew2.y = 2.0 - tcNew2.y; }\n" +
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
    public QHVCEditConnectTransferSlideDown() {
        super(fragment);
    }

}
