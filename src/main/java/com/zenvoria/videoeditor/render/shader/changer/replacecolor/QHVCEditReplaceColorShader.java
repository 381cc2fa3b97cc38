package com.zenvoria.videoeditor.render.shader.changer.replacecolor;

import com.qihoo.render.QHVCBaseShader;

/**
 * Declares no members, so all behaviour comes from QHVCBaseShader.
 */
public class QHVCEditReplaceColorShader extends QHVCBaseShader {
}
