/*
 * Tiles the whole frame at half size in a 2x2 grid by wrapping the doubled texture coordinate with
 * fract. Progress is unused.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen2x2Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, (0.75, 0.3) becomes (0.5, 0.6). Unlike the strip variants, this one passes the
     * source alpha through.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen2x2(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 2.));\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen2x2(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen2x2Shader() {
        super(fragmentStr);
    }

}
