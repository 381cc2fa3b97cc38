/*
 * Composites the overlay from rgb_tex2 over the base from rgb_tex with the source-over formula on
 * straight-alpha colours. It divides the result by the combined alpha, so the output colour is
 * again straight alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader15 extends  QHVCEditBlendShader {
    /**
     * step(a, 0.0) is 1 only when a is 0 or below, so alphaDivisor is then 1 and the division
     * never divides by zero. Overlay (1, 0, 0, 0.5) on base (0, 0, 1, 1) gives a = 1 and the
     * colour (0.5, 0, 0.5).
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    lowp vec4 outputColor;\n"
            + "\n"



            + "    lowp float a = overlay.a + base.a * (1.0 - overlay.a);\n"
            + "    lowp float alphaDivisor = a + step(a, 0.0);\n"
            + "\n"
            + "    outputColor.r = (overlay.r * overlay.a + base.r * base.a * (1.0 - overlay.a)) / alphaDivisor;\n"
            + "    outputColor.g = (overlay.g * overlay.a + base.g * base.a * (1.0 - overlay.a)) / alphaDivisor;\n"
            + "    outputColor.b = (overlay.b * overlay.a + base.b * base.a * (1.0 - overlay.a)) / alphaDivisor;\n"
            + "    outputColor.a = a;\n"
            + "\n"
            + "    gl_FragColor = outputColor;\n"
            + "}\n";

    public QHVCEditBlendShader15() {
        super(fragment);
    }
}
