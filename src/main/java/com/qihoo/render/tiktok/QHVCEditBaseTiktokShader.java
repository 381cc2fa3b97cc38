/*
 * Base for time-driven effect shaders: callers set start and current times, and prepareShader
 * turns their difference into the iGlobalTime uniform after the parent's preparation. Subclasses
 * may give a looping duration through getDefaultEffectDuration and reshape the value in
 * reComputeProcess.
 */
package com.qihoo.render.tiktok;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditBaseTiktokShader extends QHVCBaseShader {

    protected long mStartTime;
    protected long mCurrentTime;

    public QHVCEditBaseTiktokShader(String fragmentStr) {
        super(fragmentStr);
    }

    @Override
    public void prepareShader(int tex, int texWidth, int texHeight) {
        super.prepareShader(tex, texWidth, texHeight);

        //QHVCEditByteDanceShader 的字符渲染有额外参数设置，单独实现，不设置 global time
        if (!(this instanceof QHVCEditByteDanceShader)) {
            int globalTime = shader.getUniformLocation("iGlobalTime", false);
            if (globalTime >= 0) {
                float progress;

                if (getDefaultEffectDuration() > 0) {
                    //有默认时长时，进度按该时长循环计算
                    long time = (mCurrentTime - mStartTime) % getDefaultEffectDuration();
                    // For example, with duration 2000 and 4500 elapsed, 4500 % 2000 = 500, so
                    // progress is 0.25.
                    progress = time*1.f/getDefaultEffectDuration();

                } else {
                    // Otherwise the elapsed time is divided by 1000 and never wraps: 2500 gives
                    // 2.5.
                    progress = (mCurrentTime - mStartTime)*1.f/1000;
                }

                progress = reComputeProcess(progress);
                GLES20.glUniform1f(globalTime, progress);
            }
        }
    }

    public void setCurrentTime(long time) {
        mCurrentTime = time;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Identity by default; subclasses override it to remap progress.
     */
    protected float reComputeProcess(float process) {
        return process;
    }

    protected long getDefaultEffectDuration() {
        return 0;
    }

}
