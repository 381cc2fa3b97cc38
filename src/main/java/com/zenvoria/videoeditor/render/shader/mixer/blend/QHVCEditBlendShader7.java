/*
 * Defines a difference blend whose fragment shader outputs, per pixel, abs(rgb_tex2.rgb -
 * rgb_tex.rgb), and passes that source to the QHVCEditBlendShader constructor.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader7 extends QHVCEditBlendShader {
    /**
     * Operand order does not change RGB: 0.8 and 0.3 give 0.5 either way, while alpha comes only
     * from rgb_tex.
     */
    private static final String fragment =
            "precision mediump float;\n" +
                    "varying vec2 interp_tc;\n" +
                    "\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform sampler2D rgb_tex2;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
                    "    mediump vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
                    "\n" +
                    "    gl_FragColor = vec4(abs(overlay.rgb - base.rgb), base.a);\n" +
                    "}\n";

    public QHVCEditBlendShader7() {
        super(QHVCEditBlendShader7.fragment);
    }
}
