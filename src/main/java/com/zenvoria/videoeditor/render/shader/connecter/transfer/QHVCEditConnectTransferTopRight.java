/*
 * Produces a blurred diagonal slide between two frames like the top-left variant, but with the
 * horizontal offset reversed, as a GLSL ES fragment shader passed to the transfer base class.
 * readColor samples rgb_tex until progress 0.5 and rgb_tex2 afterwards. Between progress 0.01 and
 * 0.99, main blends 52 weighted readColor samples per pixel.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferTopRight extends QHVCEditConnectTransferShader {

    /**
     * Both coordinates of the outgoing frame shift by -txy and are mirrored at 0 by abs. The
     * incoming frame shifts by 1 - txy and is folded back at 1 on both axes. For example, at txy =
     * 0.5 in the first half, a pixel at (0.2, 0.7) reads the outgoing frame at (0.3, 0.2). Both
     * halves reach the mirrored frame (1 - x, 1 - y) at the midpoint. vec2(dt) applies the same
     * offset to both axes; m is min(100/width, 100/height, 0.2) times a triangle peaking at
     * progress 0.5, and the weights 1 - p total 26.
     */
    private static final String fragment = "     precision highp float;\n" +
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
            "     float txy = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = vec2(abs(tc.x-txy), abs(tc.y-txy));\n" +
            "     vec2 tcNew2 = vec2(abs(tc.x-(txy-1.0)), tc.y-(txy-1.0));\n" +
            "     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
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
            "         float m = min(min(100.0/resolution.x, 100.0/resolution.y), 0.2);\n" +
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             float p = float(k)*0.04;\n" +
            "             float dt = mix(0.0, m, p*prg);\n" +
            "             vec2 tcNewAA = (tc - vec2(dt));\n" +
            "             vec2 tcNewBB = (tc + vec2(dt));\n" +
            "             num_total += 2.0*(1.0-p);\n" +
            "             color_sum += readColor(tcNewAA)*(1.0-p);\n" +
            "             color_sum += readColor(tcNewBB)*(1.0-p);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n";

    public QHVCEditConnectTransferTopRight(){
        super(fragment);
    }
}
