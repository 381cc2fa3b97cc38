/*
 * Wipes from the outgoing to the incoming frame with a ragged edge, as a GLSL ES fragment shader
 * handed to the transfer base class. A hash of uv.y gives each row a fixed pseudo-random value r
 * in [0, 1) that shifts where that row switches, so the boundary looks torn.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferWind extends QHVCEditConnectTransferShader {

    /**
     * With v = 0.8x + 0.2r - 1.2*progress and smoothstep edges 0 and -uSize, m is 0 where v ≥ 0
     * and 1 where v ≤ -0.2. At progress 0 every v is at least 0 and at 1 every v is at most -0.2,
     * so both ends show a pure frame. At progress 0.5 with r = 0.5, x below 0.375 shows only
     * rgb_tex2 and x above 0.625 only rgb_tex. r moves a row's edge by up to 0.25 in x. Progress
     * of 1 or more reads rgb_tex2 directly.
     */
    private static final String fragment = "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "const float uSize = 0.2;\n" +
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
            "     float rand (vec2 co)\n" +
            "    {\n" +
            "        return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "    }\n" +
            "     \n" +
            "     vec4 transition (vec2 uv)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        float r = rand(vec2(0, uv.y));\n" +
            "        float m = smoothstep(0.0, -uSize, uv.x*(1.0 - uSize) + uSize * r - (_uProgress * (1.0 + uSize)));\n" +
            "        \n" +
            "        if (_uProgress < 1.0)\n" +
            "        {\n" +
            "            return mix(\n" +
            "                       getFromColor(uv),\n" +
            "                       getToColor(uv),\n" +
            "                       m\n" +
            "                       );\n" +
            "        }else\n" +
            "        {\n" +
            "            return texture2D(rgb_tex2, uv);\n" +
            "        }\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n";

    public QHVCEditConnectTransferWind(){
        super(fragment);
    }
}
