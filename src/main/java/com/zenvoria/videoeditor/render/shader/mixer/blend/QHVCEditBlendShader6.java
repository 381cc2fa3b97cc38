/*
 * Gives QHVCEditBlendShader a darken program over base (rgb_tex) and overlay (rgb_tex2), channel
 * by channel.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader6 extends  QHVCEditBlendShader {
    /**
     * Per-channel minimum of the colours, so each channel is the darker of the two inputs and base
     * is never lightened. Base alpha is kept.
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
            + "    gl_FragColor = vec4(min(base.rgb, overlay.rgb), base.a);\n"
            + "}\n";

    /**
     * E.g. base (0.8, 0.2, 0.5) and overlay (0.4, 0.6, 0.5) give (0.4, 0.2, 0.5); a white overlay
     * leaves base unchanged.
     */
    public QHVCEditBlendShader6() {
        super(fragment);
    }
}
