/*
 * Holds one program and draws nothing itself; its single method makes a new texture whose target
 * matches that program's, GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES.
 */
package com.qihoo.livecloud.recordkit.render;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * A full-frame rectangle for one HCTexture2dProgram; it creates textures of the kind that program
 * samples.
 */
public class HCFullFrameRect {
    private final HCTexture2dProgram program;

    public HCFullFrameRect(HCTexture2dProgram program) {
        // The program is kept by reference and is not released here.
        this.program = program;
    }

    /**
     * Creates a texture of the kind the program samples, e.g. one a SurfaceTexture can fill for a
     * TEXTURE_EXT program. Needs the GL context current.
     */
    public int createTextureObject() {
        return QHVCGLUtil.generateTexture(program.getTextureTarget());
    }
}
