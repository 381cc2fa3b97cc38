/*
 * Grades a frame through one or two lookup-table textures. setLutInfo records the paths and
 * layout, createShader builds the program and loads the LUT images, and prepareShader binds them
 * before each draw. Whether textures2 is null is the single switch between one and two LUTs, both
 * in Java and, through the twoLuts uniform, in the shader. releaseShader frees the second texture,
 * then hands over to the base class.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.qihoo.render.QHVCLutBaseShader;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * LUT grading with one or two LUT images, tiled as in QHVCLutBaseShader. With two, intensity 0.5
 * leaves the image unchanged and each half mixes in one LUT, fully at the end: 0.25 is half of
 * the first LUT, 1 all of the second. With one, intensity is its weight (0 unchanged).
 */
public class QHVCEditQualityLutShader extends QHVCLutBaseShader {
    private String mPath2;
    /**
     * Null in one-LUT mode; otherwise holds the single texture name of the second LUT.
     */
    private int[] textures2;
    private int mExtRGBTex2Loc;
    private int mTwoLutsLoc;

    /**
     * With blockCountPerRow 8 and lutWidth 512 the shader sees 64 blue slices. Blue 0.5 gives
     * slice 31.5, mixing tile 31 at (0.875, 0.375) and tile 32 at (0, 0.5) equally. Inside a tile,
     * red and green span 0.5/512 to 0.125 - 0.5/512.
     */
    public QHVCEditQualityLutShader() {
        super(fragmentStr);
    }

    /**
     * Like setLutInfo(path, blockCountPerRow, lutWidth); a null or empty path2 means one LUT.
     * Both paths apply at the next createShader.
     */
    public void setLutInfo(String path, String path2, int blockCountPerRow, int lutWidth) {
        // The shader reads both LUTs with the same blockCountPerRow and lutWidth, so the second
        // must share the first's layout.
        setLutInfo(path, blockCountPerRow, lutWidth);
        mPath2 = path2;
    }

    @Override
    public void createShader() {
        // The early return means a path set after creation is not loaded by this call.
        if (isCreated()) {
            return;
        }
        super.createShader();
        if (!TextUtils.isEmpty(mPath2)) {
            // The second texture is made only for a non-empty path; otherwise textures2 stays
            // null.
            Bitmap bitmap = QHVCEditImagePool.loadImage(mPath2);
            textures2 = new int[]{QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, bitmap)};
        }
        mExtRGBTex2Loc = shader.getUniformLocation("ext_rgb_tex2");
        mTwoLutsLoc = shader.getUniformLocation("twoLuts");
    }

    @Override
    public void releaseShader() {
        // Nulling textures2 makes a repeated release skip the delete and makes prepareShader use
        // one LUT.
        if (textures2 != null) {
            GLES20.glDeleteTextures(textures2.length, textures2, 0);
            textures2 = null;
        }
        super.releaseShader();
    }

    @Override
    public void prepareShader(int texture, int width, int height) {
        super.prepareShader(texture, width, height);
        // Unit 2, as the source frame holds unit 0 and the first LUT unit 1.
        if (textures2 != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures2[0]);
            GLES20.glUniform1i(mExtRGBTex2Loc, 2);
        }
        // Without a second LUT, ext_rgb_tex2 is left unbound; only the two-LUT branch samples it.
        // With two LUTs, intensity 0.25 and 0.75 both give weight 0.5, the first from the first
        // LUT and the second from the second.
        GLES20.glUniform1f(mTwoLutsLoc, textures2 != null ? 1.0f : 0.0f);
    }

    /**
     * lookup finds the two blue slices around the colour's blue and mixes them; red and green
     * address a texel centre inside each slice's tile.
     */
    private static final String fragmentStr =
            "precision highp float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex2;\n" +
            "uniform float blockCountPerRow;\n" +
            "uniform float lutWidth;\n" +
            "uniform float intensity;\n" +
            "uniform float twoLuts;\n" +
            "vec2 tile(float slice) {\n" +
            "    return vec2(mod(slice, blockCountPerRow), floor(slice / blockCountPerRow)) / blockCountPerRow;\n" +
            "}\n" +
            "vec3 lookup(sampler2D lut, vec3 c) {\n" +
            "    float slice = c.b * (blockCountPerRow * blockCountPerRow - 1.0);\n" +
            "    vec2 inTile = 0.5 / lutWidth + (1.0 / blockCountPerRow - 1.0 / lutWidth) * c.rg;\n" +
            "    vec3 low = texture2D(lut, tile(floor(slice)) + inTile).rgb;\n" +
            "    vec3 high = texture2D(lut, tile(ceil(slice)) + inTile).rgb;\n" +
            "    return mix(low, high, fract(slice));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    vec3 graded;\n" +
            "    float weight;\n" +
            "    if (twoLuts > 0.5) {\n" +
            "        weight = abs(intensity * 2.0 - 1.0);\n" +
            "        graded = intensity < 0.5 ? lookup(ext_rgb_tex, color.rgb) : lookup(ext_rgb_tex2, color.rgb);\n" +
            "    } else {\n" +
            "        weight = intensity;\n" +
            "        graded = lookup(ext_rgb_tex, color.rgb);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(color.rgb, graded, weight), color.a);\n" +
            "}\n";
}
