/*
 * Renders a bitmap through LUT filters offscreen on its own handler thread and reads each result
 * back as a bitmap. init starts the thread and queues GL setup, draw queues one render per filter,
 * and unInit queues teardown and quits the looper. One looper runs these in the order sent, so all
 * GL work happens on that thread with its context current. setOutputSize and setCallback should be
 * called before init, because the setup message reads the output size on the other thread.
 */
package com.zenvoria.videoeditor.tools.thumbnailfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.EglCoreProxy;
import com.qihoo.render.QHVCLutBaseShader;

import java.nio.ByteBuffer;

public class QHVCEditLUTThumbDrawer implements Handler.Callback
{
    private static final String TAG = "QHVCEditLUTThumbDrawer";


    private EglCoreProxy eglCoreProxy;
    private Object eglRecordSurface;
    private Handler mRenderHandler;
    private HandlerThread mHandlerThread;
    private static final int MSG_INIT = 1;
    private static final int MSG_UNINIT = 2;
    private static final int MSG_DRAW = 3;

    private Bitmap mInputBitmap;
    /**
     * -1 marks that no input texture exists, so teardown skips the delete.
     */
    private int     mInputTexture = -1;
    private QHVCLutBaseShader lutBaseShader;
    private QHVCEditLUTFilterThumbnails.QHVCEditLUTFilterThumbnailsCallback mCallback;

    private int mOutputWidth, mOutputHeight;


    public void init(Bitmap bitmap)
    {
        if( bitmap != null ) QHVCEditLogger.i( TAG, "QHVCEditLUTThumbDrawer init %dx%d", bitmap.getWidth(), bitmap.getHeight() );
        mInputBitmap = bitmap;

        if (mHandlerThread == null)
        {
            mHandlerThread = new HandlerThread("QHVCEditLUTThumbDrawerThread");
            mHandlerThread.start();
        }

        // The thread and handler are created once and reused if init is called again.
        if(mRenderHandler == null)
            mRenderHandler = new Handler(mHandlerThread.getLooper(), this);

        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_INIT));
    }

    public void unInit()
    {
        QHVCEditLogger.i( TAG, "QHVCEditLUTThumbDrawer unInit");
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_UNINIT));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_INIT:
                initGL();
                QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer handleMessage MSG_INIT");
                break;
            case MSG_UNINIT:
                unInitGL();
                // Quitting the looper ends the thread, so messages sent after this one are not
                // handled.
                mRenderHandler.getLooper().quit();
                QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer handleMessage MSG_UNINIT");
                break;
            case MSG_DRAW:
                drawInner((QHVCEditLUTFilterThumbnails.LUTFilterInfo)msg.obj);
                break;
        }
        // Returning false lets Handler run its own handleMessage too, which for a plain Handler
        // does nothing.
        return false;
    }

    public void draw(QHVCEditLUTFilterThumbnails.LUTFilterInfo lutInfo){
        if( lutInfo != null )                                                               QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer draw path:%s index:%d intensity:%f", lutInfo.path, lutInfo.index, lutInfo.intensity);
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_DRAW, lutInfo));
    }

    private void initGL(){
        // With a zero size or no bitmap, setup stops before creating the EGL context, and every
        // draw then returns early without calling back.
        if(mOutputHeight == 0 || mOutputWidth == 0 || mInputBitmap == null){
            QHVCEditLogger.e( TAG, "QHVCEditLUTThumbDrawer initGL 参数不合法" );
            return ;
        }

        eglCoreProxy = new EglCoreProxy(null, EglCoreProxy.FLAG_RECORDABLE);
        // The offscreen surface takes the output size, which every draw renders and reads back.
        eglRecordSurface = eglCoreProxy.createOffscreenSurface(mOutputWidth, mOutputHeight);
        eglCoreProxy.makeCurrent(eglRecordSurface);

        mInputTexture = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, mInputBitmap);
        lutBaseShader = new QHVCLutBaseShader();
    }

    private void unInitGL(){
        if (mInputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mInputTexture}, 0);
            mInputTexture = -1;
        }

        if (lutBaseShader != null) {
            lutBaseShader.releaseShader();
            lutBaseShader = null;
        }

        if (eglCoreProxy != null) {
            eglCoreProxy.releaseSurface(eglRecordSurface);
            eglCoreProxy.release();
            eglCoreProxy = null;
        }
    }


    private void drawInner(QHVCEditLUTFilterThumbnails.LUTFilterInfo lutInfo){// 单线程调用
        // Skips the draw when setup failed or teardown has already run.
        if (eglCoreProxy == null ||
            eglRecordSurface == null ||
            lutBaseShader == null ){
            return ;
        }

        //计算顶点坐标缩放系数
        float [] scaleRatio = getScaleRatio(mOutputWidth, mOutputHeight, mInputBitmap.getWidth(), mInputBitmap.getHeight());

        //计算顶点坐标矩阵
        float[] mvpMatrix = new float[16];
        // The matrix is identity scaled by the ratios, stretching the quad past the output on one
        // axis to keep the input's aspect ratio.
        Matrix.setIdentityM(mvpMatrix, 0);  // 对矩阵进行初始化
        Matrix.scaleM(mvpMatrix,0,scaleRatio[0], scaleRatio[1], 1.0f);

        lutBaseShader.setMVPMatrix(mvpMatrix);
        lutBaseShader.setLutInfo(lutInfo.path, 8, 512);
        lutBaseShader.setIntensity(lutInfo.intensity);
        lutBaseShader.onDraw(mInputTexture,0,0,mOutputWidth,mOutputHeight,0);

        // RGBA takes 4 bytes a pixel, so a 100x100 output needs 40000 bytes, matching the
        // ARGB_8888 bitmap the buffer is copied into.
        ByteBuffer byteBuffer = ByteBuffer.allocate(mOutputWidth*mOutputHeight*4);
        Bitmap bitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
        GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        bitmap.copyPixelsFromBuffer(byteBuffer);

        lutBaseShader.releaseShader();

        // The callback runs on the drawer thread, not the caller's, with a new bitmap for each
        // filter and the filter's path as its text.
        if(mCallback != null) mCallback.onFrame(bitmap, lutInfo.path);
    }

    public void setCallback(QHVCEditLUTFilterThumbnails.QHVCEditLUTFilterThumbnailsCallback callback) {
        mCallback = callback;
    }

    public void setOutputSize(int w, int h){
        mOutputWidth = w;
        mOutputHeight = h;
    }


    /**
     * Returns the x and y factors that scale the input so it covers the whole output. For a
     * 100x100 output and a 200x100 input, sar is 2.0 and dar is 1.0, so dw becomes 200 and the
     * result is [2.0, 1.0]; a 100x200 input gives sar 0.5, so dh becomes 200 and the result is
     * [1.0, 2.0].
     */
    private static float[] getScaleRatio(
            int dstW,
            int dstH,
            int srcW,
            int srcH) {

        int dw = dstW;
        int dh = dstH;

        double pixelRatio = 1.0;

        double sar = srcW * pixelRatio / srcH;
        double dar = (double) dstW / dstH;

        // fill screen
        if (dar < sar)
            dw = (int)(dstH * sar);
        else
            dh = (int)(dstW / sar);

        float[] ret = new float[2];

        ret[0] = (float) dw / dstW;
        ret[1] = (float) dh / dstH;

        return ret;
    }
}
