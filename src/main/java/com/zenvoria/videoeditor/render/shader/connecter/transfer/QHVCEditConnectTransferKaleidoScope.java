/*
 * Builds a kaleidoscope transition as GLSL source for QHVCEditConnectTransferShader. transition()
 * converts each pixel to an angle about the centre, turns it, folds it into one wedge and rebuilds
 * a point at the same radius. It blends that point with the pixel's own position and reflects the
 * result back into the texture with mirror(). Finally it cross-fades the clips from 0.3 to 0.7 of
 * the progress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Kaleidoscope: the picture folds into six turning mirrored wedges about the centre, most at the
 * middle, while the first clip changes into the second.
 */
public class QHVCEditConnectTransferKaleidoScope extends QHVCEditConnectTransferShader {

    /**
     * Angles fold into 60 degree wedges that turn by PI over the transition; the folded position is
     * mixed in by 4 * progress * (1 - progress), so the ends are unfolded. Positions past an edge
     * are mirrored back. Progress is clamped to 0..1 first, as the drawer passes it unclamped.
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
            + "const float PI = 3.14159265;\n"
            + "\n"
            + "vec2 mirror(vec2 v) {\n"
            + "    v = abs(v);\n"
            + "    return min(v, 2.0 - v);\n"
            + "}\n"
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    vec2 d = uv - 0.5;\n"
            + "    float seg = PI / 3.0;\n"
            + "    float a = atan(d.y, d.x + 0.0001) + p * PI;\n"
            + "    a = abs(mod(a, seg) - 0.5 * seg);\n"
            + "    vec2 folded = 0.5 + length(d) * vec2(cos(a), sin(a));\n"
            + "    vec2 tc = mirror(mix(uv, folded, 4.0 * p * (1.0 - p)));\n"
            + "    return mix(getFromColor(tc), getToColor(tc), smoothstep(0.3, 0.7, p));\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * The 0.0001 keeps atan from getting (0, 0) at the centre. GLSL mod returns a value in 0..seg
     * for a positive seg, so negative angles fold too, and the fold leaves 0 to 30 degrees. The
     * blended point lies within about 0.71 of the centre, so one reflection in mirror() is enough
     * to bring it back to 0..1.
     */
    public QHVCEditConnectTransferKaleidoScope() {
        super(fragment);
    }
}
