/*
 * Lays out a grid of two rows and three columns. fract(y*2) repeats the full source height in each
 * row, and each column maps its third of the width onto about x 0.17 to 0.83 of the source.
 * Progress is unused and alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen2x3Shader extends QHVCEditBaseTiktokShader {

    /**
     * Doubling cx halves the width just as the doubled y halves the height, so the cells keep the
     * source aspect. For example, cx 0.9 gives fract(1.63) = 0.63.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen2x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = fract(curPosition.y * 2.);\n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.33333){\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. + 0.17), cy)).rgb;\n" +
            "     }else if(cx > 0.6667){\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. - 0.17), cy)).rgb;\n" +
            "     }else{\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. - 0.5), cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen2x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen2x3Shader() {
        super(fragmentStr);
    }

}
