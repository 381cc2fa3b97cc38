/*
 * Abstract base for drawers that combine two source textures into one output. Subclasses implement
 * draw, and getMixerId reports the id of the blend effect attached to the drawer.
 */
package com.zenvoria.videoeditor.render.drawer.mixer;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;

public abstract class QHVCEditMixerDrawer extends QHVCEditDrawerBase {

    /**
     * Mixer的ID
     * @return
     */
    public long getMixerId() {
        // Assumes the attached object is a QHVCEditVideoBlendEffect; any other type throws
        // ClassCastException here.
        QHVCEditVideoBlendEffect videoEffect = (QHVCEditVideoBlendEffect)getQHVCEditObject();
        if (videoEffect != null) {
            return videoEffect.getObjectId();
        }
        // 0 when no effect is attached.
        return 0;
    }

    /**
     * OpenGL画面渲染方法
     * @param pnSrcTexture1 顶图
     * @param pnSrcTexture2 底图
     * @param outputWidth 输出宽度
     * @param outputHeight 输出高度
     * @param playTimeFromStart 当前播放时间（相对于编辑）
     */
    public abstract void draw(int pnSrcTexture1,
                              int pnSrcTexture2,
                              float outputWidth,
                              float outputHeight,
                              long playTimeFromStart);
}
