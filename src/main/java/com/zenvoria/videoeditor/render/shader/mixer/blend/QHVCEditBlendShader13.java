/*
 * Builds its program by splicing the inherited LUMINOSITY_FUNCTIONS text ahead of main, so lum and
 * setLum come from the superclass. A change to that text alters this mode together with
 * QHVCEditBlendShader3 and QHVCEditBlendShader17, which splice the same text.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader13 extends  QHVCEditBlendShader {
    /**
     * Luminosity: base's hue and saturation at overlay's luminance (weights 0.3/0.59/0.11), pushed
     * back into 0..1 without changing that luminance. Base alpha is kept.
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + LUMINOSITY_FUNCTIONS
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    gl_FragColor = vec4(setLum(base.rgb, lum(overlay.rgb)), base.a);\n"
            + "}\n";

    /**
     * Calls the same pair as QHVCEditBlendShader3 with the two colours swapped, so a grey base
     * stays grey, only moved to the overlay's luminance.
     */
    public QHVCEditBlendShader13() {
        super(fragment);
    }
}
