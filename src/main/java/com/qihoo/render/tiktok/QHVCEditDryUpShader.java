/*
 * Supplies a fragment shader that pulses a hue-cycling tint over the frame in a fixed ten-step
 * beat pattern, with iGlobalTime as elapsed progress. The source is handed to the base class
 * constructor, and the default duration is set to 1500.
 */
package com.qihoo.render.tiktok;

/**
 * hsb2rgb turns the hue index at full saturation and brightness into RGB. The tint fades to black
 * as y goes to 1 and is screen-blended over the texel as 1-(1-a)(1-b). The result is then mixed
 * with the untouched texel by the pulse strength.
 */
public class QHVCEditDryUpShader extends QHVCEditBaseTiktokShader {
    /**
     * time is iGlobalTime*40, and each 2π of time is one pulse, (cos(time+π)/2+.5), rising from 0
     * to 1 and back. The pulse is scaled by beats[cycle mod 10], so cycles 1, 3 and 7 stay dark
     * and 4 to 6 reach half strength. Example: iGlobalTime 0.05 gives time 2, cycle 0, beat 1,
     * progress about 0.708.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "float psAdd(float a, float b)\n" +
            "{\n" +
            "     if(a<=0.5)\n" +
            "     {\n" +
            "         return a * b * 2.0;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         return 1.0 - 2.0 *(1.0 -a)*(1.0-b);\n" +
            "     }\n" +
            " }\n" +
            " \n" +
            " vec3 hsb2rgb(vec3 c)\n" +
            "{\n" +
            "     vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),\n" +
            "                              6.0)-3.0)-1.0,\n" +
            "                      0.0,1.0 );\n" +
            "     rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
            "     return c.z * mix(vec3(1.0), rgb, c.y);\n" +
            " }\n" +
            " \n" +
            " vec4 customDryUp(sampler2D inputImage, vec2 interp_tc,float iGlobalTime)\n" +
            "{\n" +
            "    float time = iGlobalTime * 40.0;\n" +
            "    float beats[10];//= float[](1., 0., 1., 0., .5, .5, .5, 0., 1., 1.);\n" +
            "    beats[0] = 1.0;\n" +
            "    beats[1] = 0.0;\n" +
            "    beats[2] = 1.0;\n" +
            "    beats[3] = 0.0;\n" +
            "    beats[4] = 0.5;\n" +
            "    beats[5] = 0.5;\n" +
            "    beats[6] = 0.5;\n" +
            "    beats[7] = 0.0;\n" +
            "    beats[8] = 1.0;\n" +
            "    beats[9] = 1.0;\n" +
            "    \n" +
            "    float progress = (cos(time + 3.14159) / 2. + .5 ) * beats[int(floor(mod(time /2./ 3.14159, 10.)))]; \n" +
            "    float timesPi = time / 2. / 3.14159 + .5; \n" +
            "    float colorIndex = floor(mod(timesPi, 7.)) / 6.; \n" +
            "    vec2 uv = interp_tc; \n" +
            "    vec4 colorOri = texture2D(inputImage, uv); \n" +
            "    vec3 color = hsb2rgb(vec3(colorIndex,1.0,1.0)); \n" +
            "    float colorY = interp_tc.y;//TODO\n" +
            "    vec4 colorAdd = vec4(mix(color, vec3(0.,0.,0.), colorY), 1.); \n" +
            "    vec4 white = vec4(1.); \n" +
            "    vec4 colorRet = white - (white - colorOri) * (white - colorAdd); \n" +
            "    vec4 newColor = mix(colorOri, colorRet, progress); \n" +
            "    return newColor; \n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customDryUp(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditDryUpShader() {
        super(fragmentStr);
    }

    @Override
    protected long getDefaultEffectDuration() {
        return 1500;
    }
}
