package com.zenvoria.videoeditor.render.drawer.changer;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

/**
 * Base class for drawers that change one input texture and draw the result into a framebuffer.
 */
public abstract class QHVCEditChangerDrawer extends QHVCEditDrawerBase {

    /**
     * OpenGL画面渲染方法
     * @param dstFboId 输出 FBO
     * @param srcTextureId 输入纹理
     * @param width 输出宽度
     * @param height 输出高度
     * @param timestamp 当前播放时间（相对于编辑）
     */
    public abstract void draw(int dstFboId, int srcTextureId, float width, float height, long timestamp);
}
