/*
 * Switches from rgb_tex to rgb_tex2 one grid cell at a time in a pseudo-random order. The frame is
 * split into cells that are square on screen, and each cell gets a fixed random value. A cell
 * changes once progress times 1.5 overtakes its value, and at progress 1 or more rgb_tex2 is shown
 * outright. The constructor passes the GLSL source to the superclass.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferRandomSquares extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferRandomSquares() {
        super(fragment);
    }
    /**
     * The grid has 10 rows and 10*width/height columns, about 17.8 at 16:9, so each cell side is
     * one tenth of the frame height. rand hashes the cell index through sin and fract into [0,1).
     * The mix weight m follows r - progress*1.5, and uSmoothness 0.5 spreads out the change. A
     * cell with r = 0.3 starts changing at progress 0.2, and its difference reaches -0.5 at about
     * 0.533.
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
            " \n" +
            "     const float uSmoothness = 0.5;\n" +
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
            "     float rand (vec2 co) {\n" +
            "         return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition(vec2 p)\n" +
            "    {\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 size = vec2(10.0 * ratio, 10.0);\n" +
            "        float r = rand(floor(vec2(size) * p));\n" +
            "        float m = smoothstep(0.0, - uSmoothness, r - (_uProgress * (1.0 + uSmoothness)));\n" +
            "        if (_uProgress < 1.0)\n" +
            "        {\n" +
            "            return mix(getFromColor(p), getToColor(p), m);\n" +
            "        }else\n" +
            "        {\n" +
            "            return getToColor(p);\n" +
            "        }\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n";
}
