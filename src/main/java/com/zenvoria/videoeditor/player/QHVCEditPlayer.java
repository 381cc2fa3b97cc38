/*
 * Wraps a native preview player that plays a timeline into a render object, keeping the native
 * pointer in handle from init until release clears it. Callers build it with a timeline, call
 * init, attach output with setPreview and setPreviewSize, then drive play, pause, seek and
 * refresh, calling reset or refresh after timeline edits. Native start-up is lazy: init and reset
 * raise needPrepare, and the first play or seek afterwards starts the native player once. Below
 * API 26 output goes through an intermediate SurfaceTexture bridge whose Surface the render draws
 * into; from API 26 the caller's Surface goes straight to the render.
 */
package com.zenvoria.videoeditor.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.zenvoria.videoeditor.auth.QHVCEditAuthorization;
import com.zenvoria.videoeditor.code.ErrorCode;
import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.SurfaceTextureEGLSurface;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.tools.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 编辑（预览）引擎
 * 支持预览、render创建、surface设置和销毁、时间定位等基本操作
 * 定义引擎操作的基本接口
 * 保存timeline对象引用
 */
public class QHVCEditPlayer implements QHVCEditPlayerStateCallback {
    /**
     * Passed to native code in init, reset and refresh; the same reference is kept for the
     * object's whole life.
     */
    private QHVCEditTimeLine timeLine;
    private QHVCEditRender render;
    //如果播放器已经退出
    private AtomicBoolean released = new AtomicBoolean(false);              //播放器是否已经释放过了
    /**
     * Zero before init and after release; most public methods check it and quietly return 0, so
     * calls in those phases do nothing.
     */
    private long handle;                                                    //native层player指针引用
    //播放器的状态回调
    private QHVCEditPlayerStateCallback stateCallback;                      //java播放器状态回调

    /**
     * Tracked on the Java side only: init, reset, play and pause set it, while native state
     * reports through onPlayState never change it.
     */
    private int playerState;                                                //播放器当前的状态
    //如果播放器需要 准备资源则为true
    private AtomicBoolean needPrepare = new AtomicBoolean(false);           //标识是否需要执行start_preview_player

    //android 26 以下使用surfaceTexture
    private Surface newSurface = null;
    /**
     * Set only in buffer mode, by the bridge listener once its texture exists; both stay null on
     * the direct path.
     */
    private SurfaceTexture newSurfaceTexture = null;

    private SurfaceTextureEGLSurface surfaceTextureEGLSurface;
    /**
     * Overwritten in init from the SDK level, so this default only matters for calls made before
     * init.
     */
    private boolean useSurfaceBuffer = true;                                //是否使用surfacebuffer模式

    /**
     * 1 means authorized; init replaces it, and play returns it as an error code whenever it is
     * not 1.
     */
    private int currAuthStatus = 1;                                         //初始鉴权状态，默认成功

    private static final String TAG = "QHVCEditPlayer";

