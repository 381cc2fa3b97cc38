/*
 * Shared base for effects driven by one intensity value. createShader looks up the "intensity"
 * uniform once, prepareShader uploads mIntensity after the base setup, and setIntensity clamps its
 * input to 0..1.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditBaseQualityShader extends QHVCBaseShader {

    private int mIntensityLoc;
    //强度值
    protected float mIntensity;

    public QHVCEditBaseQualityShader(String fragment)
    {
        super(fragment);
    }

    public QHVCEditBaseQualityShader()
    {

    }

    @Override
    public void createShader() {
        if(isCreated()) return;
        super.createShader();
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        GLES20.glUniform1f(mIntensityLoc, mIntensity);
    }

    public void setIntensity(float intensity)
    {
        this.mIntensity = intensity;
        // Clamps the input, so 1.4 becomes 1.0 and -0.2 becomes 0.0. Subclasses can still write
        // mIntensity directly, since it is protected.
        if(mIntensity < 0.0)
        {
            mIntensity = 0.0f;
        }
        if(mIntensity > 1.0)
        {
            mIntensity = 1.0f;
        }
    }
}
