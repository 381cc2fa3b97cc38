/*
 * Produces a Ken Burns pan-and-zoom by sampling the frame through a scale and offset that move
 * linearly from a start pair to an end pair. The setters store the timing and the from/to values,
 * and createShader() caches the uniform locations once. On every call, prepareShader() turns the
 * stored times into a progress fraction and uploads it along with the six endpoints, so any change
 * takes effect on the next prepareShader().
 */
package com.zenvoria.videoeditor.render.shader.changer.kenburns;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditKenburnsShader extends QHVCBaseShader {

    /**
     * newUV divides the centred coordinate by scale and then subtracts the offset: at scale 2 with
     * zero offset, uv (1,1) samples (0.75,0.75), so scales above 1 zoom in, and a positive offset
     * moves sampling toward lower coordinates.
     */
    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float fromScale;\n" +
            "uniform float toScale;\n" +
            "uniform float fromX;\n" +
            "uniform float toX;\n" +
            "uniform float fromY;\n" +
            "uniform float toY;\n" +
            "vec4 customKenburns(sampler2D inputImage,vec2 interp_tc, float progress,\n" +
            "                           float fromScale, float toScale,\n" +
            "                           float fromX, float toX,\n" +
            "                           float fromY, float toY)\n" +
            " {\n" +
            "     vec2 uv = interp_tc;\n" +
            "     float scale = mix(fromScale, toScale, progress);\n" +
            "     vec2 offset = mix(vec2(fromX, fromY), vec2(toX, toY), progress);\n" +
            "     vec2 newUV = (uv - vec2(0.5)) / scale  + vec2(0.5) - offset;\n" +
            "     vec4 newPixel = texture2D(inputImage, newUV);\n" +
            "     return newPixel;\n" +
            " }\n" +
            "void main() {\n" +
            "     gl_FragColor = customKenburns(rgb_tex, interp_tc,iGlobalTime,fromScale,toScale,fromX,toX,fromY,toY);\n" +
            " }\n";

    protected long mCurrentTime;
    protected long mStartTime;
    protected long mEndTime;
    /**
     * Receives the progress fraction computed in prepareShader(), not a time value.
     */
    int mGlobalTimeLocation;

    int mFromScaleLocation;
    int mToScaleLocation;
    int mFromXLocation;
    int mToXLocation;
    int mFromYLocation;
    int mToYLocation;

    float mFromScale;
    float mToScale;
    float mFromX;
    float mToX;
    float mFromY;
    float mToY;

    public QHVCEditKenburnsShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        if (isCreated())
            return;
        super.createShader();
        mGlobalTimeLocation  = shader.getUniformLocation("iGlobalTime");
        mFromScaleLocation  = shader.getUniformLocation("fromScale");
        mToScaleLocation  = shader.getUniformLocation("toScale");
        mFromXLocation  = shader.getUniformLocation("fromX");
        mToXLocation  = shader.getUniformLocation("toX");
        mFromYLocation  = shader.getUniformLocation("fromY");
        mToYLocation  = shader.getUniformLocation("toY");
    }

    @Override
    public void prepareShader(int texId, int texWidth, int texHeight) {
        super.prepareShader(texId, texWidth, texHeight);
        // Progress stays 0 when end is not after start, which avoids a division by zero. Otherwise
        // the 1.0f multiply makes the division floating-point, so start 1000, end 3000 and current
        // 1500 give 0.25 rather than integer 0. The result is not clamped, so times outside the
        // range extrapolate the mix.
        float progress = 0.0f;
        if ((mEndTime-mStartTime)>0) {
            progress = (mCurrentTime - mStartTime) * 1.0f / (mEndTime-mStartTime);
        }

        GLES20.glUniform1f(mGlobalTimeLocation, progress);
        GLES20.glUniform1f(mFromScaleLocation, mFromScale);
        GLES20.glUniform1f(mToScaleLocation, mToScale);
        GLES20.glUniform1f(mFromXLocation, mFromX);
        GLES20.glUniform1f(mToXLocation, mToX);
        GLES20.glUniform1f(mFromYLocation, mFromY);
        GLES20.glUniform1f(mToYLocation, mToY);
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime  = currentTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime =startTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setFromToInfo(float fromScale,float toScale,float fromX,float toX,float fromY,float toY) {
        this.mFromScale = fromScale;
        this.mToScale = toScale;
        this.mFromX = fromX;
        this.mToX = toX;
        this.mFromY = fromY;
        this.mToY = toY;
    }
}
