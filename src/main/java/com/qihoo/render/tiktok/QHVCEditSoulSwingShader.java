/*
 * Renders a pulsing zoom-and-blend effect. The fragment shader mixes each pixel with a centred,
 * enlarged copy of the frame. reComputeProcess turns the incoming progress into a repeating ramp.
 * It keeps state across calls in lastProgress and countZero, so it expects successive progress
 * values in call order. A drop in progress counts as a wrap and advances the cycle counter.
 */
package com.qihoo.render.tiktok;

public class QHVCEditSoulSwingShader extends QHVCEditBaseTiktokShader {

    /**
     * getScale8 shrinks the sampling scale quadratically from 0.9 to 0.4 over progress 0 to 0.72,
     * then jumps to 1.0, which means no zoom. For example, progress 0.36 gives 0.9 - 0.9645*0.1296
     * ≈ 0.775. The zoomed sample is blended in with weight 0.2*cos(1 - 0.72*progress), about 0.108
     * at progress 0 and 0.192 at progress 1.
     */
    private static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "vec2 scaleuv(vec2 uv, float s)\n" +
            "{\n" +
            "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
            "}\n" +
            " \n" +
            " float getScale8(float progress)\n" +
            "{\n" +
            "    float gt = progress;\n" +
            "    float x_stop = 0.72;\n" +
            "    float scale = 0.9 - (0.5/(x_stop*x_stop))*gt*gt;\n" +
            "    if (progress > x_stop)\n" +
            "    {\n" +
            "        scale = 1.0;\n" +
            "    }\n" +
            "    return scale;\n" +
            "}\n" +
            " \n" +
            "vec4 customSoulSwing(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
            "{\n" +
            "    vec2 curPosition = interp_tc;\n" +
            "    float scale = getScale8(progress);\n" +
            "    \n" +
            "    vec4 color1 = texture2D(inputImage, curPosition);\n" +
            "    vec4 color2 = texture2D(inputImage, scaleuv(curPosition, scale));\n" +
            "    \n" +
            "    float alpha = 0.2 * cos(1.0 - progress * 0.72);\n" +
            "    vec4 newColor = color1 * (1.0 - alpha)  + color2 * alpha;\n" +
            "    \n" +
            "    return newColor;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customSoulSwing(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";

    public QHVCEditSoulSwingShader() {
        super(fragmentStr);
    }

    /**
     * Starts far below any progress value, so the first call is never counted as a wrap.
     */
    private float lastProgress = -100;
    private float countZero;
    private float progress;
    @Override
    protected float reComputeProcess(float processInput) {
        progress = processInput;
        if(progress < lastProgress){
            countZero ++;
        }
        // Keeps the cycle counter in 0..4, so processMid stays below 6 while progress is under 1.
        if(countZero == 5)
            countZero = 0;
        float processMid = progress + countZero;
        // For processMid below 8/1.8 (about 4.44), the matching branch subtracts the whole number
        // of chopDivide widths. Scaling by 1.8 then gives a 0..1 ramp. For example, progress 0.3
        // with countZero 1 gives processMid 1.3, which lands in the third branch: 1.3 - 1.111 =
        // 0.189, and 0.189 * 1.8 = 0.34.
        float chopDivide = 1f / 1.8f;

        if(processMid < chopDivide){
            //处理第一段

        }else if((chopDivide <= processMid) && (processMid < 2.0 * chopDivide)){
            //第二段
            processMid -= chopDivide;
        }else if((chopDivide <= (processMid * 2.0)) && (processMid < 3.0 * chopDivide)){
            //第三段
            processMid -= (2.0 * chopDivide);
        }else if((chopDivide <= (processMid * 3.0)) && (processMid < 4.0 * chopDivide)){
            //第四段
            processMid -= (3.0 * chopDivide);
        }else if((chopDivide <= (processMid * 4.0)) && (processMid < 5.0 * chopDivide)){
            //第五段
            processMid -= (4.0 * chopDivide);
        }else if((chopDivide <= (processMid * 5.0)) && (processMid < 6.0 * chopDivide)){
            //第六段
            processMid -= (5.0 * chopDivide);
        }else if((chopDivide <= (processMid * 6.0)) && (processMid < 7.0 * chopDivide)){
            //第七段
            processMid -= (6.0 * chopDivide);
        }else if((chopDivide <= (processMid * 7.0)) && (processMid < 8.0 * chopDivide)){
            //第八段
            processMid -= (7.0 * chopDivide);
        }else{
            //第九段
            processMid -= (8.0 * chopDivide);
        }
        processMid *= 1.8;
        // Saved after use so the next call can detect a drop in progress.
        lastProgress = progress;
        return processMid;
    }

    @Override
    protected long getDefaultEffectDuration(){
        return 1000;
    }


}
