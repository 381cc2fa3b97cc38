/*
 * Wipes from rgb_tex to rgb_tex2 along an edge that sweeps around the frame centre by angle as
 * progress rises. The edge is softened over one radian. The constructor passes the GLSL source to
 * the superclass.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferRadial extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferRadial() {
        super(fragment);
    }
    /**
     * The blend weight toward rgb_tex is smoothstep(0, 1, angle - (progress - 0.5)*2.5*PI), with
     * the angle measured about the centre in [-PI, PI]. At progress 0.5, pixels at angles of 1
     * radian or more show rgb_tex and those at or below 0 show rgb_tex2. At progress 1 the offset
     * is about 3.93, which is above PI, so every pixel shows rgb_tex2.
     */
    private static final String fragment = "" +
            "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "const float PI = 3.141592653589;\n" +
            " \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex2, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition (vec2 p)\n" +
            "     {\n" +
            "         vec2 rp = p*2.-1.;\n" +
            "         float smoothness = 1.0;\n" +
            "         float _uProgress = progress;\n" +
            "         \n" +
            "         return mix(\n" +
            "                    getToColor(p),\n" +
            "                    getFromColor(p),\n" +
            "                    smoothstep(0., smoothness, atan(rp.y,rp.x) - ((_uProgress)-.5) * PI * 2.5)\n" +
            "                    );\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "         gl_FragColor = transition(interp_tc);\n" +
            "     }\n";
}
