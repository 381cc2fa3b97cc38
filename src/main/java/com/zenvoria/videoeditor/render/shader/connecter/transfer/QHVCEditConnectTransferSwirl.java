/*
 * Crossfades two frames while twisting the picture around its centre, as a GLSL ES fragment shader
 * given to the transfer base class. The twist grows to a peak at progress 0.5 and unwinds by 1.
 * The resolution uniform must be set, because the aspect correction divides by it.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferSwirl extends QHVCEditConnectTransferShader {

    /**
     * Before measuring distance, the y offset from the centre is divided by width/height so the
     * twist is circular in pixels; it is multiplied back before sampling. The angle is Percent² *
     * A * 8π, where Percent = 1 - distance (Radius is 1) and A rises from 0 to 1 and back across
     * progress. At progress 0.5 the centre turns 8π (four full turns), and a point 0.5 out turns
     * 0.25*8π, one turn. Both frames are read at the same twisted coordinate and mixed linearly by
     * progress.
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
            "uniform vec2      resolution;\n" +
            " \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "        \n" +
            "    }\n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "        \n" +
            "    }\n" +
            " \n" +
            "     vec4 transition(vec2 UV)\n" +
            "    {\n" +
            "        float Radius = 1.0;\n" +
            "        float T = progress;\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        \n" +
            "        UV -= vec2( 0.5, 0.5 );\n" +
            "        UV.y = UV.y / ratio;\n" +
            "        float Dist = length(UV);\n" +
            "        \n" +
            "        if ( Dist < Radius )\n" +
            "        {\n" +
            "            float Percent = (Radius - Dist) / Radius;\n" +
            "            float A = ( T <= 0.5 ) ? mix( 0.0, 1.0, T/0.5 ) : mix( 1.0, 0.0, (T-0.5)/0.5 );\n" +
            "            float Theta = Percent * Percent * A * 8.0 * 3.14159;\n" +
            "            float S = sin( Theta );\n" +
            "            float C = cos( Theta );\n" +
            "            UV = vec2(dot(UV, vec2(C, -S)), dot(UV, vec2(S, C)));\n" +
            "        }\n" +
            "        \n" +
            "        UV.y = UV.y * ratio;\n" +
            "        UV += vec2( 0.5, 0.5 );\n" +
            "        vec4 C0 = getFromColor(UV);\n" +
            "        vec4 C1 = getToColor(UV);\n" +
            "        \n" +
            "        return mix( C0, C1, T );\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n";

    public QHVCEditConnectTransferSwirl(){
        super(fragment);
    }
}
