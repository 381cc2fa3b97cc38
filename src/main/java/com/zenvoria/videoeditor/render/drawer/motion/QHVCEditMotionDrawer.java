package com.zenvoria.videoeditor.render.drawer.motion;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

/**
 * Base class for drawers that place a single texture as an element in the output. Position, size,
 * rotation and flips are passed on each call.
 */
public abstract class QHVCEditMotionDrawer extends QHVCEditDrawerBase {

    /**
     * 元素Id
     * @return
     */
    public abstract long getMotionId();

    /**
     * OpenGL画面渲染方法
     * @param pnSrcTexture 顶图
     * @param outputWidth 输出宽度
     * @param outputHeight 输出高度
     * @param x 元素的X坐标
     * @param y 元素的Y坐标
     * @param w 元素的宽度
     * @param h 元素的高度
     * @param rotatedAngle 元素的旋转角度
     * @param isHorizontalFlip 水平翻转
     * @param isVerticalFlip 垂直翻转
     * @param playTimeFromStart 当前播放时间（相对于编辑）
     */
    public abstract void draw(int pnSrcTexture,
                              float outputWidth,
                              float outputHeight,
                              float x, float y, float w, float h,
                              float rotatedAngle,
                              boolean isHorizontalFlip,
                              boolean isVerticalFlip,
                              long playTimeFromStart);
}
