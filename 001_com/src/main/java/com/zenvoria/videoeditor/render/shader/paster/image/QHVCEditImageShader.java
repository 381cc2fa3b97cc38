package com.zenvoria.videoeditor.render.shader.paster.image;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.qihoo.render.QHVCBaseShader;

import java.nio.FloatBuffer;

public class QHVCEditImageShader extends QHVCBaseShader {

    /**
     * Unit square centred on the origin, so scaling by the image size gives a quad of exactly that
     * size, centred on the set position.
     */
    private static final FloatBuffer vertexBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            -0.5f, -0.5f,
            0.5f, -0.5f,
            -0.5f, 0.5f,
            0.5f, 0.5f,
    });
    /**
     * Pairs with vertexBuffer by order: the (-0.5, -0.5) corner samples t = 1, so v runs opposite
     * to y.
     */
    private static final FloatBuffer textureBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    });

    public QHVCEditImageShader() {
        super(mFragmentShader);
    }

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

    private float[] texMat = new float[16];

    @Override
    public void onDraw(int textureId, int positionX, int positionY, int outputWidth, int outputHeight, int offScreen) {
        setVertexCoordinateBuffer(vertexBuffer);
        setTexCoordinateBuffer(textureBuffer);

        // Bottom is 0 and top is -outputHeight, so the visible y range is -outputHeight..0. That
        // is why y is negated in setPosition below; with height 720, y = -360 lands at NDC 0.
        Matrix.orthoM(projectionMatrix, 0, 0f, outputWidth * 1f, 0f, outputHeight * -1f, -1f, 1f);
        // The setters clear matrixReady, so they must run before getModelViewMatrix or a stale
        // model matrix is used.
        setScale(mImageRenderInfo.width * mImageRenderInfo.renderScale, mImageRenderInfo.height * mImageRenderInfo.renderScale);
        setPosition(mImageRenderInfo.x * mImageRenderInfo.renderScale * 1f, mImageRenderInfo.y * mImageRenderInfo.renderScale * -1f);
        setAngle(mImageRenderInfo.rotation);
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0);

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

        setMVPMatrix(scratchMatrix);
        super.onDraw(textureId, positionX, positionY, outputWidth, outputHeight, offScreen);
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);

        // Runs after the base preparation; glUniform1f affects only the program in use at the time
        // of the call. The name must match the fragment shader's uniform.
        int alpha = shader.getUniformLocation("alpha");
        GLES20.glUniform1f(alpha, mImageRenderInfo.alpha);
    }

    //set the image draw
    private ImageRenderInfo mImageRenderInfo;

    /**
     * width and height are multiplied by renderScale, and so are x and y. rotation is in degrees,
     * and alpha multiplies the texture's own alpha.
     */
    public static class ImageRenderInfo {
        public float width;
        public float height;
        public boolean isHorizontalFlip;
        public boolean isVerticalFlip;
        public float rotation;
        public float alpha;

        public float renderScale;

        public float x;
        public float y;
    }

    /**
     * Kept by reference and read on every draw, so it must be set before onDraw or prepareShader.
     */
    public void setImageRenderInfo(ImageRenderInfo mImageRenderInfo) {
        this.mImageRenderInfo = mImageRenderInfo;
    }

    private float scaleX;
    private float scaleY;

    private void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        matrixReady = false;
    }

    private float x;
    private float y;

    private void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        matrixReady = false;
    }

    private float angle;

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

    private boolean matrixReady = false;
    private float[] projectionMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] scratchMatrix = new float[16];

    private float[] getModelViewMatrix() {
        if (!matrixReady) {
            recomputeMatrix();
        }
        return modelViewMatrix;
    }

    /**
     * Vertices see these in reverse order: scale, then rotate about the quad centre, then
     * translate. Reordering would swing the image around another pivot.
     */
    private void recomputeMatrix() {
        float[] model = modelViewMatrix;

        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, x, y, 0);
        if (angle != 0) {
            Matrix.rotateM(model, 0, angle, 0f, 0f, 1.0f);
        }
        Matrix.scaleM(model, 0, scaleX, scaleY, 1.0f);

        matrixReady = true;
    }

    /**
     * The output alpha is the texel alpha times the uniform, so alpha 0.5 halves any existing
     * transparency.
     */
    private static String mFragmentShader =
            "precision mediump float; //指定默认精度\n" +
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
