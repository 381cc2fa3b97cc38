/*
 * Holds per-item layout and appearance for an image or video: position and size, a clip rectangle,
 * a placement rectangle inside the render area, crop-center, rotation, flips, background colour,
 * blur and picture, and a scale type. Every setter stores its arguments as given, with no range
 * checks or normalisation, and several log the new value. Nothing here calls native code, so the
 * values take effect only where other code reads them through the getters. Construction still goes
 * through the base class, so each instance gets its speed and volume defaults and native_init.
 */
package com.zenvoria.videoeditor.timeline.base;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

public abstract class QHVCEditFrameBaseRenderInfo extends QHVCEditFrameBase {

    /**
     * The empty body relies on the base constructor for native_init, and the field defaults below
     * are applied before this constructor returns.
     */
    protected QHVCEditFrameBaseRenderInfo() {}

    //视频的位置和尺寸
    private float width = 1.0f;
    private float height = 1.0f;
    /**
     * x and y are computed from width and height, so declaration order matters: width and height
     * are already 1.0 here, giving x = y = 0.5; if they were declared below, they would still read
     * 0 and x and y would become 0.
     */
    private float x = width / 2.0f;
    private float y = height / 2.0f;

    /**
     * 提供该image或者video在整个render里面对应的x轴方向位置。
     *
     * @return 视频的x轴位置
     */
    public float getX() {
        return x;
    }

    /**
     * 提供该image或者video在整个render里面对应的y轴方向位置。
     *
     * @return 视频的y轴位置
     */
    public float getY() {
        return y;
    }

    /**
     * 提供该image或者video在整个render里面对应的宽度。
     *
     * @return 视频的宽度，已经归一化了，范围是0.0~1.0f
     */
    public float getWidth() {
        return width;
    }

    /**
     * 提供该image或者video在整个render里面对应的高度。
     *
     * @return 视频的高度，已经归一化了，范围是0.0~1.0f
     */
    public float getHeight() {
        return height;
    }

    /**
     * 提供该image或者video在渲染区内相对渲染区原点的x轴方向的起始位置，渲染区左上为原点
     *
     * @return 视频的x方向起始位置，已经归一化了，范围是0.0~1.0f
     */
    public float getRenderX() {
        return renderX;
    }

    /**
     * 提供该image或者video在渲染区内相对渲染区原点的Y轴方向的起始位置，渲染区左上为原点
     *
     * @return 视频的Y方向起始位置，已经归一化了，范围是0.0~1.0f
     */
    public float getRenderY() {
        return renderY;
    }

    /**
     * 提供该image或者video在渲染区内x轴方向可用宽度，渲染区大小归一化
     *
     * @return 视频的x方向可用宽度，已经归一化了，范围是0.0~1.0f
     */
    public float getRenderWidth() {
        return renderWidth;
    }

    /**
     * 提供该image或者video在渲染区内Y轴方向可用长度，渲染区大小归一化
     *
     * @return 视频的Y方向可用长度，已经归一化了，范围是0.0~1.0f
     */
    public float getRenderHeight() {
        return renderHeight;
    }

