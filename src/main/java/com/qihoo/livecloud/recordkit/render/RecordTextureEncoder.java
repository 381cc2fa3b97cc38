/*
 * All GL and codec work runs as tasks on one single-thread executor. So prepare, draws, codec
 * restarts, context moves and the final release happen in the order they were queued and never
 * overlap. The methods that queue tasks are synchronized on this object, and stopRecording clears
 * encoderThread before shutting the executor down, so no task is queued after shutdown. State
 * written from other threads is volatile, and the rest belongs to the encoder thread alone. A
 * caller sets the callback, render and texture, calls startRecording, then frameAvailable for each
 * preview frame, and stopRecording at the end.
 */
package com.qihoo.livecloud.recordkit.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.EglCoreProxy;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Feeds the recording from the preview. startRecording starts an encoder thread with an EGL
 * context that shares textures with the preview's. At each frameAvailable that thread draws the
 * texture last given to setTextureId, through the STGLRender from setRender, into its surface.
 * Encode method 0 draws into the input surface of a RecordTextureEncoderCore, whose encoded data
 * goes to the video callback's onEncodeData. Other methods draw into an offscreen surface and
 * hand each frame to onYUVonPostData as I420 planes.
 */
public class RecordTextureEncoder {
    private static final String TAG = "RecordTextureEncoder";

    /**
     * Wall-clock milliseconds of the frames drawn into the encoder: a ring of 100 slots, written
     * from slot 0 whenever a codec starts. RecordTextureEncoderCore reads it in the order the
     * codec puts the frames out.
     */
    public static long[] g_timestamps = new long[100];

    /**
     * Held by the preview while it updates and draws the texture, and by the encoder thread while
     * it draws that texture.
     */
    public final Object paint_lock = new Object();

    /**
     * Fixed for the object's life; only 0 gets a RecordTextureEncoderCore, and prepare,
     * createEglSurface and drawFrame all choose between the codec and the read-back path from
     * that.
     */
    private final int encodeMethod;
    private volatile QHVCVideoDataCallBack videoDataCallBack;
    private volatile STGLRender render;
    /**
     * -1 until setTextureId is called; drawFrame skips every frame while it is negative.
     */
    private volatile int textureId = -1;
    /**
     * Read by frameAvailable on the caller's thread and again by drawFrame, so a draw queued just
     * before pauseEncoder is still dropped when it runs.
     */
    private volatile boolean paused = false;
    /**
     * True from the moment a draw is queued until that draw starts; it keeps at most one draw
     * waiting, so a slow encoder thread skips preview frames instead of building a backlog.
     */
    private final AtomicBoolean framePending = new AtomicBoolean(false);
    /**
     * Set while recording.
     */
    private volatile ExecutorService encoderThread;

    // The fields below are used on the encoder thread only.
    private EncoderConfig config;
    /**
     * Null for encode methods other than 0, which is what sends drawFrame to postYuvFrame.
     */
    private RecordTextureEncoderCore encoderCore;
    private EglCoreProxy eglCore;
    /**
     * Null while no surface exists or when creation failed; drawFrame checks it, so a failed
     * surface means every frame is skipped.
     */
    private Object eglSurface;
    /**
     * Next slot of g_timestamps to write, wrapping at 100: after slot 99 comes slot 0.
     */
    private int stampIndex;
    /**
     * Allocated on the first read-back at width * height * 4 bytes, e.g. 640x480 gives 1,228,800,
     * and reset to null by prepare so that each session allocates for its own size.
     */
    private ByteBuffer pixelBuffer;

    /**
     * @param context      not needed by the encoder
     * @param encodeMethod 0 for the hardware encoder, any other value for I420 frames
     */
    public RecordTextureEncoder(Context context, int encodeMethod) {
        this.encodeMethod = encodeMethod;
    }

    /**
     * Set it before startRecording; the codec is given the callback when it is created.
     */
    public void setVideoDataCallBack(QHVCVideoDataCallBack videoDataCallBack) {
        this.videoDataCallBack = videoDataCallBack;
    }

