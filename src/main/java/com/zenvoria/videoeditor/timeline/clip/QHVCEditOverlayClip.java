/*
 * Ties a clip to an overlay track: only the constructor's parameter type differs from
 * QHVCEditClip.
 */
package com.zenvoria.videoeditor.timeline.clip;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

/**
 * Clip of an overlay track.
 */
public class QHVCEditOverlayClip extends QHVCEditClip {

    /**
     * Accepts only an overlay track, so the track cast in QHVCEditClip.getParent holds.
     */
    public QHVCEditOverlayClip(@NonNull QHVCEditOverlayTrack track, @NonNull String path, long startTime, long endTime) {
        super(track, path, startTime, endTime);
    }
}
