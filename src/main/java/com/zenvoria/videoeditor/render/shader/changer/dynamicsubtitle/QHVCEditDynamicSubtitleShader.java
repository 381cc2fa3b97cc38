/*
 * Overlays a subtitle image produced by a native library onto each video frame. createShader()
 * creates the native handle and releaseShader() destroys it. In between, the font and subtitle
 * path setters configure that handle, and prepareShader() asks it for a texture at the current
 * time offset and binds it as the second sampler for the alpha blend.
 */
package com.zenvoria.videoeditor.render.shader.changer.dynamicsubtitle;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditDynamicSubtitleShader extends QHVCBaseShader {

    /**
     * The overlay's alpha sets the mix: alpha 0.25 keeps 75% of the frame and adds 25% of the
     * subtitle colour, and output alpha is fixed at 1.
     */
    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex;\n" +
            "void main() {\n" +
            "     vec4 src1 = texture2D(rgb_tex,interp_tc);\n" +
            "     vec4 src2 = texture2D(ext_rgb_tex,interp_tc);\n" +
            "     gl_FragColor = vec4(src1.rgb*(1.0 - src2.a) + src2.rgb*src2.a,1.0);\n" +
            " }\n";

    private int mExtRGBTEXLoc;
    /**
     * Holds 0 until createShader() runs, so setFontDir() and setASSPath() only reach a created
     * native instance when called after it.
     */
    private long handle;
    private int mScale = 4;
    private long mCurrentTime;
    private long mStartTime;
    private long mEndTime;
    private String mASSPath;
    private String mFontDir;

    static {
        System.loadLibrary("videoeditor");
    }
    public QHVCEditDynamicSubtitleShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        if (isCreated())
            return;
        super.createShader();
        handle = createLibAss();
        mExtRGBTEXLoc = shader.getUniformLocation("ext_rgb_tex");
    }

    @Override
    public void releaseShader() {
        super.releaseShader();
        destrotyLibAss(handle);
    }

    @Override
    public void prepareShader(int texId, int texWidth, int texHeight) {
        super.prepareShader(texId, texWidth, texHeight);
        // Subtitle overlay is rendered at reduced resolution and bound to texture unit 1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Integer division sizes the request, so 1920x1080 at scale 4 asks for 480x270; the time
        // passed is relative to mStartTime.
        int assTexId = getTextId(handle, texWidth/mScale, texHeight/mScale,mCurrentTime - mStartTime);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,assTexId);
        GLES20.glUniform1i(mExtRGBTEXLoc, 1);
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime =startTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setFontDir(String fontDir) {
        setLibAssFontDir(handle, fontDir);
    }

    public void setASSPath(String assPath) {
        setLibAssPath(handle, assPath);
    }

    public void setScale(int scale) {
        // Values under 1 fall back to the default of 4 and values over 10 are capped, so 0 becomes
        // 4 and 12 becomes 10.
        if(scale < 1) {
            scale = 4;
        }
        if(scale > 10) {
            scale = 10;
        }
        this.mScale = scale;
    }

    private native long createLibAss();
    private native void destrotyLibAss(long handle);
    private native void setLibAssFontDir(long handle, String path);
    private native void setLibAssPath(long handle, String path);
    private native int getTextId(long handle, int width, int height, long time);
}
