/*
 * Builds a fragment shader for a transition from the rgb_tex frame to the rgb_tex2 frame as the
 * progress uniform rises, in which horizontal stripes switch ahead of the rest. The constructor
 * passes its GLSL source to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferWindowsBlinds extends QHVCEditConnectTransferShader {
    /**
     * The stripe index is floor(uv.y * 100 * progress), so stripes get thinner as progress grows.
     * On even stripes t becomes progress * 1.5, since 2.-.5 is 1.5; at progress 0.4, t is 0.6 on
     * even stripes and 0.4 on odd ones. Above progress 0.8, smoothstep pulls the weight toward
     * plain progress, so progress 0 shows only rgb_tex and progress 1 only rgb_tex2.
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
            "vec4 getFromColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex2, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition (vec2 uv)\n" +
            "     {\n" +
            "         float _uProgress = progress;\n" +
            "         float t = (_uProgress);\n" +
            "         \n" +
            "         if (mod(floor(uv.y*100.*(_uProgress)),2.)==0.)\n" +
            "             t*=2.-.5;\n" +
            "         \n" +
            "         return mix(\n" +
            "                    getFromColor(uv),\n" +
            "                    getToColor(uv),\n" +
            "                    mix(t, (_uProgress), smoothstep(0.8, 1.0, (_uProgress)))\n" +
            "                    );\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "         gl_FragColor = transition(interp_tc);\n" +
            "     }\n" +
            "";


    public QHVCEditConnectTransferWindowsBlinds() {
        super(fragment);
    }
}
