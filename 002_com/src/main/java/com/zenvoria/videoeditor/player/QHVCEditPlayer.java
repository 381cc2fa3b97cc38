package com.zenvoria.videoeditor.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.SurfaceTextureEGLSurface;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.tools.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class QHVCEditPlayer implements QHVCEditPlayerStateCallback{
    private static final String TAG = "QHVCEditPlayer";
    private QHVCEditTimeLine timeLine;
    private long handle;
    private QHVCEditRender render;

    //如果播放器已经退出
    private AtomicBoolean released = new AtomicBoolean(false);
    //播放器的状态回调
    private QHVCEditPlayerStateCallback stateCallback;
    private int playerState;
    //如果播放器需要 准备资源则为true
    private AtomicBoolean needPrepare = new AtomicBoolean(false);

    //android 26 以下使用surfaceTexture
    private Surface newSurface = null;
    private SurfaceTexture newSurfaceTexture = null;
    private SurfaceTextureEGLSurface surfaceTextureEGLSurface;
    private boolean useSurfaceBuffer = true;

    /**
     * Holds 1 until init reads the real status.
     */
    private int currAuthStatus = 1; //鉴权状态，1为通过

    public QHVCEditPlayer(QHVCEditTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public void init(){
        init(1.0f);
    }

    /*
    * 渲染缩放比例，取值范围(0, 1]，超出范围时按1处理
    * */
    public int init(float renderScale){
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        // Below API 26, frames are drawn into an intermediate SurfaceTexture and then onto the
        // given Surface. From API 26, the render draws to the given Surface directly.
        if(Build.VERSION.SDK_INT < 26) {
            useSurfaceBuffer = true;
        }else {
            useSurfaceBuffer = false;
        }
        
        // Values outside (0, 1] fall back to 1.0, so a scale of 0 or 1.5 renders at full size.
        if (renderScale > 1.0f || renderScale <= 0) {
            Logger.w("QHVCEditPlayer", "QHVCEditPlayer init, renderScale: " + renderScale + " is error!");
            renderScale = 1.0f;
        }
        render = new QHVCEditRender();
        handle = init_preview_player(timeLine, render , QHVCEditConfig.getInstance().isEnablePreviewHardWareDecode(), this, renderScale);
        render.init(renderScale);
        needPrepare.set(true);

        released.set(false);
        // The player starts paused, so the first play() is accepted and the first pause() returns
        // -612.
        playerState = QHVCEditPlayerStateCode.PAUSING;// init后，播放器处于暂停状态，播放前需要prepare
        QHVCEditLogger.i(TAG, "QHVCEditPlayer init, renderScale: " + renderScale + " handle:" + handle);
        return 0;
    }

    public int release(){
        QHVCEditLogger.i(TAG, "QHVCEditPlayer release start");
        released.set(true);
        release_preview_player(handle);

        needPrepare.set(false);

        // These objects exist only on the intermediate-texture path.
        if(useSurfaceBuffer) {
            if (surfaceTextureEGLSurface != null){
                surfaceTextureEGLSurface.release();
                surfaceTextureEGLSurface = null;
            }
            render.releaseSurface();
        }

        render.release();
        QHVCEditLogger.i(TAG, "QHVCEditPlayer release end");
        return 0;
    }

    public int setPreview(final Surface surface, int width, int height) {

        // Odd sizes are rounded down to even, e.g. 1081x721 becomes 1080x720. The listener below
        // captures these rounded values.
        final int w = (width % 2 == 1) ? (width - 1) : width;
        final int h = (height % 2 == 1) ? (height - 1) : height;

        if (useSurfaceBuffer) {
            if (null == surfaceTextureEGLSurface) {
                surfaceTextureEGLSurface = new SurfaceTextureEGLSurface();
                // The listener is registered only on the first setPreview. onSurfaceTextureCreated
                // keeps the w and h from that call, so later size changes must go through
                // setPreviewSize.
                surfaceTextureEGLSurface.init(new SurfaceTextureEGLSurface.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                        newSurfaceTexture = surfaceTexture;
                        newSurfaceTexture.setDefaultBufferSize(w, h);
                        newSurface = new Surface(newSurfaceTexture);
                        render.setSurface(newSurface, 0);
                        render.setSurfaceSize(w, h);
                    }

                    @Override
                    public void onFirstFrameAvailable() {

                    }

                    @Override
                    public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        if (null != newSurface) {
                            newSurface.release();
                            newSurface = null;
                        }
                    }
                });
            }
            if (surfaceTextureEGLSurface != null && surface != null){
                surfaceTextureEGLSurface.setSurface(surface);
                surfaceTextureEGLSurface.setSurfaceViewport(0, 0, w, h);
            }
        } else {
            render.setSurface(surface,0);
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreview useSurfaceBuffer:%b width:%d height=%d", useSurfaceBuffer, width, height);
        return 0;
    }

    public int setPreviewSize(int width, int height) {
        width = (width % 2 == 1) ? (width - 1) : width;
        height = (height % 2 == 1) ? (height - 1) : height;

        if (useSurfaceBuffer) {
            if (surfaceTextureEGLSurface != null){
                surfaceTextureEGLSurface.setSurfaceViewport(0, 0, width, height);
            }
            if (null != newSurfaceTexture) {
                newSurfaceTexture.setDefaultBufferSize(width, height);
            }
        }
        render.setSurfaceSize(width, height);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreviewSize width:%d height=%d", width, height);
        return 0;
    }
    public int releasePreview() {
        // On the intermediate-texture path, the render stays bound to the texture's Surface until
        // release().
        if (!useSurfaceBuffer) {
            render.releaseSurface();
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreviewSize releasePreview:%b", useSurfaceBuffer);
        return 0;
    }

    /**
     * The native start runs at most once after each init or reset. Both play and seek call this,
     * so whichever comes first does the preparation.
     */
    private void prepare(){
        if (!needPrepare.get()) {
            return;
        }
        start_preview_player(handle);
        needPrepare.set(false);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer prepare");
    }

    public int play(){
        // Playing twice returns -611 without calling into native code.
        if (playerState == QHVCEditPlayerStateCode.PLAYING) {
            return -611;
        }
        // The status is captured once in init. Any value other than 1 is returned as the error
        // code, and only play is gated by it.
        if (currAuthStatus != 1) {
            return currAuthStatus;
        }
        prepare();
        preview_player_play(handle);
        playerState = QHVCEditPlayerStateCode.PLAYING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer play");
        return 0;
    }

    public int pause(){
        if (playerState == QHVCEditPlayerStateCode.PAUSING) {
            return -612;
        }
        preview_player_pause(handle);
        playerState = QHVCEditPlayerStateCode.PAUSING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer pause");
        return 0;
    }

    /*
    * 当编辑时间轴时，需要调用，把底层播放器重新初始化下
    * */
    public int reset() {
        // The native reset can hand back a different handle, so the stored one is replaced.
        // Playback must be prepared again.
        handle = reset_preview_player(handle, timeLine, QHVCEditConfig.getInstance().isEnablePreviewHardWareDecode());

        needPrepare.set(true);// 需要准备一下播放器
        // 播放器默认是暂停状态
        playerState = QHVCEditPlayerStateCode.PAUSING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer reset");
        return 0;
    }

    /*
     * 当编辑时间轴时，需要调用，把底层播放器时间轴重新刷新下
     * */
    public int refresh() {
        // Unlike reset, the handle and prepare state stay as they are.
        refresh_preview_player(handle, timeLine);
        return 0;
    }

    /**
     * The overload below logs too, so each call writes two log lines.
     */
    public int seek(final long time){
        seek(time, false);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer seek time:%d", time);
        return 0;
    }

    public int seek(final long time, final boolean forceDecoding) {
        prepare();
        if (forceDecoding) {
            // Native code takes 1 for forced decoding and 0 otherwise.
            preview_player_seek(handle, time, 1);
        } else {
            preview_player_seek(handle, time, 0);
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer seek time:%d force:%b", time, forceDecoding);
        return 0;
    }

    public int getPlayerState(){
        return playerState;
    }

    public long getCurrentTime(){
        return get_current_time(handle);
    }

    public void setStateCallback(QHVCEditPlayerStateCallback callback) {
        stateCallback = callback;
    }


    public void getCurrentFrame(final QHVCEditCurrentFrameCallback callback) {
        QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取当前视频帧，带所有效果");
        // Type 0 captures the whole frame with every effect.
        get_current_frame(render.getNativeHandle(), 0, null, null, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int width, int height, int buffID) {
                // RGBA uses 4 bytes per pixel, e.g. 1280x720 needs 3,686,400 bytes. glReadPixels
                // reads from the GL context current on the calling thread, so this only works if
                // onFrame runs where the render context is current.
                ByteBuffer buffer = ByteBuffer.allocate(width * height *4);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                bmp.copyPixelsFromBuffer(buffer);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取当前视频帧，带所有效果 成功%dx%d", width, height);
                callback.onFrame(bmp, buffID);
            }
        });
    }

    /**
     * 获取指定轨道的当前帧，带所有效果
     * @param callback
     * @param trackIds
     */
    public void getCurrentFrameOfTrackIds(final QHVCEditCurrentFrameCallback callback, long[] trackIds) {
        QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取指定轨道的当前帧，带所有效果");
        // Type 1 limits the frame to the given track ids.
        get_current_frame(render.getNativeHandle(), 1, trackIds, null, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int width, int height, int buffID) {
                ByteBuffer buffer = ByteBuffer.allocate(width * height *4);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                bmp.copyPixelsFromBuffer(buffer);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取指定轨道的当前帧，带所有效果 成功 id:%d %dx%d", buffID, width, height);
                callback.onFrame(bmp, buffID);
            }
        });
    }


    public void getCurrentFrameOfTrackId(final QHVCEditCurrentFrameCallback callback, long trackId, long[] effectIds) {
        QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取指定轨道的当前帧，排除某些效果");
        // Native code takes an array, so the single track id is wrapped.
        long[] ids = new long[1];
        ids[0] = trackId;
        // Type 2 captures one track with the listed effects left out.
        get_current_frame(render.getNativeHandle(), 2, ids, effectIds, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int width, int height, int buffID) {
                ByteBuffer buffer = ByteBuffer.allocate(width * height *4);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                bmp.copyPixelsFromBuffer(buffer);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer 获取指定轨道的当前帧，排除某些效果 %dx%d", width, height);
                callback.onFrame(bmp,buffID);
            }
        });
    }


    public void setMute(boolean isMute) {
        set_mute(handle, isMute ? 1 : 0);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setMute:%b", isMute);
    }

    /**
     * Native state changes are forwarded as they are and do not update playerState. They are
     * dropped when no callback is set.
     */
    @Override
    public void onPlayState(int state) {
        if(stateCallback != null) {
            stateCallback.onPlayState(state);
        }
    }

    public interface QHVCEditCurrentFrameCallback {
        void onFrame(Bitmap bmp, int buffID);
    }
    /////////native方法

    private native long init_preview_player(QHVCEditTimeLine timeLine, QHVCEditRender render, boolean enableHardWareDecode,QHVCEditPlayerStateCallback callback, float renderScale);
    private native void start_preview_player(long handle);
    private native long reset_preview_player(long handle, QHVCEditTimeLine timeLine, boolean hardWareDecode);
    private native int refresh_preview_player(long handle, QHVCEditTimeLine timeLine);
    private native void release_preview_player(long handle);
    private native void preview_player_play(long handle);
    private native void preview_player_pause(long handle);
    private native void preview_player_seek(long handle, long time, int forceDecoding);
    private native long get_current_time(long handle);
    private native void set_mute(long handle, int isMute);
    private native void get_current_frame(long handle, int type, long[] tracksId, long[] effectIds, GPNativeGetCurrentFrameCallback callback);

    interface GPNativeGetCurrentFrameCallback{
        void onFrame(int width, int height, int buffID);
    }


}
