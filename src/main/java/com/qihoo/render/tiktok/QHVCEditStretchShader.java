/*
 * Produces a pulsing stretch blur with a tinted overlay. The fragment shader turns iGlobalTime
 * into a progress value that oscillates between 0 and 1. It blurs each pixel by averaging weighted
 * texture samples along the line toward a center point. It then mixes in a vertical color gradient
 * with an overlay-style blend whose amount follows the same stretch strength. The Java side only
 * hands this source to the base class and reports a default effect duration.
 */
package com.qihoo.render.tiktok;

/**
 * In the tint stage, getMask grades from white at y=0 to (0.64, 0.9, 1) at y=0.5 and on to (0.76,
 * 0.58, 1) at y=1. psAdd returns 2ab when a<=0.5, so a=0.25 and b=0.64 give 0.32, and returns
 * 1-2(1-a)(1-b) otherwise. The blend ratio is strength*0.75, so at most 0.45 of the tinted color
 * is mixed in.
 */
public class QHVCEditStretchShader extends QHVCEditBaseTiktokShader{

    @Override
    protected long getDefaultEffectDuration() {
        // Constant default duration for this effect, returned unchanged on every call.
        return 2000;
    }

    /**
     * progress = sin(2t)*0.5+0.5 repeats every π units of iGlobalTime. The center's change is 0.0,
     * so the center stays at (0.5, 0.5). Strength = -0.3*(cos(π*progress/0.56)-1) peaks at 0.6
     * when progress is 0.56 and falls to about 0.065 at progress 1. The loop takes 21 samples with
     * percent=(t+offset)/20 and offset in [0, 0.5). The weight percent-percent² peaks at 0.25 for
     * percent 0.5, so the middle samples dominate and total stays above zero.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "float Linear_ease(float begin, float change, float duration, float time)\n" +
            "{\n" +
            "    return change * time / duration + begin;\n" +
            "}\n" +
            " \n" +
            " float Exponential_easeInOut(float begin, float change, float duration, float time)\n" +
            "{\n" +
            "    if (time == 0.0)\n" +
            "        return begin;\n" +
            "    else if (time == duration)\n" +
            "        return begin + change;\n" +
            "    time = time / (duration / 2.0);\n" +
            "    if (time < 1.0)\n" +
            "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
            "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
            "}\n" +
            " \n" +
            " float Sinusoidal_easeInOut(float begin, float change, float duration, float time)\n" +
            "{\n" +
            "    float PI = 3.141592653589793;\n" +
            "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
            "}\n" +
            " \n" +
            " float random(float progress)\n" +
            "{\n" +
            "    return fract(sin(progress) * 43758.5453);\n" +
            "}\n" +
            " \n" +
            " vec4 getMask(vec2 uv)\n" +
            "{\n" +
            "    vec4 color3 = vec4(1., 1., 1., 1.);\n" +
            "    vec4 color2 = vec4(.64, .9, 1., 1.);\n" +
            "    vec4 color1 = vec4(.76, .58, 1., 1.);\n" +
            "    vec4 retColor;\n" +
            "    if(uv.y > 0.5){\n" +
            "        retColor =  mix(color2, color1, (uv.y-0.5) * 2.0);\n" +
            "    } else {\n" +
            "        retColor =  mix(color3, color2, uv.y*2.0);\n" +
            "    }\n" +
            "    return retColor;\n" +
            "}\n" +
            " float psAdd(float a, float b)\n" +
            "{\n" +
            "    if(a<=.5){\n" +
            "        return a * b * 2.;\n" +
            "    } else {\n" +
            "        return 1. - 2. *(1. -a)*(1.-b);\n" +
            "    }\n" +
            "}\n" +
            " \n" +
            " vec4 customStretch(sampler2D inputImage,vec2 interp_tc,float time)\n" +
            " {\n" +
            "     float STRENGTH = 0.6; \n" +
            "     \n" +
            "     vec2 curPosition = interp_tc; \n" +
            "     float progress = sin(time * 2.0) * 0.5 + 0.5;\n" +
            "     // Linear interpolate center across center half of the image\n" +
            "     vec2 center = vec2(Linear_ease(0.5, 0.0, 1.0, progress),0.5); \n" +
            "     // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
            "     float strength = Sinusoidal_easeInOut(0.0, STRENGTH, 0.56, progress); \n" +
            "     \n" +
            "     vec3 color = vec3(0.0); \n" +
            "     float total = 0.0; \n" +
            "     vec2 toCenter = center - curPosition; \n" +
            "     float offset = random(time)*0.5; \n" +
            "     for (float t = 0.0; t <= 20.0; t++) \n" +
            "     { \n" +
            "         float percent = (t + offset) / 20.0; \n" +
            "         float weight = 1.0 * (percent - percent * percent); \n" +
            "         vec2 uv = (curPosition + toCenter * percent * strength); \n" +
            "         vec4 c = texture2D(inputImage, uv) * weight; \n" +
            "         color += c.rgb; \n" +
            "         total += weight; \n" +
            "     } \n" +
            "     \n" +
            "     vec4 oriColor = vec4(color / total, 1.); \n" +
            "     vec4 maskColor = getMask(curPosition); \n" +
            "     float ratio = strength * .75; \n" +
            "     vec4 colorRet = vec4(psAdd(oriColor.r, maskColor.r),\n" +
            "                          psAdd(oriColor.g, maskColor.g),\n" +
            "                          psAdd(oriColor.b, maskColor.b),1.); \n" +
            "     vec4 newColor = mix(oriColor, colorRet, ratio); \n" +
            "     return newColor;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customStretch(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditStretchShader() {
        super(fragmentStr);
    }
}
