/*
 * Adds film grain. setCurrentTime stores the playback time, and prepareShader sends it in seconds
 * as the time uniform. The fragment shader hashes each texel position together with that time into
 * a noise value. The noise is added equally to R, G and B, scaled by intensity, and the result is
 * clamped to 0..1.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

/**
 * Adds grey noise of up to +-0.15 * intensity per pixel, a new pattern for every time set. 0 leaves
 * the image unchanged.
 */
public class QHVCEditFilmGrainShader extends QHVCEditBaseQualityShader {

    private int timeLoc;
    private long mCurrentTime;

    public QHVCEditFilmGrainShader()
    {
        super(fragmentStr);
    }

    @Override
    public void createShader()
    {
        // Returning early keeps timeLoc from being looked up again for a program already built.
        if(isCreated()) return;
        super.createShader();
        timeLoc = shader.getUniformLocation("time");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        // Seconds, wrapped every 100 s so the float keeps its precision.
        GLES20.glUniform1f(timeLoc, (mCurrentTime % 100000) / 1000f);
    }

    /**
     * Time in milliseconds, as the drawer passes it.
     */
    public void setCurrentTime(long time)
    {
        // Stored as given. At the next prepareShader, 123456 ms is sent as 23.456 s, since %
        // 100000 drops whole 100 s spans.
        mCurrentTime = time;
    }

    private static final String fragmentStr = "precision highp float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "uniform float time;\n" +
            "float noise(vec2 p) {\n" +
            "    return fract(sin(dot(p, vec2(17.13, 91.77)) + time * 7.31) * 24634.6345);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float grain = (noise(interp_tc * 1024.0) - 0.5) * 0.3 * intensity;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + grain, 0.0, 1.0), color.a);\n" +
            "}\n";
}
