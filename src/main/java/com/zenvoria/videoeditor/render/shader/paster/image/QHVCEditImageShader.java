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
        float horizontalFilp = mImageRenderInfo.isHorizontalFlip ? -1.0f : 1.0f;
        // The vertical sign is the reverse of the horizontal one, so with no flip the y range runs
        // 0..-windowHeight.
        float verticalFlip = mImageRenderInfo.isVerticalFlip ? 1.0f : -1.0f;
        Matrix.orthoM(projectionMatrix, 0, 0, windowWidth * horizontalFilp, 0, windowHeight * verticalFlip, -1, 1); // （0,0）表示原点为左上角
        // 以考虑渲染分辨率为缩放比例的宽高
        float width = mImageRenderInfo.width * mImageRenderInfo.renderScale;
        float height = mImageRenderInfo.height * mImageRenderInfo.renderScale;
        // 先根据图片真实宽高转换到纹理坐标，再依据纹理坐标的1x1转换到渲染窗口的像素坐标
        setScale(width, height);
        // 以考虑渲染分辨率为缩放比例，并以左上角为原点的所需方向的像素坐标
        float x = mImageRenderInfo.x * mImageRenderInfo.renderScale * horizontalFilp;
        float y = mImageRenderInfo.y * mImageRenderInfo.renderScale * verticalFlip;
        // 图片中心位置平移，已经是以渲染窗口为原点，并且已经理顺成OpenGL所需的坐标方向了
        setPosition(x, y);
        // 需要渲染图片顺时针旋转的角度
        setAngle(mImageRenderInfo.rotation);
        // 合并MVP矩阵
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0);
        setMVPMatrix(scratchMatrix);

        super.onDraw(pass, startVertex, vertices, windowWidth, windowHeight, outFBO);
    }

    @Override
    public void prepareShader(int textureId, int windowWidth, int windowHeight) {
        // glUniform1f writes to the program currently in use, so alpha is set only after the base
        // setup.
        super.prepareShader(textureId, windowWidth, windowHeight);

        // 设置不透明度
        int alphaHandle = shader.getUniformLocation("alpha");
        GLES20.glUniform1f(alphaHandle, mImageRenderInfo.alpha);
    }

    /**
     * Must be set before onDraw or prepareShader runs, because both read it without a null check.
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
     * Folds the angle into (-360, 360) and keeps its sign, e.g. 725 becomes 5 and -370 becomes
     * -10.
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
     * A square centred at the origin, so scaling by width and height gives the exact pixel size
     * and rotation pivots on the image centre.
     */
    private static final FloatBuffer vertexBuffer = QHVCGLUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);

    /**
     * 纹理坐标，上下颠倒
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
