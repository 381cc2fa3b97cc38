/*
 * Builds a two-panel perspective transition as a GLSL ES fragment shader and hands its source to
 * the shared transfer base class. As progress runs from 0 to 1, the outgoing frame (rgb_tex)
 * shrinks and tilts toward x = 0. The incoming frame (rgb_tex2) grows from a tilted, shrunken
 * panel at x = 1 until it fills the view. Pixels covered by neither panel show faded, mirrored
 * copies of both over black.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Pixels outside both panels go to bgColor, which shifts each coordinate by -1.8 in y and flips it
 * through project to y' = 2.14 - 1.2*y. A panel is therefore hit only where the shifted panel y
 * lies between about 0.95 and 1.78. Each hit adds that panel's color, weighted 0.4*(1 - y'), on
 * top of opaque black.
 */
public class QHVCEditConnectTransferSwap extends QHVCEditConnectTransferShader {

    /**
     * The outgoing panel's size runs from 1 to uDepth (3), anchored at x = 0, y = 0.5; the
     * incoming panel's size runs from 3 back to 1, anchored at x = 1. At progress 0.5 both sizes
     * are 2 and the x divisor is 1 - 0.2*0.5 = 0.9, so pfr.x = 2.22*p.x. The outgoing panel then
     * covers p.x below about 0.45 and the incoming one p.x above about 0.55, leaving a gap. Where
     * the panels overlap, the outgoing one wins before the midpoint and the incoming one after it.
     * inBounds is strict, so the exact edges 0 and 1 count as outside.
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
            "const float uReflection = 0.4;\n" +
            "     const float uPerspective = 0.2;\n" +
            "     const float uDepth = 3.0;\n" +
            "     const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "     const vec2 boundMin = vec2(0.0, 0.0);\n" +
            "     const vec2 boundMax = vec2(1.0, 1.0);\n" +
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
            "     bool inBounds (vec2 p)\n" +
            "    {\n" +
            "        return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
            "    }\n" +
            " \n" +
            "     vec2 project (vec2 p)\n" +
            "    {\n" +
            "        return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n" +
            "    }\n" +
            " \n" +
            "     vec4 bgColor (vec2 p, vec2 pfr, vec2 pto)\n" +
            "    {\n" +
            "        pfr = pfr + vec2(0.0, -1.8);\n" +
            "        pto = pto + vec2(0.0, -1.8);\n" +
            "        vec4 c = black;\n" +
            "        pfr = project(pfr);\n" +
            "        if (inBounds(pfr))\n" +
            "        {\n" +
            "            c += mix(black, getFromColor(pfr), uReflection * mix(1.0, 0.0, pfr.y));\n" +
            "        }\n" +
            "        pto = project(pto);\n" +
            "        if (inBounds(pto))\n" +
            "        {\n" +
            "            c += mix(black, getToColor(pto), uReflection * mix(1.0, 0.0, pto.y));\n" +
            "        }\n" +
            "        return c;\n" +
            "    }\n" +
            " \n" +
            "     vec4 transition(vec2 p)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 pfr;\n" +
            "        vec2 pto = vec2(-1.);\n" +
            "        \n" +
            "        float size = mix(1.0, uDepth, _uProgress);\n" +
            "        float persp = uPerspective * _uProgress;\n" +
            "        pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0- uPerspective * _uProgress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n" +
            "        \n" +
            "        size = mix(1.0, uDepth, 1.-_uProgress);\n" +
            "        persp = uPerspective * (1.-_uProgress);\n" +
            "        pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0 - uPerspective * (1.0-_uProgress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n" +
            "        \n" +
            "        if (_uProgress < 0.5)\n" +
            "        {\n" +
            "            if (inBounds(pfr))\n" +
            "            {\n" +
            "                return getFromColor(pfr);\n" +
            "            }\n" +
            "            if (inBounds(pto))\n" +
            "            {\n" +
            "                return getToColor(pto);\n" +
            "            }\n" +
            "        }\n" +
            "        if (inBounds(pto))\n" +
            "        {\n" +
            "            return getToColor(pto);\n" +
            "        }\n" +
            "        if (inBounds(pfr))\n" +
            "        {\n" +
            "            return getFromColor(pfr);\n" +
            "        }\n" +
            "        return bgColor(p, pfr, pto);\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n";

    public QHVCEditConnectTransferSwap(){
        super(fragment);
    }
}
