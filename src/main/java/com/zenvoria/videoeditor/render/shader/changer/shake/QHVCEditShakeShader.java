/*
 * Moves, scales and rotates a frame: setShakeParam stores offset, scale, rotation and anchor, and
 * prepareShader uploads them with the frame size after the base preparation. The shader maps each
 * output pixel back to a source pixel in pixel space, so rotation keeps the frame's proportions,
 * then mirrors out-of-range coordinates. createShader caches the uniform locations and is skipped
 * once the program exists.
 */
package com.zenvoria.videoeditor.render.shader.changer.shake;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditShakeShader extends QHVCBaseShader {

    /**
     * Scales, offsets and rotates coordinates in pixel space around the anchor, then mirrors
     * anything outside 0..1. For example, 1.2 maps to 0.8 and -0.3 maps to 0.3. With no offset,
     * scale 1 and rotation 0 the output equals the input.
     */
    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform vec2 uOffset;\n" +
            "uniform vec2 uScale;\n" +
            "uniform float uRotate;\n" +
            "uniform vec2 uAnchor;\n" +


            "vec4 customShake(sampler2D inputImage,vec2 interp_tc,float offsetX, float offsetY, float scaleX, float scaleY, " +
            "float rotate, float anchorX, float anchorY)\n" +
            "{\n" +
            "    vec2 tc = interp_tc;\n" +
            "    \n" +
            "    vec2 scale = vec2(1.0/scaleX, 1.0/scaleY);\n" +
            "    vec2 offset = vec2(-offsetX, offsetY);\n" +
            "\n" +
            "    vec2 who = iResolution;\n" +
            "    vec2 center = vec2(who.x * anchorX, who.y * anchorY);\n" +
            "\n" +
            "    float c = cos(rotate);\n" +
            "    float s = sin(rotate);\n" +
            "\n" +
            "    vec2 newtc = mat2(vec2(c, s), vec2(-s, c)) * ((who * tc - center + offset * who) * scale) + center;\n" +
            "    newtc = newtc/who;\n" +
            "    newtc = mod(newtc, 2.0);\n" +
            "    newtc = min(newtc, 2.0 - newtc);\n" +
            "    \n" +
            "    vec4 color = texture2D(inputImage, newtc);\n" +
            "    return color;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customShake(rgb_tex, interp_tc,uOffset.x,uOffset.y,uScale.x,uScale.y,uRotate,uAnchor.x,uAnchor.y);\n" +
            " }\n";


    int mResolutionLocation;
    private int mOffsetLocation;
    private int mScaleLocation;
    private int mRotateLocation;
    private int mAnchorLocation;
    /**
     * Under these defaults the mapping leaves the frame untouched, so drawing before any
     * setShakeParam changes nothing.
     */
    private float[] mOffset = {0, 0};
    /**
     * The shader divides by these, so 2 samples half the frame around the anchor and shows it
     * zoomed in 2x, while 0 divides by zero.
     */
    private float[] mScale = {1, 1};
    private float mRotate = 0;
    /**
     * An anchor of 0.5 on a 1920x1080 frame puts the pivot at pixel (960, 540).
     */
    private float[] mAnchor = {0.5f, 0.5f};
    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        // The program must be built first, because the lookups below read locations from it.
        super.createShader();
        mResolutionLocation = shader.getUniformLocation("iResolution");
        mOffsetLocation = shader.getUniformLocation("uOffset");
        mScaleLocation = shader.getUniformLocation("uScale");
        mRotateLocation = shader.getUniformLocation("uRotate");
        mAnchorLocation = shader.getUniformLocation("uAnchor");
    }


    public QHVCEditShakeShader() {
        super(mFragmentShader);

    }
    @Override
    public void prepareShader(int textureId, int width, int height) {
        // The uniform calls below apply to the current program, so they follow the base
        // preparation.
        super.prepareShader(textureId, width, height);

        int resolutionLocation = shader.getUniformLocation("iResolution");
        float[] resolutionValue = new float[2];
        // Sent in pixels rather than 0..1, so the shader can rotate a non-square frame without
        // stretching it.
        resolutionValue[0] = width;
        resolutionValue[1] = height;
        GLES20.glUniform2fv(resolutionLocation, 1, resolutionValue, 0);
        // The shader negates x but not y: with offsetX 0.1 each output pixel samples 0.1 of a
        // width to its left, moving the picture right, while a positive offsetY samples toward
        // higher texture y.
        GLES20.glUniform2fv(mOffsetLocation, 1, mOffset, 0);
        GLES20.glUniform2fv(mScaleLocation, 1, mScale, 0);
        GLES20.glUniform1f(mRotateLocation, mRotate);
        GLES20.glUniform2fv(mAnchorLocation, 1, mAnchor, 0);
    }

    /**
     * Offsets are fractions of the frame, rotation is in radians and the anchor is a 0..1 point.
     * The values reach the shader at the next prepareShader.
     */
    public void setShakeParam(float offsetX, float offsetY, float scaleX, float scaleY, float rotate, float anchorX, float anchorY) {
        mOffset = new float[]{offsetX, offsetY};
        mScale = new float[]{scaleX, scaleY};
        mRotate = rotate;
        mAnchor = new float[]{anchorX, anchorY};
    }


}
