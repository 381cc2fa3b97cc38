package com.zenvoria.videoeditor.render.shader.changer.shake;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditShakeShader extends QHVCBaseShader {

    /**
     * Scales, offsets and rotates coordinates in pixel space around the anchor, then mirrors
     * anything outside 0..1. For example, 1.2 maps to 0.8 and -0.3 maps to 0.3. With the arguments
     * in main (no offset, scale 1, rotation 0) the output equals the input.
     */
    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform vec2 iResolution;\n" +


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
            "     gl_FragColor = customShake(rgb_tex, interp_tc,0.,0.,1.,1.,0.0,0.5,0.5);\n" +
            " }\n";


    int mResolutionLocation;
    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        // The shader field is only set once the base class has created the program.
        mResolutionLocation = shader.getUniformLocation("iResolution");
    }


    public QHVCEditShakeShader() {
        super(mFragmentShader);

    }
    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);

        int resolutionLocation = shader.getUniformLocation("iResolution");
        // Resolution is in pixels. The shader divides by it, so zero width or height breaks the
        // coordinate mapping.
        float[] resolutionValue = new float[2];
        resolutionValue[0] = width;
        resolutionValue[1] = height;
        GLES20.glUniform2fv(resolutionLocation, 1, resolutionValue, 0);
    }


}
