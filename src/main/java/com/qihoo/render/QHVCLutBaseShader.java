/*
 * Applies a colour lookup table. Each source pixel's colour is remapped through a LUT image whose
 * blocks each hold one blue level, and the result is blended with the original by an intensity.
 * createShader loads the LUT image once from the path given to setLutInfo, so that path counts
 * only if it is set before the program is built; releaseShader deletes the texture. The block
 * count, LUT width and intensity are uploaded on every prepareShader, so changes to them apply on
 * the next draw.
 */
package com.qihoo.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

public class QHVCLutBaseShader extends QHVCBaseShader {
    // 默认lut图像是8x8个block、512x512的正方形图像
    private String mPath;
    private int mLutWidth = 512;
    private int mBlockCountPerRow = 8;
    /**
     * Holds the single LUT texture, or null when no path was set or after release.
     */
    private int[] textures;

    protected float mIntensity = 1.0f;
    protected int mExtRGBTexLoc;
    private int mBlockCountPerRowLoc;
    private int mLutWidthLoc;
    private int mIntensityLoc;
    /**
     * For blockCountPerRow 8, lutWidth 512 and blue 0.5, blueColor = 0.5 * 63 = 31.5. The lower
     * block is 31, at column 7 and row 3, and the upper block is 32, at column 0 and row 4. Red
     * and green choose the spot inside each block, inset by half a texel, and the two samples are
     * mixed by fract 0.5.
     */
    private static final String mFragmentShader =
            "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex;\n" +
            "uniform float blockCountPerRow;\n" +
            "uniform float intensity;\n" +
            "uniform float lutWidth;\n" +
            "void main()\n" +
            "{\n" +
                "\n" +
                "     highp vec4 textureColor = texture2D(rgb_tex, interp_tc);\n" +
                "\n" +
                "     highp float blueColor = textureColor.b * (blockCountPerRow*blockCountPerRow - 1.0);\n" +
                "\n" +
                "     highp vec2 quad1;\n" +
                "     quad1.y = floor(floor(blueColor) / blockCountPerRow);\n" +
                "     quad1.x = floor(blueColor) - (quad1.y * blockCountPerRow);\n" +
                "\n" +
                "     highp vec2 quad2;\n" +
                "     quad2.y = floor(ceil(blueColor) / blockCountPerRow);\n" +
                "     quad2.x = ceil(blueColor) - (quad2.y * blockCountPerRow);\n" +
                "\n" +
                "     highp vec2 texPos1;\n" +
                "     texPos1.x = (quad1.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
                "     texPos1.y = (quad1.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n" +
                "\n" +
                "     highp vec2 texPos2;\n" +
                "     texPos2.x = (quad2.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
                "     texPos2.y = (quad2.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n" +
                "\n" +
                "     lowp vec4 newColor1 = texture2D(ext_rgb_tex, texPos1);\n" +
                "     lowp vec4 newColor2 = texture2D(ext_rgb_tex, texPos2);\n" +
                "\n" +
                "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
                "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
                "\n" +
            "}\n";



    public QHVCLutBaseShader() {
        super(mFragmentShader);
    }

    public QHVCLutBaseShader(String shaderStr) {
        super(shaderStr);
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        // The image is loaded only here, so a path changed after the program exists is not read
        // until releaseShader and a new createShader.
        if (!TextUtils.isEmpty(mPath)) {
            textures = new int[1];
            Bitmap bitmap = QHVCEditImagePool.loadImage(mPath);
            textures[0] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, bitmap);
        }



        mExtRGBTexLoc = shader.getUniformLocation("ext_rgb_tex");
        mBlockCountPerRowLoc = shader.getUniformLocation("blockCountPerRow");
        mLutWidthLoc = shader.getUniformLocation("lutWidth");
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    @Override
    public void releaseShader() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        super.releaseShader();
    }

    @Override
    public void prepareShader(int texture, int width, int height) {
        super.prepareShader(texture, width, height);
        // Without a loaded LUT texture this binding is skipped, and only the scalar uniforms are
        // set.
        if (textures != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glUniform1i(mExtRGBTexLoc, 1);
        }

        GLES20.glUniform1f(mIntensityLoc, mIntensity);
        // The shader declares these as float uniforms, hence the conversion from int.
        GLES20.glUniform1f(mBlockCountPerRowLoc, mBlockCountPerRow * 1.0f);
        GLES20.glUniform1f(mLutWidthLoc, mLutWidth * 1.0f);
    }

    public void setLutInfo(String path, int blockCountPerRow, int lutWidth) {
        mPath = path;
        mBlockCountPerRow = blockCountPerRow;
        mLutWidth = lutWidth;
    }


    /**
     * 设置强度
     * @param intensity  0到1
     */
    public void setIntensity(float intensity) {
        // Values outside the range are clamped; for example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
        if (intensity > 1.0) {
            intensity = 1.0f;
        }
        if (intensity < 0) {
            intensity = 0.0f;
        }
        mIntensity = intensity;
    }
}
