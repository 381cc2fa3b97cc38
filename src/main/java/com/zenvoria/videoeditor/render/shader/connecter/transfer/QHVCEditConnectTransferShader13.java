/*
 * Reveals the second texture through a 20 by 20 grid of growing dots, and the dots nearest the
 * coordinate origin open first. The GLSL source goes to the QHVCEditConnectTransferShader
 * constructor, and main sends each coordinate through transition.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferShader13 extends QHVCEditConnectTransferShader {

    public QHVCEditConnectTransferShader13() {
        super(fragment);
    }

    /**
     * A pixel switches when its distance from the centre of its cell, at most about 0.707, is
     * below progress divided by its distance from (0,0). At uv (0.5, 0.5) and progress 0.2 the
     * threshold is about 0.283. At progress 0 nothing switches.
     */
    private static final String fragment =
                    "precision highp float;\n"
                    + "\n"
                    + "varying vec2 interp_tc;\n"
                    + "\n"
                    + "uniform vec2 resolution;\n"
                    + "uniform sampler2D rgb_tex;\n"
                    + "uniform sampler2D rgb_tex2;\n"
                    + "uniform float progress;\n"
                    + "\n"
                    + "const float dots = 20.0;\n"
                    + "const vec2 center = vec2(0, 0);\n"
                    + "\n"
            + "vec4 getFromColor(vec2 uv) {\n"
                    + "    return texture2D(rgb_tex, uv);\n"
                    + "}\n"
            + "vec4 getToColor(vec2 uv) {\n"
                    + "    return texture2D(rgb_tex2, uv);\n"
                    + "}\n"
                    + "\n"
                    + "const float SQRT_2 = 1.414213562373;\n"
                    + "\n"
            + "vec4 transition(vec2 uv) {\n"
                    + "    bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < (progress / distance(uv, center));\n"
                    + "    return nextImage ? getToColor(uv) : getFromColor(uv);\n"
                    + "}\n"
                    + "\n"
                    + "void main() {\n"
                    + "    gl_FragColor = transition(interp_tc);\n"
                    + "}\n";

}
