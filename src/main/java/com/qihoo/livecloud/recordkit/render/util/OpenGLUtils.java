package com.qihoo.livecloud.recordkit.render.util;

import android.opengl.GLES11Ext;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * GL helpers for the record renderer.
 */
public class OpenGLUtils {
    /**
     * Creates an external OES texture, such as a camera SurfaceTexture draws into. Needs the GL
     * context current.
     */
    public static int getExternalOESTextureID() {
        return QHVCGLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
