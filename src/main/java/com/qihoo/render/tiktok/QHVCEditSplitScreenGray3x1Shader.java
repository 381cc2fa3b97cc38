/*
 * Renders a three-band split screen as a GLSL fragment shader: pixels whose vertical texture
 * coordinate lies strictly between 0.33333 and 0.6667 show the input texture in its original
 * color, while the bands above and below show a gray image.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreenGray3x1Shader extends QHVCEditBaseTiktokShader{

    /**
     * The outer bands sample a half-scale window around the center, so x=0.2, y=0.1 reads (0.35,
     * 0.3); that color is then replaced by its luminance, the dot product with the weights in W.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreenGray3x1(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if (cy > 0.33333 && cy < 0.6667)\n" +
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
            "     gl_FragColor = customSplitScreenGray3x1(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreenGray3x1Shader() {
        super(fragmentStr);
    }
}
