/*
 * A track with overlay arrangement whose add, edit and delete calls narrow the base track's clip
 * operations to overlay clips. The lookups here read the Java clip list that the base class
 * updates after successful native calls; they do not query the native layer.
 */
package com.zenvoria.videoeditor.timeline.track;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;

public class QHVCEditOverlayTrack extends QHVCEditTrack {

    public QHVCEditOverlayTrack(@NonNull QHVCEditTimeLine graph,
                                int type) {
        super(graph, Arrangement.Overlay, type);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clip
    ///////////////////////////////////////////////////////////////////////////
    public int addClip(@NonNull QHVCEditOverlayClip clip) {
        return super.addClip(clip);
    }

    public int editClip(@NonNull QHVCEditOverlayClip clip) {
        return super.editClip(clip);
    }

    public int deleteClip(@NonNull QHVCEditOverlayClip clip) {
        return super.deleteClip(clip);
    }

    /**
     * Returns null rather than an empty array when the track has no clips, so callers must check
     * for null before iterating.
     */
    public QHVCEditOverlayClip[] getClips() {
        if (clipsList.size() > 0) {
            QHVCEditOverlayClip[] clips = new QHVCEditOverlayClip[clipsList.size()];
            clipsList.toArray(clips);
            return clips;
        }

        return null;
    }

    /**
     * Scans the clip list linearly and returns the first clip whose id matches, cast to an overlay
     * clip; returns null when no clip has that id.
     */
    public QHVCEditOverlayClip getClipById(long id) {
        for (QHVCEditClip clip : clipsList) {
            if (clip.getId() == id) {
                return (QHVCEditOverlayClip) clip;
            }
        }

        return null;
    }

    private native QHVCEditOverlayClip native_get_clip(QHVCEditTimeLine graph, long id);
    private native QHVCEditOverlayClip[] native_get_clips(QHVCEditTimeLine graph, long id);
}
