/*
 * Defines an even blend whose fragment shader mixes rgb_tex and rgb_tex2 with a fixed weight of
 * 0.5, and passes that source to the QHVCEditBlendShader constructor.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader8 extends QHVCEditBlendShader {
    /**
     * mix weights all four channels alike, so alpha is averaged too: base 0.8 and overlay 0.2 give
     * 0.5.
     */
    private static final String fragment =
            "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "const float mix_precent = 0.5;\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "\n" +
            "    gl_FragColor = mix(base, overlay, mix_precent);\n" +
            "}\n";

    public QHVCEditBlendShader8() {
        super(QHVCEditBlendShader8.fragment);
    }
}
