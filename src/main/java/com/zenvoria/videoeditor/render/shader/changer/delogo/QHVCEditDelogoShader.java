/*
 * Removes a rectangular logo region by replacing each pixel inside the rectangle with colour
 * interpolated from the rectangle's edges, and passes every other pixel through unchanged.
 * createShader() looks up the four edge uniforms once, and setDelogoAreaInfo() swaps in the area
 * object. prepareShader() copies that object's current edge values into the uniforms on each call,
 * so the uniform locations only hold real values once createShader() has run.
 */
package com.zenvoria.videoeditor.render.shader.changer.delogo;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditDelogDrawer;
import com.qihoo.render.QHVCBaseShader;

public class QHVCEditDelogoShader extends QHVCBaseShader {
    private int mTopLocation;
    private int mLeftLocation;
    private int mBottomLocation;
    private int mRightLocation;
    /**
     * Starts as a fresh area object so prepareShader() has something to read even if
     * setDelogoAreaInfo() is never called.
     */
    private QHVCEditDelogDrawer.DelogoAreaInfo mDelogoAreaInfo = new QHVCEditDelogDrawer.DelogoAreaInfo();
    /**
     * Edges are texture coordinates and the test is strict, so a pixel changes only when left < x
     * < right and bottom < y < top; if top is not above bottom or right is not past left, nothing
     * is touched, which also keeps the divisions off zero. Inside, av weights top against bottom:
     * with top 0.8, bottom 0.6 and y 0.65, av is 0.75, giving 25% top plus 75% bottom colour, and
     * that is averaged with the matching left/right blend.
     */
    private static final String mFragmentShader = "precision highp float;\n" +
            "     varying highp vec2 interp_tc;\n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform float left;\n" +
            "     uniform float right;\n" +
            "     uniform float top;\n" +
            "     uniform float bottom;\n" +
            "\n" +
            "     vec4 Delogo(vec2 tc)\n" +
            "     {\n" +
            "         if (left < tc.x && tc.x < right && bottom < tc.y && tc.y < top)\n" +
            "         {\n" +
            "             vec4 cl = texture2D(rgb_tex, vec2(left, tc.y));\n" +
            "             vec4 ct = texture2D(rgb_tex, vec2(tc.x, top));\n" +
            "             vec4 cr = texture2D(rgb_tex, vec2(right, tc.y));\n" +
            "             vec4 cb = texture2D(rgb_tex, vec2(tc.x, bottom));\n" +
            "             \n" +
            "             float av = (tc.y - top)/(bottom-top);\n" +
            "             float ah = (tc.x - left)/(right-left);\n" +
            "             \n" +
            "             vec4 cv = (1.0-av)*ct + av*cb;\n" +
            "             vec4 ch = (1.0-ah)*cl + ah*cr;\n" +
            "             \n" +
            "             return (cv+ch)*0.5;\n" +
            "         }\n" +
            "         \n" +
            "         return texture2D(rgb_tex, tc);\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         gl_FragColor = Delogo(interp_tc);\n" +
            "     }\n";

    public QHVCEditDelogoShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        if (isCreated())
            return;
        super.createShader();

        mTopLocation = shader.getUniformLocation("top");
        mLeftLocation = shader.getUniformLocation("left");
        mBottomLocation = shader.getUniformLocation("bottom");
        mRightLocation = shader.getUniformLocation("right");
    }


    @Override
    public void prepareShader(int texId, int texWidth, int texHeight) {
        super.prepareShader(texId, texWidth, texHeight);
        GLES20.glUniform1f(mTopLocation, mDelogoAreaInfo.mTop);
        GLES20.glUniform1f(mLeftLocation, mDelogoAreaInfo.mLeft);
        GLES20.glUniform1f(mBottomLocation, mDelogoAreaInfo.mBottom);
        GLES20.glUniform1f(mRightLocation, mDelogoAreaInfo.mRight);
    }

    public void setDelogoAreaInfo(QHVCEditDelogDrawer.DelogoAreaInfo delogoAreaInfo) {
        // Keeps the reference rather than a copy, so later edits to the passed object show up on
        // the next prepareShader().
        this.mDelogoAreaInfo = delogoAreaInfo;
    }
}
