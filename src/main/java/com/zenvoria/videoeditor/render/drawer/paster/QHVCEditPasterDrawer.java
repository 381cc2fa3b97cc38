package com.zenvoria.videoeditor.render.drawer.paster;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

/**
 * Base class for overlay drawers. getPasterTexture fills a texture for the given time, and draw
 * composites a texture into the output at the given render scale.
 */
public abstract class QHVCEditPasterDrawer extends QHVCEditDrawerBase {

    /**
     * 生成ImageDrawer的纹理对象
     * @param playTimeFromStart
     * @return
     */
    public abstract int getPasterTexture(long playTimeFromStart);

    /**
     * 画面合成
     * @param renderTexture
     * @param DisplayWidth
     * @param DisplayHeight
     * @param RenderScale
     * @param playTimeFromStart
     */
    public abstract void draw(int renderTexture,
                              float DisplayWidth,
                              float DisplayHeight,
                              float RenderScale,
                              long playTimeFromStart);
}
