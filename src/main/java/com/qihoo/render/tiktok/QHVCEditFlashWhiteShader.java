/*
 * Supplies a fragment shader that blends each texel's RGB toward white by progress, keeping its
 * alpha. It reshapes progress into a short rise and fall, with a default duration of 250.
 */
package com.qihoo.render.tiktok;

public class QHVCEditFlashWhiteShader extends QHVCEditBaseTiktokShader {
    /**
     * At progress 1 the output is pure white, at 0 it is the texel unchanged.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customFlashWhite(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            " {\n" +
            "     vec4 color = texture2D(inputImage, interp_tc);\n" +
            "     return vec4(mix(color.rgb, vec3(1.0), progress), color.a);\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customFlashWhite(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditFlashWhiteShader() {
        super(fragmentStr);
    }

    /**
     * Folds progress into a triangle peaking at 0.5, then squares it. For example, 0.25 gives 0.5
     * and then 0.25; 0.5 gives 1; 0.75 gives 0.25; 1 gives 0. Squaring keeps the flash faint near
     * both ends and sharp at the peak.
     */
    @Override
    protected float reComputeProcess(float progress) {
        if (progress <= 0.5) {//前50%进度，0->1
            progress = progress * 2.0f;
        } else {//后50%进度，1->0
            progress = 2.0f - progress * 2.0f;
        }
        progress = progress * progress;
        return progress;
    }

    @Override
    protected long getDefaultEffectDuration() {
        return 250;
    }
}
