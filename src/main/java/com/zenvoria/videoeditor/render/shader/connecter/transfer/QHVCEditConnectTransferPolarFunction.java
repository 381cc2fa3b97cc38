/*
 * Reveals rgb_tex2 inside a five-lobed star shape that grows from the centre of the frame as
 * progress rises. Outside the shape it shows rgb_tex, with a hard edge and no blending. The
 * constructor passes the GLSL source to the superclass, and the resolution uniform supplies the
 * aspect ratio that keeps the shape round on screen.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPolarFunction extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferPolarFunction() {
        // fragment is static, so it is set before this call runs.
        super(fragment);
    }
    /**
     * The boundary radius is 1.3*(cos(5*angle)+4)/4, which swings between 0.975 and 1.625 and so
     * gives five lobes. It is multiplied by progress and compared with the pixel's distance from
     * the centre, with x stretched by width/height. At progress 0.5 the lobe tips reach 0.8125
     * from the centre and the dips 0.4875.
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
            " uniform vec2      resolution;\n" +
            " \n" +
            "    #define PI 3.14159265359\n" +
            "     const int uSegments = 5;\n" +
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
            "     vec4 transition (vec2 uv)\n" +
            "    {\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        float _uProgress = progress;\n" +
            "        float angle = atan(uv.y - 0.5, (uv.x - 0.5) * ratio) - 0.5 * PI;\n" +
            "        float normalized = (angle + 1.5 * PI) * (2.0 * PI);\n" +
            "        \n" +
            "        float radius = 1.3 * (cos(float(uSegments) * angle) + 4.0) / 4.0;\n" +
            "        float difference = length(vec2(uv.x * ratio, uv.y) - vec2(0.5 * ratio, 0.5));\n" +
            "        \n" +
            "        if (difference > radius * _uProgress)\n" +
            "            return getFromColor(uv);\n" +
            "        else\n" +
            "            return getToColor(uv);\n" +
            "    }\n" +
            " \n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n";
}
