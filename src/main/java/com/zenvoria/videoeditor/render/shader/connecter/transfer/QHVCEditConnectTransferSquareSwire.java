/*
 * Fills an 18 by 10 grid of cells with the incoming clip (rgb_tex2) as centred squares. The
 * squares grow as a diagonal front sweeps across the frame while progress goes from 0 to 1. Only
 * progress varies per frame; grid size, direction and smoothness are GLSL constants.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * description Square Swire
 */
public class QHVCEditConnectTransferSquareSwire extends QHVCEditConnectTransferShader {

    /**
     * v = (1,-0.5)/1.5 = (0.667,-0.333) and d = 0.167. pr = smoothstep(-1.6, 0,
     * v·p-(d-0.5+2.6*progress)), and each cell shows rgb_tex2 within [pr/2, 1-pr/2]. At progress
     * 0.5, p=(0,1) gives pr≈0.09, while p=(1,0) gives pr≈0.91, a square only 0.09 wide. At
     * progress 1, pr is 0 everywhere. At progress 0, the step factor shows only rgb_tex.
     */
    private static final String fragment =
           "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "const ivec2 uSquares = ivec2(18,10);\n" +
            "     const vec2  uDirection= vec2(1.0, -0.5);\n" +
            "     const float uSmoothness = 1.6;\n" +
            " \n" +
            " \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "    }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "    }\n" +
            " \n" +
            "     const vec2 center = vec2(0.5, 0.5);\n" +
            "     vec4 transition (vec2 p)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 v = normalize(uDirection);\n" +
            "        v /= abs(v.x)+abs(v.y);\n" +
            "        float d = v.x * center.x + v.y * center.y;\n" +
            "        float offset = uSmoothness;\n" +
            "        float pr = smoothstep(-offset, 0.0, v.x * p.x + v.y * p.y - (d-0.5 + _uProgress * (1.+offset)));\n" +
            "        vec2 squarep = fract(p*vec2(uSquares));\n" +
            "        vec2 squaremin = vec2(pr/2.0);\n" +
            "        vec2 squaremax = vec2(1.0 - pr/2.0);\n" +
            "        float a = (1.0 - step(_uProgress, 0.0)) * step(squaremin.x, squarep.x) * step(squaremin.y, squarep.y) * step(squarep.x, squaremax.x) * step(squarep.y, squaremax.y);\n" +
            "        return mix(getFromColor(p), getToColor(p), a);\n" +
            "    }\n" +
            "\n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n";

    /**
     * Hands the fixed fragment source to the superclass constructor.
     */
    public QHVCEditConnectTransferSquareSwire() {
        super(fragment);
    }
}
