/*
 * Wraps one of two EGL helper cores behind Object-typed handles and picks the core by the device
 * SDK level. Below EGL10_VERSION it uses Egl10Core with javax.microedition EGL types; otherwise it
 * uses EglCore with android.opengl types. Every instance method repeats the same SDK test and
 * casts its Object arguments to that branch's surface type, so a surface must be used with the
 * proxy that created it. Results are normalized: no-surface sentinels become null, and swap
 * results become 0 or an error code.
 */
package com.zenvoria.videoeditor.render.gl.surfacebuffer;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

@SuppressLint("NewApi")
public final class EglCoreProxy {
    private static final String TAG = "EglCoreProc";
    /**
     * Passed unchanged to whichever core the constructor builds; SurfaceTextureEGLSurface uses it
     * when it creates its proxy.
     */
    public final static int FLAG_RECORDABLE = 0x01;
    private Egl10Core mEgl10Core = null;
    private EglCore mEglCore = null;
    /**
     * Captured once per instance, and every instance method branches on it, so later calls always
     * reach the core that the constructor built.
     */
    private int m_sdk_int = Build.VERSION.SDK_INT;
    /**
     * Threshold SDK level: devices below it take the EGL10 path, and devices at or above it take
     * the EGL14 path.
     */
    static int EGL10_VERSION = Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * shared is cast to the context type of the chosen branch, so its type must match the SDK
     * path; a null passes the cast and is handed on unchanged.
     */
    public EglCoreProxy(Object shared, int flags) {
        if (m_sdk_int < EGL10_VERSION) {
            mEgl10Core = new Egl10Core((EGLContext) shared, flags);
        } else {
            mEglCore = new EglCore((android.opengl.EGLContext) shared, flags);
        }
    }

    /**
     * Returns 0 on both paths; the core's result is not read.
     */
    public int makeNothingCurrent() {
        int i_err = 0;
        if (m_sdk_int < EGL10_VERSION) {
            mEgl10Core.makeNothingCurrent();
        } else {
            mEglCore.makeNothingCurrent();
        }
        return i_err;
    }

    public void releaseSurface(Object eglSurface) {
        if (m_sdk_int < EGL10_VERSION) {
            mEgl10Core.releaseSurface((EGLSurface) eglSurface);
        } else {
            mEglCore.releaseSurface((android.opengl.EGLSurface) eglSurface);
        }
    }

    @SuppressLint("NewApi")
    public Object createWindowSurface(Object obj) {
        Object eglSurface = null;
        if (m_sdk_int < EGL10_VERSION) {
            eglSurface = mEgl10Core.createWindowSurface(obj);
            // Both branches turn the library's no-surface sentinel into null, so callers only need
            // a null test.
            if (eglSurface == EGL10.EGL_NO_SURFACE) {
                eglSurface = null;
            }
        } else {
            eglSurface = mEglCore.createWindowSurface(obj);
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                eglSurface = null;
            }
        }
        return eglSurface;
    }

    public Object createOffscreenSurface(int width, int height) {
        Object eglSurface = null;
        if (m_sdk_int < EGL10_VERSION) {
            eglSurface = mEgl10Core.createOffscreenSurface(width, height);
            if (eglSurface == EGL10.EGL_NO_SURFACE) {
                eglSurface = null;
            }
        } else {
            eglSurface = mEglCore.createOffscreenSurface(width, height);
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                eglSurface = null;
            }
        }
        return eglSurface;
    }

    public int makeCurrent(Object eglSurface) {
        int i_err = 0;
        if (m_sdk_int < EGL10_VERSION) {
            i_err = mEgl10Core.makeCurrent((EGLSurface) eglSurface);
        } else {
            i_err = mEglCore.makeCurrent((android.opengl.EGLSurface) eglSurface);
        }
        return i_err;
    }

    /**
     * On the EGL10 path, success becomes 0, a lost context becomes -1 and any other EGL code is
     * returned as is. On the EGL14 path, the boolean becomes 0 or -1, so a caller can only rely on
     * testing for nonzero.
     */
    public int swap(Object eglSurface) {
        int i_err = 0;
        int ret = 0;
        if (m_sdk_int < EGL10_VERSION) {
            ret = mEgl10Core.swap((EGLSurface) eglSurface);
            if (ret == EGL10.EGL_SUCCESS) {
                i_err = 0;
            } else if (ret == EGL11.EGL_CONTEXT_LOST) {
                i_err = -1;
            } else {
                i_err = ret;
            }
        } else {
            if (mEglCore.swapBuffers((android.opengl.EGLSurface) eglSurface)) {
                i_err = 0;
            } else {
                i_err = -1;
            }
        }
        return i_err;
    }

    /**
     * Releases only the core chosen by the SDK test and nulls it, so no other method may be called
     * on this proxy afterwards.
     */
    public void release() {
        if (m_sdk_int < EGL10_VERSION) {
            mEgl10Core.release();
            mEgl10Core = null;
        } else {
            mEglCore.release();
            mEglCore = null;
        }
    }

    public void setPresentationTime(Object eglSurface, long nsecs) {
        if (m_sdk_int < EGL10_VERSION) {
            mEgl10Core.setPresentationTime((EGLSurface) eglSurface, nsecs);
        } else {
            mEglCore.setPresentationTime((android.opengl.EGLSurface) eglSurface, nsecs);
        }
    }

    public int getSurfaceWidth(Object eglSurface) {
        if (m_sdk_int < EGL10_VERSION) {
            return mEgl10Core.querySurface((EGLSurface) eglSurface, EGL10.EGL_WIDTH);
        } else {
            return mEglCore.querySurface((android.opengl.EGLSurface) eglSurface, EGL14.EGL_WIDTH);
        }
    }

    public int getSurfaceHeight(Object eglSurface) {
        if (m_sdk_int < EGL10_VERSION) {
            return mEgl10Core.querySurface((EGLSurface) eglSurface, EGL10.EGL_HEIGHT);
        } else {
            return mEglCore.querySurface((android.opengl.EGLSurface) eglSurface, EGL14.EGL_HEIGHT);
        }
    }

    @SuppressLint("NewApi")
    public boolean isValid(Object eglSurface) {
        // A null argument compares unequal to the sentinel and yields true, so callers test for
        // null first, as createEglSurface does.
        boolean isValid = true;
        if (m_sdk_int < EGL10_VERSION) {
            isValid = ((EGLSurface) eglSurface != EGL10.EGL_NO_SURFACE);
        } else {
            isValid = ((android.opengl.EGLSurface) eglSurface != EGL14.EGL_NO_SURFACE);
        }
        return isValid;
    }

    /**
     * Static, so it reads the SDK level directly instead of the instance field, but it uses the
     * same threshold as the instance methods.
     */
    public static boolean haveEGLContext() {
        if (Build.VERSION.SDK_INT < EGL10_VERSION) {
            return Egl10Core.haveEGLContext();
        } else {
            return EglCore.haveEGLContext();
        }
    }
}
