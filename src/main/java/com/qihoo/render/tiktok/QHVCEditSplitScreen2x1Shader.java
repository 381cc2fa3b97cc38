/*
 * Stacks the frame twice vertically. Each half of the output samples the central half of the
 * source height (y 0.25 to 0.75) at full width, cropping rather than squeezing. Progress is unused
 * and alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen2x1Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, cy 0.2 and cy 0.7 both read y 0.45, so the two halves repeat exactly.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            " vec4 customSplitScreen2x1(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition =interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cy < 0.5){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, (cy + 0.25))).rgb;\n" +
            "     }else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, (cy - 0.25))).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen2x1(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen2x1Shader() {
        super(fragmentStr);
    }

}
