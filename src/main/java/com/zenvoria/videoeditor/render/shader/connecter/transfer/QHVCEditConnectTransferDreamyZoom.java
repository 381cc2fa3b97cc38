/*
 * Builds a zoom-through-white transition as GLSL source for QHVCEditConnectTransferShader;
 * transition() derives one peak value from the progress and uses it to magnify the sample point
 * about the centre and, squared, to mix toward white.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * White flash: the first clip zooms in and flashes to white, and the second comes out of the white
 * zooming back.
 */
public class QHVCEditConnectTransferDreamyZoom extends QHVCEditConnectTransferShader {

    /**
     * Zoom peaks at 1.3 times at the middle, where white covers the frame; the white falls off as
     * (1 - |2 * progress - 1|) squared. The clips switch at 0.5. Progress is clamped to 0..1 first,
     * as the drawer passes it unclamped.
     */
    private static final String fragment = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 interp_tc;\n"
            + "\n"
            + "uniform sampler2D rgb_tex;\n"
            + "uniform sampler2D rgb_tex2;\n"
            + "uniform float progress;\n"
            + "\n"
            + "vec4 getFromColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex, uv);\n"
            + "}\n"
            + "\n"
            + "vec4 getToColor(vec2 uv) {\n"
            + "    return texture2D(rgb_tex2, uv);\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float peak = 1.0 - abs(2.0 * p - 1.0);\n"
            + "    vec2 tc = 0.5 + (uv - 0.5) / (1.0 + 0.3 * peak);\n"
            + "    vec4 c = p < 0.5 ? getFromColor(tc) : getToColor(tc);\n"
            + "    return mix(c, vec4(1.0), peak * peak);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Example at progress 0.25: peak is 0.5, the picture is magnified 1.15 times and white weighs
     * 0.25. The divisor never drops below 1, so sample points stay inside the texture. At exactly
     * 0.5 the second clip is chosen but white weighs 1, hiding the swap.
     */
    public QHVCEditConnectTransferDreamyZoom() {
        super(fragment);
    }
}
