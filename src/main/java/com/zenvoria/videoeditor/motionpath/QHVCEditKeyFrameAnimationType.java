package com.zenvoria.videoeditor.motionpath;

/**
 * Preset keyframe animations, each covering both entering and exiting.
 */
public enum QHVCEditKeyFrameAnimationType{
    FadeInOut,  // 淡入淡出
    HorizontalInOut,  // 左右进入退出
    VerticalInOut,  // 上下进入退出
    RotateInOut;  // 旋转进入退出
}
