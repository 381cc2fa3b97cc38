/*
 * Adds no drawing code: the constructor only runs QHVCEditImageShader's no-argument constructor,
 * so every behaviour comes from that class.
 */
package com.zenvoria.videoeditor.render.shader.motion.transfer;

import com.zenvoria.videoeditor.render.shader.paster.image.QHVCEditImageShader;

/**
 * Draws a texture placed, rotated and faded as its ImageRenderInfo says, the same way an image
 * paster is drawn.
 */
public class QHVCEditTransferShader extends QHVCEditImageShader {
    public QHVCEditTransferShader() {
        super();
    }
}
