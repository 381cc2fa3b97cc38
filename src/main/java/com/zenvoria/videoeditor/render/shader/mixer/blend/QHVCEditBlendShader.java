package com.zenvoria.videoeditor.render.shader.mixer.blend;

import com.qihoo.render.QHVCBaseTwoInputShader;

/**
 * Two-input shader. Subclasses sample rgb_tex as base and rgb_tex2 as overlay.
 */
public class QHVCEditBlendShader extends QHVCBaseTwoInputShader {
    QHVCEditBlendShader(String fragment) {
        super(fragment);
    }
}