    /**
     * The encoder draws nothing into this SurfaceTexture: other methods than 0 read their frames
     * back from an offscreen surface.
     */
    public void setH265SurfaceTexture(int textureId, SurfaceTexture surfaceTexture) {
    }

    public void setRender(STGLRender render) {
        this.render = render;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * True from startRecording on, even before prepare has run; false as soon as stopRecording
     * clears the field, while its release task may still be pending.
     */
    public boolean isRecording() {
        return encoderThread != null;
    }

    /**
     * Starts the encoder thread unless it runs already. Call it on the preview's GL thread, whose
     * context the config carries.
     */
    public synchronized void startRecording(final EncoderConfig config, final int recordingMode) {
        // A second call while recording keeps the first config and recording mode.
        if (encoderThread != null) {
            return;
        }
        RecordLogger.i(TAG, "startRecording()---" + config + ",recordingMode:" + recordingMode
                + ",encodeMethod:" + encodeMethod);
        // One thread for the whole session, so the EGL context made current in prepare stays
        // current for every later task.
        encoderThread = Executors.newSingleThreadExecutor();
        encoderThread.execute(new Runnable() {
            @Override
            public void run() {
                prepare(config, recordingMode);
            }
        });
    }

    /**
     * Asks the encoder thread to draw the current texture. Requests made while one is pending,
     * while paused or while not recording are dropped.
     */
    public synchronized void frameAvailable(SurfaceTexture surfaceTexture) {
        // The flag is tested and set in one step, and drawFrame clears it from the encoder thread,
        // so only one draw is ever waiting.
        if (encoderThread == null || paused || !framePending.compareAndSet(false, true)) {
            return;
        }
        encoderThread.execute(new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        });
    }

    /**
     * Frames are no longer drawn until resumeEncoder.
     */
    public void pauseEncoder() {
        paused = true;
    }

    /**
     * Resumes after pauseEncoder. The codec is restarted first, so the next segment begins with
     * its codec config data and a key frame.
     */
    public synchronized void resumeEncoder() {
        // Only a paused encoder that is recording restarts its codec; resuming when not paused
        // just clears the flag.
        if (paused && encoderThread != null) {
            encoderThread.execute(new Runnable() {
                @Override
                public void run() {
                    restartCodec();
                }
            });
        }
        // Cleared after the restart task is queued; frameAvailable is synchronized with this
        // method, so no draw can be queued ahead of restartCodec.
        paused = false;
    }

    /**
     * Moves the encoder to a context shared with the given one, after the preview's context has
     * been created anew.
     */
    public synchronized void updateSharedContext(final EGLContext sharedContext) {
        if (encoderThread == null) {
            return;
        }
        encoderThread.execute(new Runnable() {
            @Override
            public void run() {
                // The release task of stopRecording may have run already, leaving no context to
                // move.
                if (eglCore == null) {
                    return;
                }
                // The render's programs belong to the old share group, so they are deleted there
                // and built again by the next draw.
                if (render != null) {
                    render.destroy();
                }
                releaseEgl();
                // The new context shares with sharedContext, and the surface is made again on it:
                // the codec's input surface when there is one, otherwise an offscreen one.
                eglCore = new EglCoreProxy(sharedContext, EglCoreProxy.FLAG_RECORDABLE);
                createEglSurface();
            }
        });
    }

    /**
     * Ends the encoder thread after the work already queued and frees the codec and EGL objects.
     */
    public synchronized void stopRecording() {
        // The field is read into a local and cleared under the lock, so frameAvailable and the
        // other synchronized methods stop queuing work from here on.
        ExecutorService thread = encoderThread;
        if (thread == null) {
            return;
        }
        RecordLogger.i(TAG, "stopRecording()---");
        encoderThread = null;
        // Queued behind any pending draws, so those finish before the codec and EGL objects go
        // away.
        thread.execute(new Runnable() {
            @Override
            public void run() {
                if (eglCore != null) {
                    // destroy runs while the encoder's context is still current, before releaseEgl
                    // drops it.
                    if (render != null) {
                        render.destroy();
                    }
                    releaseEgl();
                }
                if (encoderCore != null) {
                    encoderCore.release();
                    encoderCore = null;
                }
            }
        });
        // shutdown lets the queued tasks, this release included, run to the end and then lets the
        // thread exit; it does not wait for them.
        thread.shutdown();
    }

