/*
 * Supplies a GLSL fragment shader that repeats the frame as a 2x2 grid and slides its halves in
 * turn. The iGlobalTime uniform is read as progress. The source goes to the base class
 * constructor, and the default duration is set to 2000.
 */
package com.qihoo.render.tiktok;

public class QHVCEditCoolRotationShader extends QHVCEditBaseTiktokShader {
    /**
     * s is 1 while 2*progress lies in (0,1] and 0 above that. The first half of the run slides x,
     * with the sign taken from which half y is in, and the second half slides y. At progress 0.25
     * the shift is 0.25, which is half a tile after the *2 tiling.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec4 customCoolRotation(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
            "{\n" +
            "    vec2 curPosition = interp_tc;\n" +
            "    curPosition.x = 1.0-curPosition.x;//特意加上，保持和ios旋转方向一致\n" +
            "\n" +
            "    float c = 2.;\n" +
            "    float speedTime = 2. * progress;\n" +
            "    float s = mod(ceil(speedTime), 2.);\n" +
            "    \n" +
            "    float mx = curPosition.x + s*(step((1.0-curPosition.y), .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
            "    float my = curPosition.y - (1.-s) *(step((1.0-curPosition.x), .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
            "    \n" +
            "    vec2 uv = fract(vec2(mx, my) * c);\n" +
            "    uv.x = 1.0 - uv.x;//特意加上，保持和ios旋转方向一致\n" +
            "    vec4 newColor = texture2D(inputImage, uv);\n" +
            "    return newColor;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customCoolRotation(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditCoolRotationShader() {
        super(fragmentStr);
    }

    @Override
    protected long getDefaultEffectDuration() {
        return 2000;
    }
}
