/*
 * Adjusts vibrance using only the base class's intensity. Each pixel is mixed with its Rec. 601
 * luma grey by 1 + amount, so a positive amount pushes away from grey and a negative one toward
 * it. The clamp keeps the result in 0..1. For (0.6, 0.5, 0.4) at intensity 1, saturation is 0.2,
 * amount 0.8 and grey about 0.52, so red becomes about 0.67.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Saturation change that spares colours already vivid: each pixel moves from or toward its grey
 * by (2 * intensity - 1) * (1 - saturation), saturation being max - min of its channels. 0.5
 * leaves the image unchanged, 1 strengthens muted colours, 0 mutes them.
 */
public class QHVCEditVibranceShader extends QHVCEditBaseQualityShader {
    public QHVCEditVibranceShader()
    {
        super(fragmentStr);
    }

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float saturation = max(max(color.r, color.g), color.b) - min(min(color.r, color.g), color.b);\n" +
            "    float amount = (2.0 * intensity - 1.0) * (1.0 - saturation);\n" +
            "    gl_FragColor = vec4(clamp(mix(vec3(grey), color.rgb, 1.0 + amount), 0.0, 1.0), color.a);\n" +
            "}\n";
}
