/*
 * Splits the output into three vertical strips. The middle third shows the source unchanged. Both
 * outer thirds show a grayscale, half-scale zoom into the centre of the frame. Progress is unused
 * and alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreenGray1x3Shader extends QHVCEditBaseTiktokShader {

    /**
     * The outer branch maps screen coordinates through (x*0.5+0.25, y*0.5+0.25), so cx 0.1 reads x
     * 0.3 and cx 0.9 reads x 0.7. The weights in W sum to 1.0, so white stays white. The bounds
     * are strict, so a cx of exactly 0.33333 or 0.6667 goes gray.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreenGray1x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition =  interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if (cx > 0.33333 && cx < 0.6667)\n" +
            "     {\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         finalColor = texture2D(inputImage, vec2(cx * 0.5 + 0.25, cy * 0.5 + 0.25)).rgb;\n" +
            "         float luminance = dot(finalColor.rgb, W);\n" +
            "         finalColor = vec3(luminance);\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreenGray1x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreenGray1x3Shader() {
        super(fragmentStr);
    }

}
