package com.zenvoria.videoeditor.render.shader.paster.image;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.qihoo.render.QHVCBaseShader;

import java.nio.FloatBuffer;

/**
 * Draws one image as a unit quad that is scaled to pixel size, rotated and moved to its centre
 * point. The alpha uniform multiplies the texture's own alpha.
 */
public class QHVCEditImageShader extends QHVCBaseShader {

    // 以考虑渲染分辨率为缩放比例的相关渲染参数信息
    /**
     * width and height are multiplied by renderScale, and so are x and y. rotation is in degrees,
     * and alpha multiplies the texture's own alpha.
     */
    public static class ImageRenderInfo {
        public float width; // 图片宽(不考虑渲染分辨率的缩放，是图片真实宽度)
        public float height; // 图片高(不考虑渲染分辨率的缩放，是图片真实高度)
        public float alpha; // 不透明度
        public float rotation; // 旋转角度
        public float x; // 图片中心位置横坐标(相对于像素左上角坐标原点，不考虑渲染分辨率的缩放)
        public float y; // 图片中心位置纵坐标(相对于像素左上角坐标原点，不考虑渲染分辨率的缩放)
        public boolean isHorizontalFlip;
        public boolean isVerticalFlip;
        public float renderScale; // 渲染分辨率缩放比例
    }

    public QHVCEditImageShader() {
        super(QHVCEditImageShader.mFragmentShader);
    }

    @Override
    public void onDraw(int pass, int startVertex, int vertices, int windowWidth, int windowHeight, int outFBO) {
        setVertexCoordinateBuffer(QHVCEditImageShader.vertexBuffer);
        setTexCoordinateBuffer(QHVCEditImageShader.textureBuffer);
        // Flips mirror the texture coordinates (texMatrix below), not the projection, so the image
        // keeps its place and its clockwise rotation whichever flips are set.
        // Bottom is 0 and top is -windowHeight, so the visible y range is -windowHeight..0. That
        // is why y is negated below; with height 720, y = -360 lands at NDC 0.
        Matrix.orthoM(projectionMatrix, 0, 0, windowWidth, 0, -windowHeight, -1, 1); // （0,0）表示原点为左上角
        // 以考虑渲染分辨率为缩放比例的宽高
        float width = mImageRenderInfo.width * mImageRenderInfo.renderScale;
        float height = mImageRenderInfo.height * mImageRenderInfo.renderScale;
        // 先根据图片真实宽高转换到纹理坐标，再依据纹理坐标的1x1转换到渲染窗口的像素坐标
        setScale(width, height);
        // 以考虑渲染分辨率为缩放比例，并以左上角为原点的所需方向的像素坐标
        float x = mImageRenderInfo.x * mImageRenderInfo.renderScale;
        float y = -mImageRenderInfo.y * mImageRenderInfo.renderScale;
        // 图片中心位置平移，已经是以渲染窗口为原点，并且已经理顺成OpenGL所需的坐标方向了
        setPosition(x, y);
        // 需要渲染图片顺时针旋转的角度
        setAngle(mImageRenderInfo.rotation);
        // 合并MVP矩阵
        // The setters clear matrixReady, so they must run before getModelViewMatrix or a stale
        // model matrix is used.
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0);
        setMVPMatrix(scratchMatrix);

        // The combined case is tested first; otherwise a single-flip branch would take it.
        if (mImageRenderInfo.isHorizontalFlip && mImageRenderInfo.isVerticalFlip) {
            setTexMatrix(hv_matrix);
        } else if (mImageRenderInfo.isHorizontalFlip) {
            setTexMatrix(horizontal_matrix);
        } else if (mImageRenderInfo.isVerticalFlip) {
            setTexMatrix(vertical_matrix);
        } else {
            setTexMatrix(identity_matrix);
        }