    /**
     * Constructor, requires an Timeline object.
     * 构造函数，需要传入一个Timeline对象
     *
     * @param timeLine
     */
    public QHVCEditPlayer(QHVCEditTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * init() 初始化env player render等 传入全局的timeline对象，原画回显
     *
     */
    public void init() {
        init(1.0f);
    }

    /**
     * init() 初始化env player render等 传入全局的timeline对象
     * 渲染缩放比例，取值范围(0, 1]，超出范围时按1处理
     */
    public int init(float renderScale) {
        // A status of 1 from the app-level auth means success; otherwise the local authorization
        // is checked as a fallback.
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        // Only when both checks fail is the status replaced with -11001; if the fallback is valid,
        // the non-1 value from app auth is kept. Either way init goes on and still returns 0.
        if (currAuthStatus != 1 && !QHVCEditAuthorization.isValid()) {
            currAuthStatus = -11001;
            QHVCEditLogger.e(TAG, "QHVCEditPlayer init \u9274\u6743\u5931\u8d25" + currAuthStatus);
        }

        // VERSION_CODES.O is API 26, so devices below it use the bridge texture and the rest
        // render directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            useSurfaceBuffer = true;
        }else{
            useSurfaceBuffer = false;
        }

        // Out-of-range scales fall back to 1.0: 0, -0.5 and 1.5 all become 1.0, while 0.5 passes
        // unchanged.
        if (renderScale > 1.0f || renderScale <= 0) {
            Logger.w(TAG, "QHVCEditPlayer init, renderScale: " + renderScale + " is error!");
            renderScale = 1.0f;
        }
        render = new QHVCEditRender();
        // The render must exist before this call because the native player takes it as an
        // argument; render.init runs only afterwards with the same scale.
        handle = init_preview_player(timeLine, render,
                QHVCEditConfig.getInstance().isEnablePreviewHardWareDecode(), this, renderScale);
        render.init(renderScale);
        // Makes the first play or seek call start_preview_player through prepare.
        needPrepare.set(true);
        released.set(false);
        playerState = QHVCEditPlayerStateCode.PAUSING;// init后，播放器处于暂停状态，播放前需要prepare

        QHVCEditLogger.i(TAG, "QHVCEditPlayer init, renderScale: " + renderScale + " handle:" + handle);
        // Returns 0 even when authorization failed; that failure only shows up later, when play is
        // called.
        return 0;
    }

    /**
     * release() 释放播放器
     *
     */
    public int release() {
        // A second release, or a release before init, finds handle 0 and returns without touching
        // the render.
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer release handle == 0");
            return 0;
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer release start");
        released.set(true);
        release_preview_player(handle);
        // Stops any later prepare from starting a native player that has just been released.
        needPrepare.set(false);

        // In surface buffer mode the EGL bridge is released before the render's surface it feeds
        // from.
        // These objects exist only on the intermediate-texture path.
        if  (useSurfaceBuffer){
            if (surfaceTextureEGLSurface != null) {
                surfaceTextureEGLSurface.release();
                surfaceTextureEGLSurface = null;
            }
            render.releaseSurface();
        }
        // The render is released on both paths, after the surface cleanup that applies only in
        // buffer mode.
        render.release();
        // playerState is left as it was; only handle marks the player as gone.
        handle = 0;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer release end handle:" + handle);

        return 0;
    }

