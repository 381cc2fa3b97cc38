/*
 * Supplies a fragment shader that finds edges with a Sobel filter on luma and adds a rippling teal
 * glow along them, and gives it the output size through the iResolution uniform. prepareShader
 * runs the base preparation first, then reads the iResolution location from the shader field and
 * uploads width and height. The glUniform2fv call writes to whichever GL program is current when
 * it runs.
 */
package com.qihoo.render.tiktok;

import android.opengl.GLES20;

/**
 * bg measures distance from the centre with y scaled by width/height, so the rings stay round on
 * non-square output. z = 1+0.8*sin((r+progress*0.4)/0.06) swings between 0.2 and 1.8 and scales
 * the teal (0, .5, .5).
 */
public class QHVCEditEGlowShader extends QHVCEditBaseTiktokShader {
    /**
     * lookup converts a pixel position plus an offset of 2 px per step back to texture space, then
     * returns Rec. 709 luma. g is the squared gradient magnitude with no square root, so flat
     * areas give 0 and keep the texel unchanged, while strong edges add more glow. Pixels within 2
     * px of the right edge return the texel as is.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform vec2 iResolution;\n" +
            " vec3 bg(vec2 uv, sampler2D inputImage, float progress)\n" +
            "{\n" +
            "    vec2 iResolution = iResolution;\n" +
            "    float invAr = iResolution.x / iResolution.y;\n" +
            "    vec2 center = vec2(0.5,0.5);\n" +
            "    float speed = 0.4;\n" +
            "    \n" +
            "    vec3 col = vec4(.0, .5 ,0.5,1.0).xyz;\n" +
            "    vec3 texcol;\n" +
            "    \n" +
            "    float x = (center.x-uv.x);\n" +
            "    float y = (center.y-uv.y) *invAr;\n" +
            "    \n" +
            "    float r = -sqrt(x*x + y*y); //uncoment this line to symmetric ripples\n" +
            "    float z = 1.0 + 0.8*sin((r+progress*speed)/0.06);\n" +
            "    \n" +
            "    texcol.x = z;\n" +
            "    texcol.y = z;\n" +
            "    texcol.z = z;\n" +
            "    \n" +
            "    return col*texcol;\n" +
            "}\n" +
            " \n" +
            " float lookup(vec2 p, float dx, float dy, sampler2D inputImage)\n" +
            "{\n" +
            "    float d = 2.;\n" +
            "    vec2 iResolution = iResolution;\n" +
            "    vec2 uv = (p.xy + vec2(dx * d, dy * d)) / iResolution.xy;\n" +
            "    vec4 c = texture2D(inputImage, uv.xy);\n" +
            "    \n" +
            "    // return as luma\n" +
            "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
            "}\n" +
            " \n" +
            "vec4 customEGlow(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            " {\n" +
            "     float d = 2.; // kernel offset\n" +
            "     vec2 iResolution = iResolution;\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     vec2 p = vec2(curPosition.x * iResolution.x, curPosition.y * iResolution.y);\n" +
            "     vec4 inputPixel = texture2D(inputImage, curPosition);\n" +
            "     if (p.x > iResolution.x - d)\n" +
            "     {\n" +
            "         return inputPixel;\n" +
            "     }\n" +
            "     \n" +
            "     // simple sobel edge detection\n" +
            "     float gx = 0.0;\n" +
            "     gx += -1.0 * lookup(p, -1.0, -1.0, inputImage);\n" +
            "     gx += -2.0 * lookup(p, -1.0,  0.0, inputImage);\n" +
            "     gx += -1.0 * lookup(p, -1.0,  1.0, inputImage);\n" +
            "     gx +=  1.0 * lookup(p,  1.0, -1.0, inputImage);\n" +
            "     gx +=  2.0 * lookup(p,  1.0,  0.0, inputImage);\n" +
            "     gx +=  1.0 * lookup(p,  1.0,  1.0, inputImage);\n" +
            "     \n" +
            "     float gy = 0.0;\n" +
            "     gy += -1.0 * lookup(p, -1.0, -1.0, inputImage);\n" +
            "     gy += -2.0 * lookup(p,  0.0, -1.0, inputImage);\n" +
            "     gy += -1.0 * lookup(p,  1.0, -1.0, inputImage);\n" +
            "     gy +=  1.0 * lookup(p, -1.0,  1.0, inputImage);\n" +
            "     gy +=  2.0 * lookup(p,  0.0,  1.0, inputImage);\n" +
            "     gy +=  1.0 * lookup(p,  1.0,  1.0, inputImage);\n" +
            "     \n" +
            "     float g = gx*gx + gy*gy;\n" +
            "     vec4 col = inputPixel;\n" +
            "     \n" +
            "     vec2 uv = p / iResolution.xy;\n" +
            "     vec4 bgColor = vec4(bg(uv, inputImage, progress), 1.);\n" +
            "     \n" +
            "     vec4 newColor = col + bgColor * g;\n" +
            "     return newColor;\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customEGlow(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditEGlowShader() {
        super(fragmentStr);
    }

    /**
     * Width and height must be in pixels: the shader divides pixel positions by iResolution, and
     * its 2 px kernel offsets depend on that.
     */
    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        // The location is looked up on every prepare rather than cached.
        int iResolutionLoc = shader.getUniformLocation("iResolution");
        float[] resolution = new float[2];
        resolution[0] = width;
        resolution[1] = height;
        // Uploads one vec2, read from offset 0 of the array.
        GLES20.glUniform2fv(iResolutionLoc, 1, resolution, 0);
    }
}
