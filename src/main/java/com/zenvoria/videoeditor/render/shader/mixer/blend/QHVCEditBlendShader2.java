package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader2 extends  QHVCEditBlendShader {
    /**
     * Keys out replace_color (pure green). Both colours map to chroma (Cr, Cb) using the Y weights
     * below. The closer base's chroma is to the key's, the more overlay replaces base. Only the
     * chroma distance counts, not Y itself.
     * Up to distance 0.2 overlay replaces base fully, from 0.3 not at all (grey sits 0.53 away).
     */
    private static final String fragment = "precision highp float;\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "\n"
            + "const vec3 replace_color = vec3(0.0, 1.0, 0.0);\n"
            + "const float thresholdSensitivity = 0.2;\n"
            + "const float smoothing = 0.1;\n"
            + "\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
            + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
            + "\n"
            + "    float maskY = 0.2989 * replace_color.r + 0.5866 * replace_color.g + 0.1145 * replace_color.b;\n"
            + "    float maskCr = 0.7132 * (replace_color.r - maskY);\n"
            + "    float maskCb = 0.5647 * (replace_color.b - maskY);\n"
            + "\n"
            + "    float Y = 0.2989 * base.r + 0.5866 * base.g + 0.1145 * base.b;\n"
            + "    float Cr = 0.7132 * (base.r - Y);\n"
            + "    float Cb = 0.5647 * (base.b - Y);\n"
            + "\n"
            + "    float blendValue = 1.0 - smoothstep(thresholdSensitivity, thresholdSensitivity + smoothing, distance(vec2(Cr, Cb), vec2(maskCr, maskCb)));\n"
            + "    gl_FragColor = mix(base, overlay, blendValue);\n"
            + "}\n";

    public QHVCEditBlendShader2() {
        super(fragment);
    }
}
