/*
 * Supplies a fragment shader that tiles the frame into a grid of copies, changing the count per
 * side as iGlobalTime advances. The default duration is 1500.
 */
package com.qihoo.render.tiktok;

public class QHVCEditMultiScreenShader extends QHVCEditBaseTiktokShader {
    /**
     * c = ceil(mod(4*progress, 3)). Example: 0.1 gives 1, 0.3 gives 2, 0.6 gives 3, and 0.8 gives
     * mod(3.2, 3) = 0.2, so 1 again. At progress 0, c is 0 and every uv would collapse to the
     * corner, so that case samples the frame directly.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform vec2 iResolution;\n" +
            "vec4 customMultiScreen(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            "{\n" +
            "    float c = ceil(mod(progress * 2. * 2., 3.));\n" +
            "    vec2 curPosition = interp_tc;\n" +
            "    vec2 uv = fract(curPosition * c);\n" +
            "    if(progress == 0.0)\n" +
            "    {\n" +
            "        return texture2D(inputImage, curPosition);\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        return texture2D(inputImage, uv);\n" +
            "    }\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customMultiScreen(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";


    public QHVCEditMultiScreenShader() {
        super(fragmentStr);
    }

    @Override
    protected long getDefaultEffectDuration() {
        return 1500;
    }
}
