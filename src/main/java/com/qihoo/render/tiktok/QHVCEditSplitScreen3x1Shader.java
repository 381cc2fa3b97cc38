/*
 * Stacks three copies of the source's middle horizontal third. The top and bottom thirds are
 * shifted by one third onto the middle band, and the middle third is sampled in place. Progress is
 * unused and alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen3x1Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, cy 0.1 reads y 0.433 and cy 0.8 reads y 0.467. A cy of exactly 0.6667 falls to
     * the middle branch.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen3x1(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cy < 0.33333){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy + 0.33333)).rgb;\n" +
            "     }else if(cy > 0.6667){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy - 0.33333)).rgb;\n" +
            "     }\n" +
            "     else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen3x1(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen3x1Shader() {
        super(fragmentStr);
    }

}
