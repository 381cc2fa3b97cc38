/*
 * Blurs the texture with seven weighted samples along a diagonal line through each pixel, spaced
 * in proportion to intensity. The resolution uniform is set from the width and height on each
 * prepareShader call and turns pixel offsets into texture-coordinate steps.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

public class QHVCEditBlurShader extends QHVCEditBaseQualityShader {

    private int resolutionLoc;

    public QHVCEditBlurShader()
    {
        super(mDefaultFragment);
    }

    @Override
    public void createShader()
    {
        if(isCreated()) return;
        super.createShader();
        resolutionLoc = shader.getUniformLocation("resolution");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        // Offsets are divided by this size. At 720 by 1280 and intensity 1, the farthest tap moves
        // 5.176 / 720 ≈ 0.0072 in x and 5.176 / 1280 ≈ 0.0040 in y.
        GLES20.glUniform2f(resolutionLoc, width, height);
    }

    /**
     * The seven weights sum to 1.0 (0.1965 plus twice 0.4018), so overall brightness is kept. At
     * intensity 0 every tap reads the centre pixel, and the output equals the input.
     */
    private static String mDefaultFragment = "precision mediump float; //指定默认精度\n"+
            "varying highp vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform highp vec2 resolution;\n" +
            "uniform highp float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "\t highp vec4 color = vec4(0.0);\n" +
            "    highp vec2 off1 = vec2(1.411764705882353) * vec2(intensity,intensity);\n" +
            "\t highp vec2 off2 = vec2(3.2941176470588234) * vec2(intensity,intensity);\n" +
            "\t highp vec2 off3 = vec2(5.176470588235294) * vec2(intensity,intensity);\n" +
            "\t color += texture2D(rgb_tex, interp_tc) * 0.1964825501511404;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off1 / resolution)) * 0.2969069646728344;\n" +
            "\t color += texture2D(rgb_tex, interp_tc - (off1 / resolution)) * 0.2969069646728344;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off2 / resolution)) * 0.09447039785044732;\n" +
            "    color += texture2D(rgb_tex, interp_tc - (off2 / resolution)) * 0.09447039785044732;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off3 / resolution)) * 0.010381362401148057;\n" +
            "\t color += texture2D(rgb_tex, interp_tc - (off3 / resolution)) * 0.010381362401148057;\n" +
            "\t gl_FragColor = color;\n" +
            "}\n";
}
