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
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    gl_FragColor = vec4(setLum(base.rgb, lum(overlay.rgb)), base.a);\n"
            + "}\n";

    public QHVCEditBlendShader13() {
        super(fragment);
    }
}
