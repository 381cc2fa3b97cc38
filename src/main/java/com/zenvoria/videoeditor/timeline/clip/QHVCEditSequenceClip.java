/*
 * Ties a clip to a sequence track and lets code outside this package set its position.
 */
package com.zenvoria.videoeditor.timeline.clip;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

/**
 * Clip of a sequence track; its index is its place in the sequence.
 */
public class QHVCEditSequenceClip extends QHVCEditClip {

    public QHVCEditSequenceClip(@NonNull QHVCEditSequenceTrack track, @NonNull String path, long startTime, long endTime) {
        super(track, path, startTime, endTime);
    }

    /**
     * Overrides only to make setIndex public, so the sequence track in another package can number
     * the clip; the behaviour is the superclass's.
     */
    @Override
    public void setIndex(int index) {
        super.setIndex(index);
    }
}
