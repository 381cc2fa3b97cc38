/*
 * Shows three copies of the source's middle vertical third side by side. The left and right thirds
 * are shifted by one third onto the middle strip, and the middle third is sampled in place.
 * Progress is unused and alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen1x3Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, cx 0.1 reads x 0.433 and cx 0.8 reads x 0.467. A cx of exactly 0.6667 falls to
     * the middle branch.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen1x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.33333){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx + 0.33333, cy)).rgb;\n" +
            "     }else if(cx > 0.6667){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx - 0.33333, cy)).rgb;\n" +
            "     }\n" +
            "     else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen1x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen1x3Shader() {
        super(fragmentStr);
    }

}
