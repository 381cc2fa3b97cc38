/*
 * Edge-glow video effect. The fragment shader finds edges with a Sobel operator on luma,
 * multiplies the source colour by the edge strength, and hard-light blends that with the original.
 * It then raises saturation and shifts the tint in HSB space. prepareShader lets the base class
 * write iGlobalTime on a 2000-unit loop, then uploads the texture size as iResolution. The shader
 * needs that size to convert neighbour offsets from pixels to texture coordinates, so the uniform
 * is refreshed on every prepare with the current width and height.
 */
package com.qihoo.render.tiktok;

import android.opengl.GLES20;

public class QHVCEditBrightEdgeShader extends QHVCEditBaseTiktokShader {
    /**
     * Passes the static fragment source below to the base constructor. That constant string is
     * fixed before any instance is built.
     */
    public QHVCEditBrightEdgeShader() {
        super(fragmentStr);
    }

    @Override
    protected long getDefaultEffectDuration() {
        // With this period the base class wraps elapsed time into a progress value from 0 up to
        // just under 1.
        return 2000;
    }

    @Override
    public void prepareShader(int tex, int texWidth, int texHeight) {
        // The base call runs first, so iGlobalTime is written before iResolution is added.
        super.prepareShader(tex, texWidth, texHeight);
        int uniformResolution = shader.getUniformLocation("iResolution");
        // One vec2 holding width and height as floats, read by lookup in the shader.
        GLES20.glUniform2fv(uniformResolution, 1, new float[]{texWidth, texHeight}, 0);
    }

    /**
     * lookup steps 4 units per neighbour, divided by the resolution times 3.5, so at width 700 one
     * step is 4 / 2450 ≈ 0.0016 in texture space. gx and gy weight the six side samples of a 3×3
     * neighbourhood by ±1 and ±2. g = sqrt(gx²+gy²) is 0 on flat regions, which makes the
     * hard-light result black there. Saturation then rises by 0.5 and the colour is offset by
     * (0.2, -0.05, -0.1). The result is rebuilt with hsb1's brightness, so the offset changes only
     * hue and saturation.
     */
    private static final String fragmentStr =
            "precision mediump float; //指定默认精度\n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform float iGlobalTime;\n" +
                    "uniform vec2 iResolution;\n" +
                    "vec3 rgb2hsb(vec3 c)\n" +
                    "{\n" +
                    "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
                    "     vec4 p = mix(vec4(c.bg, K.wz),\n" +
                    "                  vec4(c.gb, K.xy),\n" +
                    "                  step(c.b, c.g));\n" +
                    "     vec4 q = mix(vec4(p.xyw, c.r),\n" +
                    "                  vec4(c.r, p.yzx),\n" +
                    "                  step(p.x, c.r));\n" +
                    "     float d = q.x - min(q.w, q.y);\n" +
                    "     float e = 1.0e-10;\n" +
                    "     return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)),d / (q.x + e),q.x);\n" +
                    " }\n" +
                    " \n" +
                    " vec3 hsb2rgb(vec3 c )\n" +
                    "{\n" +
                    "     vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),6.0)-3.0)-1.0,0.0,1.0 );\n" +
                    "     rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
                    "     return c.z * mix(vec3(1.0), rgb, c.y);\n" +
                    " }\n" +
                    " \n" +
                    " float lookup(vec2 p, float dx, float dy, sampler2D inputImage)\n" +
                    "{\n" +
                    "    float d = 4.0;\n" +
                    "    float iWidth = iResolution.x;\n" +
                    "    float iHeight = iResolution.y;\n" +
                    "    float factor = 3.5;\n" +
                    "    vec2 uvvv = vec2(iWidth,iHeight)*factor;\n" +
                    "    vec2 uv = p + vec2(dx * d, dy * d) / uvvv.xy;\n" +
                    "    vec4 c = texture2D(inputImage, uv.xy);\n" +
                    "\n" +
                    "    // return as luma\n" +
                    "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
                    "}\n" +
                    " \n" +
                    " vec4 blendHardLight(vec4 blend, vec4 base)\n" +
                    "{\n" +
                    "     return vec4(base.r < 0.5 ? (2.0 * base.r * blend.r) : (1.0 - 2.0 * (1.0 - base.r) * (1.0 - blend.r)),\n" +
                    "                 base.g < 0.5 ? (2.0 * base.g * blend.g) : (1.0 - 2.0 * (1.0 - base.g) * (1.0 - blend.g)),\n" +
                    "                 base.b < 0.5 ? (2.0 * base.b * blend.b) : (1.0 - 2.0 * (1.0 - base.b) * (1.0 - blend.b)),\n" +
                    "                 1.0);\n" +
                    " }\n" +
                    " \n" +
                    " vec4 customBrightEdge(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
                    "{\n" +
                    "    vec2 uv = interp_tc;\n" +
                    "    \n" +
                    "    // simple sobel edge detection\n" +
                    "    float gx = 0.0;\n" +
                    "    gx += -1.0 * lookup(uv, -1.0, -1.0, inputImage);\n" +
                    "    gx += -2.0 * lookup(uv, -1.0,  0.0, inputImage);\n" +
                    "    gx += -1.0 * lookup(uv, -1.0,  1.0, inputImage);\n" +
                    "    gx +=  1.0 * lookup(uv,  1.0, -1.0, inputImage);\n" +
                    "    gx +=  2.0 * lookup(uv,  1.0,  0.0, inputImage);\n" +
                    "    gx +=  1.0 * lookup(uv,  1.0,  1.0, inputImage);\n" +
                    "    \n" +
                    "    float gy = 0.0;\n" +
                    "    gy += -1.0 * lookup(uv, -1.0, -1.0, inputImage);\n" +
                    "    gy += -2.0 * lookup(uv,  0.0, -1.0, inputImage);\n" +
                    "    gy += -1.0 * lookup(uv,  1.0, -1.0, inputImage);\n" +
                    "    gy +=  1.0 * lookup(uv, -1.0,  1.0, inputImage);\n" +
                    "    gy +=  2.0 * lookup(uv,  0.0,  1.0, inputImage);\n" +
                    "    gy +=  1.0 * lookup(uv,  1.0,  1.0, inputImage);\n" +
                    "    \n" +
                    "    float g = sqrt(gx*gx + gy*gy);\n" +
                    "    vec4 col = texture2D(inputImage, uv);\n" +
                    "    \n" +
                    "    vec4 color1 = blendHardLight(col, col * g);\n" +
                    "    \n" +
                    "    vec3 hsb1 = rgb2hsb(color1.rgb);\n" +
                    "    hsb1.g += 0.5;\n" +
                    "    \n" +
                    "    vec4 color2 = vec4(hsb2rgb(hsb1), 1.0);\n" +
                    "    color2 += vec4(0.2, -0.05, -0.1, 0.0);//vec4(0.078, -0.019, -0.039, 0.0);\n" +
                    "    vec3 hsb2 = rgb2hsb(color2.rgb);\n" +
                    "    \n" +
                    "    vec4 color3 = vec4(hsb2rgb(vec3(hsb2.r, hsb2.g, hsb1.b)), 1.0);\n" +
                    "    return color3;\n" +
                    "}\n" +
                    "void main() {\n" +
                    "     gl_FragColor = customBrightEdge(rgb_tex, interp_tc,iGlobalTime);\n" +
                    " }\n";

}