        super.onDraw(pass, startVertex, vertices, windowWidth, windowHeight, outFBO);
    }

    @Override
    public void prepareShader(int textureId, int windowWidth, int windowHeight) {
        super.prepareShader(textureId, windowWidth, windowHeight);

        // Runs after the base preparation; glUniform1f affects only the program in use at the time
        // of the call. The name must match the fragment shader's uniform.

        // 设置不透明度
        int alphaHandle = shader.getUniformLocation("alpha");
        GLES20.glUniform1f(alphaHandle, mImageRenderInfo.alpha);
    }

    /**
     * Must be set before onDraw or prepareShader runs, because both read it without a null check.
     * Kept by reference and read on every draw.
     */
    public void setImageRenderInfo(ImageRenderInfo imageRenderInfo) {
        mImageRenderInfo = imageRenderInfo;
    }

    private void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        matrixReady = false;
    }

    private void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        matrixReady = false;
    }

    /**
     * Reduces the angle into (-360, 360) and keeps its sign: 725 becomes 5, -400 becomes -40.
     */
    private void setAngle(float angle) {
        while (angle >= 360.0f) {
            angle -= 360.0f;
        }
        while (angle <= -360.0f) {
            angle += 360.0f;
        }
        this.angle = angle;
        matrixReady = false;
    }

    /**
     * 获取模型视图矩阵
     */
    private float[] getModelViewMatrix() {
        // Recomputed only after a setter has cleared matrixReady.
        if (!matrixReady) {
            recomputeMatrix();
        }
        return modelViewMatrix;
    }

    /**
     * Translate, rotate, scale: a vertex is scaled first, then rotated about the quad centre, then
     * moved. A different order would rotate around the window origin or scale the offset.
     */
    private void recomputeMatrix() {
        float[] matrix = modelViewMatrix;
        Matrix.setIdentityM(matrix, 0);
        // 先平移到所需位置
        Matrix.translateM(matrix, 0, x, y, 0.0f);
        // 再旋转角度(顺时针为正值)
        if (angle != 0) {
            Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
        }
        // 最后按所需比例进行缩放
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.0f);
        matrixReady = true;
    }

    /**
     * 缩放x:宽
     */
    private float scaleX;
    /**
     * 缩放y:高
     */
    private float scaleY;
    /**
     * 位移x
     */
    private float x;

    /**
     * 位移y
     */
    private float y;

    private float angle;

    /**
     * 变换矩阵是否准备好
     */
    private boolean matrixReady = false;

    /**
     * 预先为矩阵开辟好空间
     */
    private float[] projectionMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] scratchMatrix = new float[16];

    /**
     * Column-major, as android.opengl.Matrix expects: s' = 1 - s, so s = 0.25 samples at 0.75.
     */
    private float[] horizontal_matrix = {-1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Column-major: t' = 1 - t, leaving s unchanged.
     */
    private float[] vertical_matrix = {1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f};

    /**
     * Both flips in one matrix: s' = 1 - s and t' = 1 - t.
     */
    private float[] hv_matrix = {-1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 1.0f};

    private float[] identity_matrix = {1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    //set the image draw
    private ImageRenderInfo mImageRenderInfo;

    /**
     * RECT
     */
    private static final float FULL_RECTANGLE_COORDS[] = {
            -0.5f, -0.5f,   // 0
            0.5f, -0.5f,   // 1
            -0.5f, 0.5f,   // 2
            0.5f, 0.5f    // 3
    };
    /**
     * Unit square centred on the origin, so scaling by the image size gives a quad of exactly that
     * size, centred on the set position.
     */
    private static final FloatBuffer vertexBuffer = QHVCGLUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);

    /**
     * 纹理坐标，上下颠倒
     * Pairs with vertexBuffer by order: the (-0.5, -0.5) corner samples t = 1, so v runs opposite
     * to y.
     */
    private static final float FULL_TEXTURE_COORDS[] = {
            0, 1, // 0
            1, 1, // 1
            0, 0, // 2
            1, 0 // 3
    };
    private static final FloatBuffer textureBuffer = QHVCGLUtil.createFloatBuffer(FULL_TEXTURE_COORDS);

    /**
     * Only alpha is multiplied; the RGB values pass through unchanged.
     * The output alpha is the texel alpha times the uniform, so alpha 0.5 halves any existing
     * transparency.
     */
    private static String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float alpha;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    color.a = color.a * alpha;\n" +
            "    gl_FragColor = color;\n" +
            "}";
}
