/*
 * Holds two parallel tables of screen effects for recording: display labels in Name and ready-made
 * shader objects in Shader, so one index picks both a label and its effect. Entry 0 is the
 * no-effect choice, and its shader slot is null, so callers must check for null before drawing.
 * Every shader object is built once, when the class loads. A static block then gives the
 * byte-dance effect at index 4 its character image path, which relies on that entry staying at
 * index 4 with that type.
 */
package com.qihoo.livecloud.recordkit.tiktok;

import com.qihoo.livecloud.recordkit.filter.ShaderConfig;
import com.qihoo.render.QHVCInterfaceShader;
import com.qihoo.render.tiktok.QHVCEditBrightEdgeShader;
import com.qihoo.render.tiktok.QHVCEditByteDanceShader;
import com.qihoo.render.tiktok.QHVCEditCoolRotationShader;
import com.qihoo.render.tiktok.QHVCEditDryUpShader;
import com.qihoo.render.tiktok.QHVCEditEGlowShader;
import com.qihoo.render.tiktok.QHVCEditFilmMagicShader;
import com.qihoo.render.tiktok.QHVCEditFlashWhiteShader;
import com.qihoo.render.tiktok.QHVCEditMultiScreenShader;
import com.qihoo.render.tiktok.QHVCEditSoulSwingShader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen1x2Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen1x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x1Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x2Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen2x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen3x1Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen3x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreen4x4Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreenGray1x3Shader;
import com.qihoo.render.tiktok.QHVCEditSplitScreenGray3x1Shader;
import com.qihoo.render.tiktok.QHVCEditStretchShader;
import com.qihoo.render.tiktok.QHVCEditVirtualMirrorShader;

public class QHVCReocrdTiktokShaderType {
    /**
     * Has 22 labels, the same count as Shader; adding or removing an entry here without the
     * matching change there shifts every later label onto the wrong effect.
     */
    public static String[] Name = new String[]{"无", "灵魂摆动", "空间隧道", "炫酷转动", "字节跳动", "炫彩边缘", "燥起来", "魔法菲林",
            "动感分屏", "虚拟镜像", "Eglow", "闪白", "左右二分屏", "上下二分屏", "水平三分屏", "垂直三分屏", "水平黑白三分屏",
            "垂直黑白三分屏", "四分屏", "六分屏", "九分屏", "十六分屏"};
    int None = 0;
    /**
     * Each entry is one shared instance, so any matrix, buffer or other setting put on it is seen
     * by every user of that index.
     */
    public static QHVCInterfaceShader[] Shader = new QHVCInterfaceShader[]{
            null,
            new QHVCEditSoulSwingShader(),//灵魂摆动
            new QHVCEditStretchShader(),//拉伸
            new QHVCEditCoolRotationShader(),//炫酷转动
            new QHVCEditByteDanceShader(),//字节跳动
            new QHVCEditBrightEdgeShader(),//炫彩边缘
            new QHVCEditDryUpShader(),//燥起来
            new QHVCEditFilmMagicShader(),//魔法菲林
            new QHVCEditMultiScreenShader(),//动感分屏
            new QHVCEditVirtualMirrorShader(), //虚拟镜像
            new QHVCEditEGlowShader(), //Eglow
            new QHVCEditFlashWhiteShader(), //闪白
            new QHVCEditSplitScreen1x2Shader(), //左右二分屏
            new QHVCEditSplitScreen2x1Shader(), //上下二分屏
            new QHVCEditSplitScreen1x3Shader(), //左右三分屏
            new QHVCEditSplitScreen3x1Shader(), //上下三分屏
            new QHVCEditSplitScreenGray1x3Shader(), //左右黑白三分屏
            new QHVCEditSplitScreenGray3x1Shader(), //上下黑白三分屏
            new QHVCEditSplitScreen2x2Shader(), //四分屏
            new QHVCEditSplitScreen2x3Shader(), //六分屏
            new QHVCEditSplitScreen3x3Shader(), //九分屏
            new QHVCEditSplitScreen4x4Shader(), //16分屏

    };

    static {
        ((QHVCEditByteDanceShader)Shader[4]).setCharacterPath(ShaderConfig.filterPath+"CIMotionByteDance.png");
    }

}
