package com.zenvoria.videoeditor.render.shader.mixer.blend;

import com.qihoo.render.QHVCBaseTwoInputShader;

/**
 * Two-input shader. Subclasses sample rgb_tex as base and rgb_tex2 as overlay.
 */
public class QHVCEditBlendShader extends QHVCBaseTwoInputShader {
    /**
     * GLSL lum(c) and setLum(c, l): setLum moves the colour to luminance l (weights 0.3/0.59/0.11),
     * then pulls channels that left 0..1 back toward l, which keeps l.
     */
    public static final String LUMINOSITY_FUNCTIONS = ""
            + "float lum(vec3 c) {\n"
            + "    return dot(c, vec3(0.3, 0.59, 0.11));\n"
            + "}\n"
            + "\n"
            + "vec3 setLum(vec3 c, float l) {\n"
            + "    c += l - lum(c);\n"
            + "    float lo = min(min(c.r, c.g), c.b);\n"
            + "    float hi = max(max(c.r, c.g), c.b);\n"
            + "    if (lo < 0.0) c = l + (c - l) * l / (l - lo);\n"
            + "    if (hi > 1.0) c = l + (c - l) * (1.0 - l) / (hi - l);\n"
            + "    return c;\n"
            + "}\n";

    QHVCEditBlendShader(String fragment) {
        super(fragment);
    }
}