    private void prepare(EncoderConfig encoderConfig, int recordingMode) {
        config = encoderConfig;
        pixelBuffer = null;
        stampIndex = 0;
        if (encodeMethod == 0) {
            // The codec is created before the EGL context because createEglSurface needs its input
            // surface.
            encoderCore = new RecordTextureEncoderCore(config.width, config.height, config.bitRate, config.fps,
                    config.iframeInterval, config.outputPath, recordingMode, encodeMethod);
            // The callback is given once here; a later setVideoDataCallBack still reaches
            // postYuvFrame, which reads the field for each frame, but not this codec.
            encoderCore.setVideoDataCallback(videoDataCallBack);
        }
        eglCore = new EglCoreProxy(config.sharedContext, EglCoreProxy.FLAG_RECORDABLE);
        createEglSurface();
    }

    /**
     * Creates the surface the frames go to, the codec's input surface or an offscreen one of the
     * encode size, and makes it current.
     */
    private void createEglSurface() {
        // When encoderCore exists but has no input surface, frames go to an offscreen surface, and
        // restartCodec later does nothing for it.
        Object inputSurface = encoderCore != null ? encoderCore.getInputSurface() : null;
        if (inputSurface != null) {
            eglSurface = eglCore.createWindowSurface(inputSurface);
        } else {
            eglSurface = eglCore.createOffscreenSurface(config.width, config.height);
        }
        if (eglSurface != null) {
            // Making the surface current binds the context to this thread, which is why every
            // later GL call happens on the encoder thread.
            eglCore.makeCurrent(eglSurface);
        } else {
            RecordLogger.e(TAG, "createEglSurface() failed");
        }
    }

    private void releaseEgl() {
        // Nothing is left current before the surface is released, and the context goes last.
        eglCore.makeNothingCurrent();
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        eglCore.release();
        eglCore = null;
    }

    private void restartCodec() {
        // Without an input surface there is no codec running to restart.
        if (encoderCore == null || encoderCore.getInputSurface() == null || eglCore == null) {
            return;
        }
        // The window surface goes before the codec's input surface does.
        eglCore.makeNothingCurrent();
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        encoderCore.restartEncoderCore();
        // The read and write positions go back to 0 together, so the core pairs slot i with the
        // i-th frame drawn after the restart.
        encoderCore.m_n_stamp_index = 0;
        stampIndex = 0;
        createEglSurface();
    }

    private void drawFrame() {
        // Cleared first, so a preview frame that arrives while this one is drawn can queue the
        // next draw.
        framePending.set(false);
        // Read once into a local, so a setRender from another thread cannot swap the render
        // between the check and the draw.
        STGLRender frameRender = render;
        if (paused || eglSurface == null || frameRender == null || textureId < 0) {
            return;
        }
        synchronized (paint_lock) {
            // The viewport covers the whole encode size, config.width by config.height, on every
            // frame.
            GLES20.glViewport(0, 0, config.width, config.height);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            frameRender.onDrawFrame(textureId);
            // One clock reading serves the timestamp ring, the I420 callback and the presentation
            // time, so all three agree.
            long now = System.currentTimeMillis();
            g_timestamps[stampIndex] = now;
            stampIndex = (stampIndex + 1) % g_timestamps.length;
            if (encoderCore == null) {
                // The read-back comes before swap, while the drawn frame is still in the surface.
                postYuvFrame(now);
            }
            // Milliseconds times 1,000,000 give nanoseconds: 1,500 ms becomes 1,500,000,000 ns.
            eglCore.setPresentationTime(eglSurface, now * 1000000L);
            eglCore.swap(eglSurface);
        }
        if (encoderCore != null) {
            // Drained outside paint_lock, so the preview is not held while the codec's output is
            // collected.
            encoderCore.drainEncoder(false);
        }
    }

