/*
 * Shows the frame twice side by side. Each half of the output samples the central half of the
 * source width (x 0.25 to 0.75) at full height, so the picture is cropped rather than squeezed.
 * The progress argument is unused and output alpha is fixed at 1.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSplitScreen1x2Shader extends QHVCEditBaseTiktokShader {

    /**
     * For example, cx 0.1 and cx 0.6 both read x 0.35, so the two halves match pixel for pixel.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customSplitScreen1x2(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.5){\n" +
            "         finalColor = texture2D(inputImage, vec2((cx + .25) * 1.0, cy)).rgb;\n" +
            "     }else{\n" +
            "         finalColor = texture2D(inputImage, vec2((cx - 0.25) * 1.0, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customSplitScreen1x2(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSplitScreen1x2Shader() {
        super(fragmentStr);
    }

}
