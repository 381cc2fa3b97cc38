/*
 * Character-mosaic effect: the frame is split into small cells, and each cell's average brightness
 * picks one tile from an 8×8 grid image. That tile is drawn in the cell in greyscale. The grid
 * image is loaded from the path given to setCharacterPath the first time createShader runs.
 * prepareShader binds it to unit 1 together with the frame and cell sizes, and releaseShader
 * deletes it. The base class does not set iGlobalTime for this class.
 */
package com.qihoo.render.tiktok;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

public class QHVCEditByteDanceShader extends QHVCEditBaseTiktokShader {
    /**
     * Holds the single texture made from the grid image; null until createShader loads one and
     * again after releaseShader.
     */
    private int[] textures;
    private String mPath;
    private int mCharacterWidth;
    private int mCharacterHeight;

    public QHVCEditByteDanceShader() {
        super(fragmentStr);
    }

    /**
     * Must be set before createShader, the only place the path is read.
     */
    public void setCharacterPath(String path) {
        mPath = path;
    }

    @Override
    public void prepareShader(int tex, int texWidth, int texHeight) {
        super.prepareShader(tex, texWidth, texHeight);
        // Without a loaded image none of the extra uniforms is set.
        if (textures != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            int extra_rgb_tex = shader.getUniformLocation("extra_rgb_tex");
            // extra_rgb_tex receives the unit index 1, not the texture name.
            GLES20.glUniform1i(extra_rgb_tex, 1);
            int uniformResolution = shader.getUniformLocation("iResolution");
            GLES20.glUniform2fv(uniformResolution, 1, new float[]{texWidth, texHeight}, 0);
            int extResolution = shader.getUniformLocation("iExtraResolution");
            // Cell size in pixels: 60 cells across, each 9/16 as tall as wide, so a 1080-wide
            // frame gives 18 by 10.125.
            float extWidth = texWidth / 60f;
            float extHeight = extWidth * 9f / 16f;
            GLES20.glUniform2fv(extResolution, 1, new float[]{extWidth, extHeight}, 0);

        }
    }

    @Override
    public void createShader() {
        // Repeated calls return early, so the grid texture is loaded at most once per created
        // shader.
        if (isCreated()) {
            return;
        }
        super.createShader();
        // An empty or null path leaves textures null, which turns off the extra uniforms.
        if (!TextUtils.isEmpty(mPath)) {
            textures = new int[1];
            // Unit 1 is made active before the texture is generated, the same unit prepareShader
            // binds it to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            Bitmap bitmap = QHVCEditImagePool.loadImage(mPath);
            textures[0] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, bitmap);
            mCharacterWidth = bitmap.getWidth();
            mCharacterHeight = bitmap.getHeight();
        }

    }

    @Override
    public void releaseShader() {
        // Nulling the array makes a second release skip the delete.
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }

        super.releaseShader();
    }

    /**
     * Each fragment finds its cell origin by removing the remainder of its pixel position. It
     * averages four samples inside the cell, the last two with offsets shrunk by 0.6 and 0.8, and
     * weighs them 0.3/0.6/0.1 into brightness. A curve darkens values below 0.5 and lifts those
     * above. The value, scaled to 0..63, picks column b % 8 and row 7 - b / 8, with tcFract
     * placing the pixel inside that tile. For example, 0.75 becomes 0.5^(1/5)·0.5+0.5 ≈ 0.935;
     * times 64 gives 59, so column 3, row 0. The tile's red channel, raised to 1 + (1 -
     * brightness)·0.5, is the grey output.
     */
    private static final String fragmentStr =
            "precision mediump float; //指定默认精度\n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform sampler2D extra_rgb_tex;\n" +
                    "uniform float iGlobalTime;\n" +
                    "uniform vec2 iResolution;\n" +
                    "uniform vec2 iExtraResolution;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    \n" +
                    "    \n" +
                    "    float widthVideo = iResolution.x;\n" +
                    "    float heightVideo = iResolution.y;\n" +
                    "    float widthLetter = iExtraResolution.x;\n" +
                    "    float heightLetter = iExtraResolution.y;\n" +
                    "    \n" +
                    "    vec2 tcVideoOrigin = vec2(interp_tc.x * widthVideo, interp_tc.y * heightVideo);\n" +
                    "    \n" +
                    "    vec2 tcReminder = vec2(fract(tcVideoOrigin.x / widthLetter) * widthLetter, fract(tcVideoOrigin.y / heightLetter) * heightLetter);\n" +
                    "    vec2 tcFract = vec2(fract(tcVideoOrigin.x / widthLetter), fract(tcVideoOrigin.y / heightLetter));\n" +
                    "    \n" +
                    "    vec2 scale = vec2(widthVideo / widthLetter, heightVideo / heightLetter);\n" +
                    "    vec2 tcScale = vec2(interp_tc.x * scale.x, interp_tc.y * scale.y);\n" +
                    "    vec2 tcPixelOrigin = tcVideoOrigin - tcReminder;\n" +
                    "    \n" +
                    "    vec2 tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.25), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                    "    vec4 colorScale = texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                    "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.75), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                    "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                    "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.25) * 0.6, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                    "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                    "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.75) * 0.8, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                    "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                    "    \n" +
                    "    colorScale = clamp((colorScale*0.25), vec4(0.0), vec4(1.0));\n" +
                    "    \n" +
                    "    float brightnessOrigin = clamp(dot(colorScale.rgb, vec3(0.3, 0.6, 0.1)), 0.0, 1.0);\n" +
                    "    float brightness = brightnessOrigin;\n" +
                    "    float pow_value = 3.3;\n" +
                    "    if (brightness < 0.5)\n" +
                    "    {\n" +
                    "        brightness = pow(brightness * 2.0, pow_value) * 0.5;\n" +
                    "    }\n" +
                    "    else\n" +
                    "    {\n" +
                    "        brightness = pow((brightness - 0.5) * 2.0, 1.0 / 5.0) * 0.5+0.5;\n" +
                    "    }\n" +
                    "\n" +
                    "    int brightness_integer = int(clamp((brightness*64.0), 0.0, 63.0));\n" +
                    "    int brightness_h =  (brightness_integer / 8);\n" +
                    "    int brightness_w = (brightness_integer - brightness_h * 8);\n" +
                    "    \n" +
                    "    vec2 tcNew = vec2((float(brightness_w) + tcFract.x) / 8.0, (float(7 - brightness_h) + tcFract.y) / 8.0);\n" +
                    "    vec4 colorLetter = texture2D(extra_rgb_tex, tcNew);\n" +
                    "    colorLetter.rgb = vec3(clamp(pow(colorLetter.r, 1.0 + (1.0 - brightness) * 0.5), 0.0, 1.0));\n" +
                    "    \n" +
                    "    gl_FragColor = colorLetter;\n" +
                    "}\n";
}
