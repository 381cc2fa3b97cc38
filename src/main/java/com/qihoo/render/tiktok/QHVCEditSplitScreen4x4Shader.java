/*
 * Tiles the whole frame at one quarter size in a 4x4 grid by wrapping the quadrupled texture
 * coordinate with fract. Progress is unused and the source alpha is kept.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen4x4Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, (0.3, 0.9) becomes (0.2, 0.6).
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen4x4(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 4.));\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen4x4(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen4x4Shader() {
        super(fragmentStr);
    }

}
