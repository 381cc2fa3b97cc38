/*
 * Rotates hue using only the base class's intensity, turning each RGB vector about the unit grey
 * axis by Rodrigues' rotation formula. 0.57735 is 1 / sqrt(3) per component, and 6.2831853 is one
 * full turn in radians. At intensity 0.75 the angle is 90 degrees and cos is 0, leaving the cross
 * product plus the grey component. A grey (g, g, g) lies on the axis and maps to itself.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Turns every colour about the grey axis by (intensity - 0.5) * 360 degrees: 0.5 leaves the image
 * unchanged, 0 and 1 turn it half way round (red toward cyan). Greys stay; the result is clamped
 * to 0..1.
 */
public class QHVCEditHueShader extends QHVCEditBaseQualityShader {
    public QHVCEditHueShader()
    {
        super(fragmentStr);
    }

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "const vec3 greyAxis = vec3(0.57735);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float angle = (intensity - 0.5) * 6.2831853;\n" +
            "    float c = cos(angle);\n" +
            "    vec3 rgb = color.rgb * c + cross(greyAxis, color.rgb) * sin(angle)\n" +
            "            + greyAxis * dot(greyAxis, color.rgb) * (1.0 - c);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}\n";
}