    /**
     * 视频编辑相关：
     * 设置该image或者video在整个render里面对应的宽度。以及相对原点的x轴偏移和y轴偏移
     *
     * @param x      x轴偏移
     * @param y      y轴偏移
     * @param width  宽度
     * @param height 高度
     */
    public void setBorder(float x, float y, float width, float height) {
        // All four values are replaced together, and nothing re-derives x and y from the new size,
        // so after setBorder(0, 0, 0.5, 0.5) the 0.5 defaults for x and y are gone.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    //视频裁剪的x,y,宽，高
    private float clipX = -1, clipY = -1, clipWidth = -1, clipHeight = -1;
    //视频在区间内的坐标和尺寸
    private float renderX = -1, renderY = -1, renderWidth = -1, renderHeight = -1;

    /**
     * 提供该image或者video在整个render里面对应的x轴方向偏移值，画布中心为原点
     *
     * @return 视频的x轴偏移
     */
    public float getClipX() {
        return clipX;
    }

    /**
     * 提供该image或者video在整个render里面对应的y轴偏移值
     *
     * @return 视频的y轴偏移
     */
    public float getClipY() {
        return clipY;
    }

    /**
     * 提供该image或者video在整个render里面对应的x轴方向宽度，画布x轴方向宽度为分母做归一化
     *
     * @return 视频的x轴宽度，已经归一化了，范围是0.0~1.0f
     */
    public float getClipWidth() {
        return clipWidth;
    }

    /**
     * 提供该image或者video在整个render里面对应的Y轴方向宽度，画布Y轴方向宽度长度为分母做归一化
     *
     * @return 视频的Y轴宽度，已经归一化了，范围是0.0~1.0f
     */
    public float getClipHeight() {
        return clipHeight;
    }

    /**
     * 视频编辑相关：
     * 设置该image或者video的裁剪区域，以及相对原点的x轴偏移和y轴偏移
     *
     * @param x      x轴偏移
     * @param y      y轴偏移
     * @param width  宽度
     * @param height 高度
     */
    public void setClipBorder(float x, float y, float width, float height) {
        // Clip and render fields start at -1, outside the 0.0 to 1.0 range their getters describe.
        // This method and setRenderBorder each replace one full set of four at once, with no
        // clamping.
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
    }

    /**
     * 视频编辑相关：
     * 设置该image或者video在渲染区整个render里面对应的宽度。以及相对渲染区原点的x轴偏移和y轴偏移
     *
     * @param x      渲染区对应的x轴偏移
     * @param y      渲染区对应的y轴偏移
     * @param width  渲染区对应的宽度
     * @param height 渲染区对应的高度
     */
    public void setRenderBorder(float x, float y, float width, float height) {
        this.renderX = x;
        this.renderY = y;
        this.renderWidth = width;
        this.renderHeight = height;
    }

    private boolean mIsCropCenter = true;

    public void setCropCenter(boolean isCropCenter) {
        mIsCropCenter = isCropCenter;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setCropCenter" + isCropCenter);
    }

    public boolean getCropCenter() {
        return mIsCropCenter;
    }

    private float rotation = 0;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setRotation" + rotation);
    }

    /**
     * rotation and rotation90 are independent fields with no normalisation: setRotation90(450)
     * stores 450, and setting one never changes the other.
     */
    private int rotation90 = 0;
    public int getRotation90() {
        return rotation90;
    }

    public void setRotation90(int rotation90) {
        this.rotation90 = rotation90;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setRotation90" + rotation90);
    }

    private boolean horizontalFlip = false;

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    /**
     * Horizontal and vertical flips are two independent flags, both false by default, so setting
     * one leaves the other unchanged.
     */
    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setHorizontalFlip" + horizontalFlip);
    }

    private boolean verticalFlip = false;

    public boolean isVerticalFlip() {
        return verticalFlip;
    }

    public void setVerticalFlip(boolean verticalFlip) {
        this.verticalFlip = verticalFlip;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setVerticalFlip" + verticalFlip);
    }

    //设置视频的背景
    private float backgroundColorRed = 1, backgroundColorGreen = 1, backgroundColorBlue = 1, backgroundColorAlpha = 1;

    public float getBackgroundColorRed() {
        return backgroundColorRed;
    }

    public float getBackgroundColorGreen() {
        return backgroundColorGreen;
    }

    public float getBackgroundColorBlue() {
        return backgroundColorBlue;
    }

    public float getBackgroundColorAlpha() {
        return backgroundColorAlpha;
    }

    /**
     * All four channels default to 1. They are stored unclamped, and the log call uses the
     * format-string overload, so the values print through %f.
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        this.backgroundColorRed = red;
        this.backgroundColorGreen = green;
        this.backgroundColorBlue = blue;
        this.backgroundColorAlpha = alpha;
        QHVCEditLogger.i(this.getClass().getSimpleName(), "%s setBackgroundColor %f %f %f %f", this.getClass().getSimpleName(), red, green, blue, alpha);
    }

    private boolean blurBackground = false;

    public boolean isBlurBackground() {
        return blurBackground;
    }

    /**
     * mBlurlevel is separate from blurBackground: setBackgroundBlurLevel does not turn blur on,
     * and the level stays 0 until it is set.
     */
    private int mBlurlevel;
    private String mAEActionStr;
    public void setBackgroundBlurLevel(int level) {
        mBlurlevel = level;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setBackgroundBlurLevel" + level);
    }

    public int getBlurlevel(){
        return mBlurlevel;
    }


    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setBlurBackground" + blurBackground);
    }

    private String mBackgroundPic;

    public String getBackgroundPic() {
        return mBackgroundPic;
    }
    public String getAEActionStr(){ return mAEActionStr; }

    /**
     * The background picture path is stored without checking that it exists, and null is accepted.
     */
    public void setBackgroundPic(String backgroundPic) {
        this.mBackgroundPic = backgroundPic;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setBackgroundPic" + backgroundPic);
    }

    /**
     * scaleType starts at 1, and setScaleType accepts any int as is.
     */
    private int scaleType = 1;
    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setScaleType" + scaleType);
    }
}