    /**
     * setPreview() 设置预览surface
     *
     * @param surface
     * @return
     */
    public int setPreview(Surface surface, int width, int height) {

        // Odd sizes are rounded down to even, e.g. 721x1281 becomes 720x1280; w and h are final
        // locals so the listener below can capture them.
        int w = width % 2 == 1 ? width - 1 : width;
        int h = height % 2 == 1 ? height - 1 : height;

        if  (useSurfaceBuffer) {
            // The bridge and its listener are created only on the first call, so the size captured
            // by the listener comes from that call; later size changes must go through
            // setPreviewSize.
            if (surfaceTextureEGLSurface == null) {
                surfaceTextureEGLSurface = new SurfaceTextureEGLSurface();
                surfaceTextureEGLSurface.init(new SurfaceTextureEGLSurface.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                        // Once the bridge creates its texture, it is wrapped in a Surface that the
                        // render draws into at w by h.
                        newSurfaceTexture = surfaceTexture;
                        newSurfaceTexture.setDefaultBufferSize(w, h);
                        newSurface = new Surface(newSurfaceTexture);
                        render.setSurface(newSurface, 0);
                        render.setSurfaceSize(w, h);
                    }

                    @Override
                    public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // Only the wrapping Surface is freed here; the texture itself is left to
                        // the bridge.
                        if (newSurface != null) {
                            newSurface.release();
                            newSurface = null;
                        }
                    }

                    @Override
                    public void onFirstFrameAvailable() {

                    }
                });
            }

            // In buffer mode a null surface is ignored and the bridge keeps its previous target.
            if (surfaceTextureEGLSurface != null && surface != null) {
                surfaceTextureEGLSurface.setSurface(surface);
                surfaceTextureEGLSurface.setSurfaceViewport(0, 0, w, h);
            }
        }else{
            // On the direct path the caller's Surface, even null, goes straight to the render with
            // the same second argument 0 used by the bridge path.
            render.setSurface(surface, 0);
        }

        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreview useSurfaceBuffer:%b width:%d height=%d", useSurfaceBuffer, width, height);
        return 0;
    }

    /**
     * setPreviewSize() 设置投影区域大小，会导致整个画面尺寸变化
     *
     * @param width 画布宽
     * @param height 画布高
     * @return
     */
    public int setPreviewSize(int width, int height) {

        // Same even rounding as setPreview: 1081 becomes 1080.
        if (width % 2 == 1) {
            width -= 1;
        }
        if (height % 2 == 1) {
            height -= 1;
        }

        // In buffer mode the bridge viewport and the texture buffer both follow the new size, so
        // the render target and the displayed area stay the same size.
        if  (useSurfaceBuffer) {

            if (surfaceTextureEGLSurface != null) {
                surfaceTextureEGLSurface.setSurfaceViewport(0, 0, width, height);
            }

            if (newSurfaceTexture != null) {
                newSurfaceTexture.setDefaultBufferSize(width, height);
            }
        }

        // The render size is updated on both paths.
        render.setSurfaceSize(width, height);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreviewSize width:%d height=%d", width, height);
        return 0;
    }

    //释放Surface
    public int releasePreview() {
        // In buffer mode the surfaces are owned by the EGL bridge and are freed only in release.
        // On the intermediate-texture path, the render stays bound to the texture's Surface until
        // release().
        if  (!useSurfaceBuffer){
            render.releaseSurface();
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setPreviewSize releasePreview:%b", useSurfaceBuffer);
        return 0;
    }

    // 预览初始化
    private void prepare() {
        // Called only from play and seek, so the native player starts on the first of those after
        // init or reset.
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer prepare handle == 0");
            return;
        }
        if (!needPrepare.get()) {
            return;
        }

        start_preview_player(handle);
        // Cleared once started so later plays and seeks skip the start; init and reset raise it
        // again.
        needPrepare.set(false);

        QHVCEditLogger.i(TAG, "QHVCEditPlayer prepare handle:" + handle);
    }

    // 预览
    public int play() {
        // A second play while already playing returns an error code instead of calling native
        // code.
        if (playerState == QHVCEditPlayerStateCode.PLAYING) {
            return ErrorCode.VE_ERR_PREVIEW_PLAY_FAILED;
        }

        // Play refuses and returns the stored status whenever it is anything but 1, including
        // -11001 set in init.
        // The status is captured once in init. Any value other than 1 is returned as the error
        // code, and only play is gated by it.
        if (currAuthStatus != 1) {
            return currAuthStatus;
        }

        // With no player this returns 0 rather than an error, after the auth check has passed.
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer play handle == 0");
            return 0;
        }
        // Starts the native player first if init or reset left it unprepared.
        prepare();

        preview_player_play(handle);
        playerState = QHVCEditPlayerStateCode.PLAYING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer play handle:" + handle);
        return 0;
    }

    // 暂停
    public int pause() {
        // Mirrors play: pausing while already paused returns an error code.
        if (playerState == QHVCEditPlayerStateCode.PAUSING) {
            return ErrorCode.VE_ERR_PREVIEW_PUASE_FAILED;
        }
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer pause handle == 0");
            return 0;
        }
        preview_player_pause(handle);
        playerState = QHVCEditPlayerStateCode.PAUSING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer pause handle:" + handle);
        return 0;
    }

    /*
    * 当编辑时间轴时，需要调用，把底层播放器重新初始化下
    * */
    public int reset (){
        QHVCEditLogger.i(TAG, "QHVCEditPlayer reset old handle:" + handle);
        // Native code gets the old handle and returns the one to use from now on; there is no
        // handle == 0 guard here, unlike the other methods.
        handle = reset_preview_player(handle, timeLine, QHVCEditConfig.getInstance().isEnablePreviewHardWareDecode());
        // The handle may be new, so the next play or seek must start it again.
        needPrepare.set(true);// 需要准备一下播放器
        // 播放器默认是暂停状态
        playerState = QHVCEditPlayerStateCode.PAUSING;
        QHVCEditLogger.i(TAG, "QHVCEditPlayer reset handle:" + handle);
        return 0;
    }

    // 刷新timeline
    // force != 0 时刷新后强制重新定位到当前时间
    public int refresh(int force) {
        // Before init or after release this returns 0 without calling native code.
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer refresh handle == 0");
            return 0;
        }
        refresh_preview_player(handle, timeLine, force);

        // A non-zero force re-seeks, with force on, to the current time so the displayed frame is
        // redrawn from the refreshed timeline; refresh() passes 1.
        if (force != 0) {
            seek(getCurrentTime(), true);
        }

        QHVCEditLogger.i(TAG, "QHVCEditPlayer refresh" +  force + " handle:" + handle);
        return 0;
    }

    // 刷新timeline
    /*
     * 当编辑时间轴时，需要调用，把底层播放器时间轴重新刷新下
     * */
    public int refresh() {
        // Always forces the re-seek after the refresh.
        return refresh(1);
    }

    // 时间定位
    public int seek(long time) {
        // Delegates as a non-forced seek.
        seek(time, false);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer seek time:%d handle:%d", time, handle);
        return 0;
    }

    /*
     * seek()
     * @time:  定位时间, 相对于timeline
     * @force: 是否强制定位
     */
    public int seek(long time, boolean force) {
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer seek handle == 0");
            return 0;
        }
        // Seeking also prepares, so a seek made before the first play starts the native player.
        prepare();

        // The boolean is passed to native code as 1 or 0.
        if (force) {
            preview_player_seek(handle, time, 1);
        } else {
            preview_player_seek(handle, time, 0);
        }
        QHVCEditLogger.i(TAG, "QHVCEditPlayer seek time:%d force:%b handle%d", time, force, handle);
        return 0;
    }

    //获取当前播放引擎状态
    public int getPlayerState() {
        // Returns the Java-side state set by init, reset, play and pause, not state queried from
        // native code.
        return playerState;
    }

    // 获取当前播放的时间, 相对于timeline
    public long getCurrentTime() {
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer getCurrentTime handle == 0");
            return 0;
        }
        // The time is relative to the timeline, as in seek.
        return get_current_time(handle);
    }

    /**
     * May be null; onPlayState checks for null before forwarding.
     */
    public void setStateCallback(QHVCEditPlayerStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    //获取视频当前帧回调
    public interface QHVCEditCurrentFrameCallback {
        /**
         * index is passed through unchanged from the native frame callback.
         */
        void onFrame(Bitmap bitmap, int index);
    }

    public void getCurrentFrame(final QHVCEditCurrentFrameCallback callback) {
        QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u5f53\u524d\u89c6\u9891\u5e27\uff0c\u5e26\u6240\u6709\u6548\u679c");
        // Mode 0 grabs the whole composition with no track or effect lists. Unlike the player
        // methods, this passes the render's native handle and does not check handle.
        get_current_frame(render.getNativeHandle(), 0, null, null, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int w, int h, int index) {
                // Four bytes per RGBA pixel: a 1280x720 frame needs 3,686,400 bytes.
                ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // glReadPixels reads from the GL context current on the calling thread, so this
                // relies on onFrame being invoked with the render's context current.
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, w, h,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                // The RGBA bytes read by GL match the in-memory byte order of ARGB_8888, so they
                // are copied without conversion.
                bmp.copyPixelsFromBuffer(buf);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u5f53\u524d\u89c6\u9891\u5e27\uff0c\u5e26\u6240\u6709\u6548\u679c \u6210\u529f%dx%d", w, h);
                // The callback runs on whatever thread the native code invokes onFrame from.
                callback.onFrame(bmp, index);
            }
        });
    }
    // 获取指定轨道的当前帧，带所有效果
    public void getCurrentFrameOfTrackIds(final QHVCEditCurrentFrameCallback callback, final long[] trackIds){
        QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u6307\u5b9a\u8f68\u9053\u7684\u5f53\u524d\u5e27\uff0c\u5e26\u6240\u6709\u6548\u679c");
        // Mode 1 grabs only the listed tracks, with no effect exclusions.
        get_current_frame(render.getNativeHandle(), 1, trackIds, null, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int w, int h, int index) {
                ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, w, h,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                bmp.copyPixelsFromBuffer(buf);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u6307\u5b9a\u8f68\u9053\u7684\u5f53\u524d\u5e27\uff0c\u5e26\u6240\u6709\u6548\u679c \u6210\u529f id:%d %dx%d", index, w, h);
                callback.onFrame(bmp, index);

            }
        });
    }

    // 获取指定轨道的当前帧，排除某些效果
    public void getCurrentFrameOfTrackId(final QHVCEditCurrentFrameCallback callback, final long trackId, final long[] excludeEffectIds){
        QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u6307\u5b9a\u8f68\u9053\u7684\u5f53\u524d\u5e27\uff0c\u6392\u9664\u67d0\u4e9b\u6548\u679c");
        // The single id is wrapped in an array so all three modes share one native signature.
        long[] trackIds = {trackId};
        // Mode 2 grabs one track with the listed effects left out.
        get_current_frame(render.getNativeHandle(), 2, trackIds, excludeEffectIds, new GPNativeGetCurrentFrameCallback() {
            @Override
            public void onFrame(int w, int h, int index) {
                ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // 读取像素到缓冲区
                GLES20.glReadPixels(0, 0, w, h,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                bmp.copyPixelsFromBuffer(buf);
                QHVCEditLogger.i(TAG, "QHVCEditPlayer \u83b7\u53d6\u6307\u5b9a\u8f68\u9053\u7684\u5f53\u524d\u5e27\uff0c\u6392\u9664\u67d0\u4e9b\u6548\u679c %dx%d", w, h);
                callback.onFrame(bmp, index);
            }
        });
    }

    /*
     * setMute()
     * 预览时,是否静音
     * @param isMute : true, 静音; false: 不静音
     */
    public void setMute(boolean isMute) {
        if (handle == 0) {
            QHVCEditLogger.w(TAG, "QHVCEditPlayer setMute handle == 0");
            return;
        }
        // The boolean is passed to native code as 1 or 0.
        set_mute(handle, isMute ? 1 : 0);
        QHVCEditLogger.i(TAG, "QHVCEditPlayer setMute:%b", isMute);
    }

    @Override
    public void onPlayState(int state) {
        // Native code calls this because init registered this object as its state callback; the
        // state is forwarded as-is and playerState is not changed.
        if (stateCallback != null) {
            stateCallback.onPlayState(state);
        }
    }

    /////////native方法

    private native long init_preview_player(QHVCEditTimeLine timeLine, QHVCEditRender render, boolean
            hardWareDecode, QHVCEditPlayerStateCallback callback, float renderScale);

    private native void start_preview_player(long handle);

    /**
     * Returns the handle that replaces the one passed in.
     */
    private native long reset_preview_player(long handle, QHVCEditTimeLine timeLine, boolean hardWareDecode);

    private native int refresh_preview_player(long handle, QHVCEditTimeLine timeLine, int force);

    private native void release_preview_player(long handle);

    private native void preview_player_play(long handle);

    private native void preview_player_pause(long handle);

    private native void preview_player_seek(long handle, long time, int force);

    private native long get_current_time(long handle);

    private native void set_mute(long handle, int isMute);

    /**
     * The first argument is the render's native handle in every call made in this class.
     */
    private native void get_current_frame(long handle,int mode,long[] trackIds,long[] excludeEffectIds, GPNativeGetCurrentFrameCallback callback);

    /**
     * Native code calls this with the grabbed frame's width, height and index; onFrame then reads
     * the pixels with glReadPixels.
     */
    interface GPNativeGetCurrentFrameCallback {
        public void onFrame(int w, int h,int index);
    }

}
