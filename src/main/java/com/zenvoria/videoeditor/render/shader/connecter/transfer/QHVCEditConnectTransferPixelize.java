/*
 * Builds a pixelating cross-fade between two textures: a GLSL fragment shader samples rgb_tex and
 * rgb_tex2 at the centre of grid blocks and blends them linearly by progress. The blocks have zero
 * size at both ends of progress and are largest at the midpoint, and the resolution uniform keeps
 * them square on screen. The constructor hands this source to the superclass.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPixelize extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferPixelize() {
        // fragment is a static constant, so it is already set when this call runs even though it
        // is declared below.
        super(fragment);
    }
    /**
     * Block size comes from d = min(progress, 1 - progress), rounded up to a multiple of 1/50 and
     * then multiplied by 2/20; the height is also scaled by width/height. At progress 0.3, dist =
     * ceil(15)/50 = 0.3, so blocks are 0.03 wide and, at a 16:9 resolution, about 0.053 tall. At
     * progress 0 or 1 dist is 0, so uv is sampled unchanged.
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
            "uniform vec2      resolution;\n" +
            " \n" +
            "     const ivec2 uSquaresMin = ivec2(20);\n" +
            "     const int uSteps = 50;\n" +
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
            "     //float d = min(progress, 1.0 - progress);\n" +
            "     //float dist = uSteps>0 ? ceil(d * float(uSteps)) / float(uSteps) : d;\n" +
            "     //vec2 squareSize = 2.0 * dist / vec2(uSquaresMin);\n" +
            " \n" +
            "     vec4 transition(vec2 uv)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        \n" +
            "        float d = min((_uProgress), 1.0 - (_uProgress));\n" +
            "        float dist = uSteps>0 ? ceil(d * float(uSteps)) / float(uSteps) : d;\n" +
            "        vec2 squareSize = 2.0 * dist / vec2(uSquaresMin);\n" +
            "        squareSize = squareSize * vec2(1.0, ratio);\n" +
            "        vec2 p = dist>0.0 ? (floor(uv / squareSize) + 0.5) * squareSize : uv;\n" +
            "        return mix(getFromColor(p), getToColor(p), (progress));\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n";
}
