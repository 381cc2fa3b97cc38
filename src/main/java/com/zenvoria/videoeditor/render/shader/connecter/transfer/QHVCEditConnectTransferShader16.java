/*
 * Builds a fragment shader that compares progress with a fixed noise value per pixel to decide
 * when that pixel switches clips, and adds a warm glow just after the switch. RAND_FUNCTION and
 * NOISE_FUNCTION from the base class are spliced in ahead of transition and must declare rand and
 * noise. The octave weights 0.5, 0.3 and 0.2 sum to 1. x is how far progress has passed the
 * pixel's threshold: the clip swap finishes by x = 0.1, and the glow rises over 0 to 0.05 and
 * fades out by 0.2. Worked: a pixel with n = 0.6 starts switching at p = 0.5 and glows brightest
 * near p = 0.54.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Film dissolve: the first clip burns away in cloudy patches with glowing edges, like film melting
 * in a projector, uncovering the second clip.
 */
public class QHVCEditConnectTransferShader16 extends QHVCEditConnectTransferShader {

    /**
     * A three-octave value noise sets when each point goes; the front glows orange over 0.2 behind
     * it. Every point has gone, and the glow faded, by progress 1. Progress is clamped to 0..1
     * first, as the drawer passes it unclamped.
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
            + RAND_FUNCTION
            + "\n"
            + NOISE_FUNCTION
            + "\n"
            + "vec4 transition(vec2 uv, float p) {\n"
            + "    float n = 0.5 * noise(uv * 6.0) + 0.3 * noise(uv * 14.0) + 0.2 * noise(uv * 33.0);\n"
            + "    float x = p * 1.2 - n;\n"
            + "    float glow = smoothstep(0.0, 0.05, x) * (1.0 - smoothstep(0.05, 0.2, x));\n"
            + "    vec4 c = mix(getFromColor(uv), getToColor(uv), smoothstep(0.0, 0.1, x));\n"
            + "    return vec4(c.rgb + vec3(1.0, 0.55, 0.2) * glow, c.a);\n"
            + "}\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = transition(interp_tc, clamp(progress, 0.0, 1.0));\n"
            + "}\n";

    /**
     * Passes the fixed source to the superclass; the program needs both inherited function texts.
     */
    public QHVCEditConnectTransferShader16() {
        super(fragment);
    }
}