    /**
     * Reads the drawn frame back and passes it on as I420 (BT.601, video range), top row first.
     */
    private void postYuvFrame(long timestamp) {
        QHVCVideoDataCallBack callBack = videoDataCallBack;
        // With no callback there is no read-back, so no glReadPixels of the whole frame is done.
        if (callBack == null) {
            return;
        }
        int width = config.width;
        int height = config.height;
        if (pixelBuffer == null) {
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }
        // clear puts the position back to 0, so each frame's glReadPixels writes from the start of
        // the buffer.
        pixelBuffer.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        // Rounding up keeps the last column and row of an odd size: width 65 gives 33 chroma
        // columns, the last one taken from column 64.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] y = new byte[width * height];
        byte[] u = new byte[chromaWidth * chromaHeight];
        byte[] v = new byte[chromaWidth * chromaHeight];
        for (int row = 0; row < height; row++) {
            // glReadPixels gives the bottom row first.
            int src = (height - 1 - row) * width * 4;
            for (int col = 0; col < width; col++, src += 4) {
                int r = pixelBuffer.get(src) & 0xff;
                int g = pixelBuffer.get(src + 1) & 0xff;
                int b = pixelBuffer.get(src + 2) & 0xff;
                // White (255, 255, 255) gives ((220 * 255 + 128) >> 8) + 16 = 235, and black gives
                // (128 >> 8) + 16 = 16.
                y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Each chroma sample takes the top-left pixel of its 2x2 block, without averaging.
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int c = (row / 2) * chromaWidth + col / 2;
                    // For grey, where r = g = b, the U and V weights each sum to 0, so both come
                    // out as (128 >> 8) + 128 = 128.
                    u[c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        // Each stride equals its plane's width, since the planes are packed with no padding.
        callBack.onYUVonPostData(y, width, u, chromaWidth, v, chromaWidth, timestamp, config.fps);
    }

    /**
     * What startRecording needs: the encode size and rate, and the preview's EGL context to share.
     */
    public static class EncoderConfig {
        final String outputPath;
        final int width;
        final int height;
        final int bitRate;
        final int fps;
        final int iframeInterval;
        /**
         * The encoder's own context is created to share with this one, so the id given to
         * setTextureId names the same texture on the encoder thread.
         */
        final EGLContext sharedContext;
        final int incomingWidth;
        final int incomingHeight;
        final int scaleDetect;
        final boolean flag;

        /**
         * incomingWidth, incomingHeight, scaleDetect and flag are only logged: the STGLRender
         * from setRender already holds the camera size.
         *
         * @param outputPath     the codec's save path; may be null
         * @param iframeInterval seconds between key frames
         */
        public EncoderConfig(String outputPath, int width, int height, int bitRate, int fps, int iframeInterval,
                EGLContext sharedContext, int incomingWidth, int incomingHeight, int scaleDetect, boolean flag) {
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.fps = fps;
            this.iframeInterval = iframeInterval;
            this.sharedContext = sharedContext;
            this.incomingWidth = incomingWidth;
            this.incomingHeight = incomingHeight;
            this.scaleDetect = scaleDetect;
            this.flag = flag;
        }

        @Override
        public String toString() {
            return "EncoderConfig{" +
                    "outputPath='" + outputPath + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", bitRate=" + bitRate +
                    ", fps=" + fps +
                    ", iframeInterval=" + iframeInterval +
                    ", incomingWidth=" + incomingWidth +
                    ", incomingHeight=" + incomingHeight +
                    ", scaleDetect=" + scaleDetect +
                    ", flag=" + flag +
                    '}';
        }
    }
}
