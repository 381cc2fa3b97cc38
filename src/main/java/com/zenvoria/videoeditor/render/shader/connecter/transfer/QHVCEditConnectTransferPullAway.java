/*
 * Produces a zoom-out transition with radial blur between two textures. For progress up to 0.01
 * the shader shows rgb_tex directly, and from 0.99 it shows rgb_tex2. In between, main averages 52
 * samples taken along the line from the screen centre. readColor takes those samples from rgb_tex
 * before progress 0.5, with the image shrinking toward half size. From 0.5 on it takes them from
 * rgb_tex2, which settles from 1.2 times magnified to normal size.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPullAway extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferPullAway() {
        // Hands the shader source to the superclass; fragment is static, so it is set before this
        // runs.
        super(fragment);
    }
    /**
     * readColor scales coordinates about 0.5 by 1/s1 or 1/s2 and mirrors values outside [0,1] back
     * in. At progress 0.25, s1 = 1 - 0.5*0.5 = 0.75, so tc.x 0.9 maps to 0.4/0.75 + 0.5 ≈ 1.033
     * and is mirrored to 0.967. The blur loop runs k = 0..25 and samples at scales 1 ± 0.01*k*prg.
     * prg peaks at 1 when progress is 0.5, so the scales then span 0.75 to 1.25.
     */
    private static final String fragment = "" +
            "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "vec4 getFromColor(vec2 uv)\n" +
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
            "     float s1 = 1.0-0.5*fract(progress*2.0);\n" +
            "     float s2 = 1.2-0.2*fract(progress*2.0);\n" +
            "     vec2 tcNew1 = (tc-vec2(0.5)) / s1  + vec2(0.5);\n" +
            "     vec2 tcNew2 = (tc-vec2(0.5)) / s2  + vec2(0.5);\n" +
            "     tcNew1 = abs(tcNew1);\n" +
            "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
            "     if (tcNew1.y > 1.0) { tcNew1.y = 2.0 - tcNew1.y; }\n" +
            "     tcNew2 = abs(tcNew2);\n" +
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
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             vec2 tcNewAA = mix(vec2(0.5), tc, 1.0 + 0.25*float(k)*0.04*prg);\n" +
            "             vec2 tcNewBB = mix(vec2(0.5), tc, 1.0 - 0.25*float(k)*0.04*prg);\n" +
            "             num_total += 2.0;\n" +
            "             color_sum += readColor(tcNewAA);\n" +
            "             color_sum += readColor(tcNewBB);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n";
}
