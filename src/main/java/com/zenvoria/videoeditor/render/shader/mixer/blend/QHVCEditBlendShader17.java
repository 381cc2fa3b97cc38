/*
 * Splices the inherited LUMINOSITY_FUNCTIONS and adds setSat, which shifts base so its lowest
 * channel is 0 and scales it so its highest equals the overlay's saturation. setLum then restores
 * base's own luminance. A base with all channels equal has range 0 and is mapped to black before
 * setLum.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader17 extends  QHVCEditBlendShader {
    /**
     * Saturation: base's hue and luminance with overlay's saturation (max - min of its channels); a
     * grey overlay turns base grey. Base alpha is kept.
     */
    private static final String fragment = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + LUMINOSITY_FUNCTIONS
            + "\n"
            + "vec3 setSat(vec3 c, vec3 from) {\n"
            + "    float s = max(max(from.r, from.g), from.b) - min(min(from.r, from.g), from.b);\n"
            + "    float lo = min(min(c.r, c.g), c.b);\n"
            + "    float range = max(max(c.r, c.g), c.b) - lo;\n"
            + "    return range > 0.0 ? (c - lo) * s / range : vec3(0.0);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    gl_FragColor = vec4(setLum(setSat(base.rgb, overlay.rgb), lum(base.rgb)), base.a);\n"
            + "}\n";

    /**
     * E.g. base (0.8, 0.4, 0.2) and overlay (0.6, 0.5, 0.3) give s = 0.3, lo 0.2 and range 0.6, so
     * setSat yields (0.3, 0.1, 0.0), which setLum lifts to base's luminance of 0.498.
     */
    public QHVCEditBlendShader17() {
        super(fragment);
    }
}
