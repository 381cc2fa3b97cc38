/*
 * Scales the RGB channels of each pixel by one plus the shifted intensity, then clamps the result
 * to 0..1.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

public class QHVCEditBrightnessShader extends QHVCEditBaseQualityShader {
    public QHVCEditBrightnessShader()
    {
        super(fragmentStr);
    }

    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "vec4 customBrightness(sampler2D inputImage, vec2 interp_tc,float brightness)\n" +
            "{\n" +
            "    vec4 inputPixel = texture2D(inputImage, interp_tc);\n" +
            "    \n" +
            "    if(abs(brightness) < 0.001) return inputPixel;\n" +
            "    inputPixel.rgb = vec3(inputPixel.rgb * vec3(1.0 + brightness));\n" +
            "    inputPixel = clamp(inputPixel, 0.0, 1.0);\n" +
            "    \n" +
            "    return inputPixel;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customBrightness(rgb_tex, interp_tc,intensity);\n" +
            " }\n";

    @Override
    public void prepareShader(int textureId, int width, int height) {
        // shift to the -0.5..0.5 range only for the uniform, keep the stored value
        float intensity = mIntensity;
        // A stored 0.5 becomes 0, which the shader returns unchanged. A stored 1.0 becomes 0.5 and
        // scales RGB by 1.5, while 0.0 becomes -0.5 and halves it.
        mIntensity = intensity - 0.5f;
        super.prepareShader(textureId, width, height);
        // Restoring the value keeps repeated calls from shifting it again.
        mIntensity = intensity;
    }
}
