/*
 * Marks an effect as audio while adding nothing to QHVCEditEffect; the constructor only passes the
 * parent on.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;

/**
 * 音频效果基类.
 */
public abstract class QHVCEditAudioEffect extends QHVCEditEffect {

    protected QHVCEditAudioEffect(@NonNull QHVCEditFrameBase parent) {
        super(parent);
    }
}
