/*
 * Distorts a frame with a jittery horizontal wave driven by progress through a time span. Callers
 * set the current, start and end times, and prepareShader turns them into a fraction sent as the
 * one uniform. The shader squeezes coordinates into a 0.03..0.97 window and adds a pseudo-random
 * jitter that changes with progress. It then adds two horizontal sine waves whose phases advance
 * with progress and mirrors anything outside 0..1.
 */
package com.zenvoria.videoeditor.render.shader.changer.wiggle;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.qihoo.render.QHVCBaseShader;

public class QHVCEditWiggleShader extends QHVCBaseShader {


    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "float random(vec2 st)\n" +
            " {\n" +
            "     return fract(sin(dot(st, vec2(12.9898,78.233)))* 43758.5453123);\n" +
            " }\n" +
            " \n" +
            " vec2 earthQuake(vec2 tc, float maxOffset, float prog)\n" +
            " {\n" +
            "     vec2 uv2Random = vec2(random(vec2(0.25) + prog), -random(vec2(0.75) + prog));\n" +
            "     float scale = 1.0 - 2.0 * maxOffset;\n" +
            "     return maxOffset + scale * tc + uv2Random*0.07;\n" +
            " }\n" +
            " \n" +
            " vec2 wiggle(vec2 tc, float a, float omega, float phi)\n" +
            " {\n" +
            "     float angle = 6.2831853 * (omega * tc.y + phi);\n" +
            "     return vec2(tc.x + a * sin(angle), tc.y);\n" +
            " }\n" +
            " \n" +
            "vec4 customWiggle(sampler2D inputImage,vec2 tc,float prog)\n" +
            " {\n" +
            "     vec2 tcn = earthQuake(tc, 0.03, prog);\n" +
            "     tcn = wiggle(tcn, 0.05, 2.0, prog*8.3);\n" +
            "     tcn = wiggle(tcn, 0.025, 5.0, prog*5.7);\n" +
            "     tcn = mod(tcn, 2.0);\n" +
            "     tcn = min(tcn, 2.0 - tcn);\n" +
            "     \n" +
            "     vec4 color = texture2D(inputImage, tcn);\n" +
            "     return color;\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customWiggle(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n";


    /**
     * Only its distance from the start, relative to the span, is used, so it must share the start
     * and end times' units.
     */
    protected long mCurrentTime;

    protected long mStartTime;

    protected long mEndTime;

    /**
     * Location of iGlobalTime, which receives progress rather than a clock time.
     */
    int mGlobalTimeLocation;
    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        // Cached once; later createShader calls return before reaching this.
        mGlobalTimeLocation = shader.getUniformLocation("iGlobalTime");
    }


    public QHVCEditWiggleShader() {
        super(mFragmentShader);

    }
    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);

        // Stays 0 when the span is empty or reversed, which also avoids dividing by zero.
        float progress = 0;
        if (mEndTime - mStartTime > 0) {
            // For start 1000, end 3000 and current 2000 this gives 0.5; a current time outside the
            // span gives a value below 0 or above 1, passed on unclamped.
            progress = (mCurrentTime - mStartTime) * 1.0f / (mEndTime - mStartTime);
        }
        // Logs on every prepared frame.
        QHVCEditLogger.i("QHVCEditWiggleShader", "progress:" + progress + " mEndTime:" + mEndTime + " mStartTime:" + mStartTime);

        GLES20.glUniform1f(mGlobalTimeLocation, progress);
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }
}
