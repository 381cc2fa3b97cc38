package com.zenvoria.videoeditor.render.gl.surfacebuffer;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL10 display, config and GLES 2 context, for devices below API 17. A failed setup is logged and
 * leaves the core without a context, so later surfaces come back as EGL_NO_SURFACE.
 */
final class Egl10Core {
    private static final String TAG = "Egl10Core";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final EGL10 mEgl = (EGL10) EGLContext.getEGL();
    private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig;

    Egl10Core(EGLContext sharedContext, int flags) {
        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (!mEgl.eglInitialize(mEGLDisplay, new int[2])) {
            QHVCEditLogger.e(TAG, "eglInitialize failed");
            return;
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                (flags & EglCoreProxy.FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL10.EGL_NONE, 1,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!mEgl.eglChooseConfig(mEGLDisplay, attribs, configs, 1, numConfigs) || numConfigs[0] < 1) {
            QHVCEditLogger.e(TAG, "eglChooseConfig failed");
            return;
        }
        mEGLConfig = configs[0];
        int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        mEGLContext = mEgl.eglCreateContext(mEGLDisplay, mEGLConfig,
                sharedContext != null ? sharedContext : EGL10.EGL_NO_CONTEXT, contextAttribs);
    }

    private static boolean isNone(Object handle, Object none) {
        return handle == null || handle.equals(none);
    }

    public void makeNothingCurrent() {
        mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    public void releaseSurface(EGLSurface eglSurface) {
        mEgl.eglDestroySurface(mEGLDisplay, eglSurface);
    }

    public EGLSurface createWindowSurface(Object surface) {
        if (isNone(mEGLContext, EGL10.EGL_NO_CONTEXT)) {
            return EGL10.EGL_NO_SURFACE;
        }
        EGLSurface eglSurface = mEgl.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, new int[]{EGL10.EGL_NONE});
        return isNone(eglSurface, EGL10.EGL_NO_SURFACE) ? EGL10.EGL_NO_SURFACE : eglSurface;
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        if (isNone(mEGLContext, EGL10.EGL_NO_CONTEXT)) {
            return EGL10.EGL_NO_SURFACE;
        }
        int[] attribs = {EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE};
        EGLSurface eglSurface = mEgl.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, attribs);
        return isNone(eglSurface, EGL10.EGL_NO_SURFACE) ? EGL10.EGL_NO_SURFACE : eglSurface;
    }

    /**
     * @return 0 on success, -1 on failure
     */
    public int makeCurrent(EGLSurface eglSurface) {
        return mEgl.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext) ? 0 : -1;
    }

    /**
     * @return EGL_SUCCESS, or the EGL error code of a failed swap
     */
    public int swap(EGLSurface eglSurface) {
        return mEgl.eglSwapBuffers(mEGLDisplay, eglSurface) ? EGL10.EGL_SUCCESS : mEgl.eglGetError();
    }

    public void release() {
        if (!isNone(mEGLDisplay, EGL10.EGL_NO_DISPLAY)) {
            makeNothingCurrent();
            mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
            mEgl.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }

    /**
     * EGL10 has no presentation-time extension, so there is nothing to set.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        mEgl.eglQuerySurface(mEGLDisplay, eglSurface, what, value);
        return value[0];
    }

    public static boolean haveEGLContext() {
        return !isNone(((EGL10) EGLContext.getEGL()).eglGetCurrentContext(), EGL10.EGL_NO_CONTEXT);
    }
}
