/*
 * Tiles the whole frame at one third size in a 3x3 grid by wrapping the tripled texture coordinate
 * with fract. Progress is unused and the source alpha is kept.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen3x3Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, (0.5, 0.9) becomes (0.5, 0.7).
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            " vec4 customSplitScreen3x3(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 3.));\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen3x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen3x3Shader() {
        super(fragmentStr);
    }

}
