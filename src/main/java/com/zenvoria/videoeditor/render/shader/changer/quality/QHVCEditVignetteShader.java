/*
 * Darkens a frame toward its corners: pixels nearer than 0.3 to the centre keep their colour,
 * those beyond 0.65 turn black, with a smooth ramp between, and intensity blends the original and
 * vignetted colours.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

public class QHVCEditVignetteShader extends QHVCEditBaseQualityShader {

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            " const lowp vec2 vignetteCenter = vec2(0.5, 0.5);\n" +
            " const lowp vec3 vignetteColor = vec3(0.0, 0.0, 0.0);\n" +
            " const highp float vignetteStart = 0.3;\n" +
            " const highp float vignetteEnd = 0.65;\n" +
            " \n" +
            " uniform highp float intensity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 sourceImageColor = texture2D(rgb_tex, interp_tc);\n" +
            "     lowp float d = distance(interp_tc, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
            "     lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
            "     \n" +
            "     lowp vec4 res = vec4(mix(sourceImageColor.rgb, vignetteColor, percent), sourceImageColor.a);\n" +
            "     \n" +
            "     gl_FragColor = vec4(sourceImageColor * (1.0 - intensity) + res * intensity);\n" +
            " }\n";

    public QHVCEditVignetteShader() {
        super(fragmentStr);
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        // scaled only for the uniform, so the stored value does not grow frame by frame
        float intensity = mIntensity;
        // The base preparation runs while the field holds 1.1 times the set value, so 0.5 is sent
        // as 0.55 and 1.0 as 1.1, which weights the vignetted colour by 1.1 and the source by
        // -0.1.
        mIntensity *= 1.1f;  //加大调节系数
        super.prepareShader(textureId, width, height);
        mIntensity = intensity;
    }
}
