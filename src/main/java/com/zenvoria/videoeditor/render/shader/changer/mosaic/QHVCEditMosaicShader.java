/*
 * Pixelates a rectangular region of a texture with the fragment shader below. setParam stores the
 * region and intensity, and createShader looks up the six uniform locations once. Each
 * prepareShader call records the current texture size, derives the block width and aspect ratio
 * from it, and uploads all six uniforms. Pixels outside the region pass through unchanged, and so
 * does every pixel when the block width is near zero.
 */
package com.zenvoria.videoeditor.render.shader.changer.mosaic;

import android.opengl.GLES20;

import com.qihoo.render.QHVCBaseShader;

public class QHVCEditMosaicShader extends QHVCBaseShader {


    public QHVCEditMosaicShader() {

        super(fragment);
    }

    @Override
    public void createShader() {
        if(isCreated()) return;
        super.createShader();
        // These lookups read the program built by super.createShader, so they must come after it.
        fractionalWidthOfPixelLocation = shader.getUniformLocation("fractionalWidthOfPixel");
        aspectRatioLocation = shader.getUniformLocation("aspectRatio");
        xLocation = shader.getUniformLocation("x");
        widthLocation = shader.getUniformLocation("width");
        yLocation = shader.getUniformLocation("y");
        heightLocation = shader.getUniformLocation("height");
    }

    private float canvasWidth = 720;

    private float canvasHeight = 1280;

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        // The size must be stored before the two helpers run, since both of them read it.
        canvasWidth  = width;
        canvasHeight = height;
        calculateFractionalWidthOfPixel(mIntensity);
        setAspectRatio();
        GLES20.glUniform1f(fractionalWidthOfPixelLocation, fractionalWidthOfPixel);
        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
        GLES20.glUniform1f(xLocation, x);
        GLES20.glUniform1f(yLocation, y);
        GLES20.glUniform1f(widthLocation, this.width);
        GLES20.glUniform1f(heightLocation, this.height);

    }

    //强度值
    private float mIntensity = 1.0f;

    private float fractionalWidthOfPixel;
    private float aspectRatio;
    /**
     * The region fields are in texture coordinates and are compared directly with interp_tc in the
     * shader: x to x+width horizontally, y to y+height vertically.
     */
    private float x = 0.5f;
    private float width = 0.8f;
    private float y = 0.0f;
    private float height = 0.5f;

    private int fractionalWidthOfPixelLocation;
    private int aspectRatioLocation;
    private int xLocation;
    private int widthLocation;
    private int yLocation;
    private int heightLocation;

    private static final String fragment =
            "precision highp float; \n" +
                    "\n" +
                    "varying highp vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "\n" +
                    "uniform highp float fractionalWidthOfPixel;\n" +
                    "uniform highp float aspectRatio;\n" +
                    "uniform highp float x;\n" +
                    "uniform highp float width;\n" +
                    "uniform highp float y;\n" +
                    "uniform highp float height;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "vec4 color = texture2D(rgb_tex, interp_tc);\n" +
                    "if (fractionalWidthOfPixel > 0.0001)\n" +
                    "{\n" +
                    "if (x <= interp_tc.x && (x + width) >= interp_tc.x && (y + height) >= interp_tc.y && y <= interp_tc.y)\n" +
                    "{\n" +
                    "highp vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
                    "highp vec2 samplePos = interp_tc - mod(interp_tc, sampleDivisor) + 0.5 * sampleDivisor;\n" +
                    "color = texture2D(rgb_tex, samplePos);\n" +
                    "}\n" +
                    "\n" +
                    "}\n" +
                    "\n" +
                    "gl_FragColor = color;\n" +
                    "}\n";

    /**
     * 计算马赛克块宽度（相对画布宽度的比例）
     *
     * @param mosaicSize 强度值
     */
    private void calculateFractionalWidthOfPixel(float mosaicSize) {
        // Block width is 40 pixels times the intensity, expressed as a fraction of the width. At
        // 720 wide and intensity 1 this gives 40 / 720 ≈ 0.0556. An intensity of zero or below
        // falls under the shader's 0.0001 threshold and turns the effect off.
        fractionalWidthOfPixel = 40 * mosaicSize / canvasWidth;
    }

    private void setAspectRatio() {
        // The shader divides the block width by this value, so blocks stay square in pixels. For
        // example, 1280 / 720 ≈ 1.778 turns 0.0556 into 0.03125, which is 40 of 1280 pixels.
        aspectRatio = canvasHeight / canvasWidth;
    }

    public void setParam(float x, float y, float width, float height, float intensity) {
        // Values are stored without checks and reach the GPU only on the next prepareShader call.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.mIntensity = intensity;
    }
}
