/*
 * Holds a clip's source path and trim window and attaches the clip to its track as parent at
 * construction. The effect methods log the call and then hand the effect to the inherited versions
 * together with getParent().getParent(), the track's own parent. So an effect can only be added to
 * a clip whose track is itself attached to something. getDuration turns the trim window into
 * playing length using the inherited speed.
 */
package com.zenvoria.videoeditor.timeline.clip;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBaseRenderInfo;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

/**
 * Base for clips: one piece of a media file, from startTime to endTime of the file (ms), placed on
 * a track. Effects on a clip go through the timeline that owns the track.
 */
public abstract class QHVCEditClip extends QHVCEditFrameBaseRenderInfo {

    /**
     * Path and trim window have no setters here, so changing them means building a new clip.
     */
    private String path;
    private long startTime;
    private long endTime;
    /**
     * Slot of the clip on its track; -1 until the track gives it one.
     */
    private int index = -1;

    /**
     * The parent is set before the fields, so the track is known from the start; startTime and
     * endTime are stored as given, with no check on their order.
     */
    protected QHVCEditClip(@NonNull QHVCEditTrack track, @NonNull String path, long startTime, long endTime) {
        super();
        setParent(track);
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Narrows the inherited parent to a track; the cast holds for the track the constructor
     * passes.
     */
    @Override
    protected QHVCEditTrack getParent() {
        return (QHVCEditTrack) super.getParent();
    }

    /**
     * @return 媒体文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * @return 片段在文件中的开始时间（毫秒）
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return 片段在文件中的结束时间（毫秒）
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return 片段在轨道中的序号
     */
    public int getIndex() {
        return index;
    }

    /**
     * Protected so only subclasses and this package can renumber a clip; QHVCEditSequenceClip
     * widens it to public.
     */
    protected void setIndex(int index) {
        this.index = index;
    }

    ///////////////////////////////////////////////////////////////////////////
    // About Effect
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int addEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " addEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        // The effect is registered against the track's parent rather than the clip, and the int
        // that the inherited method returns is passed back unchanged.
        return super.addEffect(getParent().getParent(), effect);
    }

    @Override
    public int editEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " editEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.editEffect(getParent().getParent(), effect);
    }

    @Override
    public int deleteEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " deleteEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.deleteEffect(getParent().getParent(), effect);
    }

    /**
     * The trimmed length played at the clip's speed, e.g. 0 to 3000 at speed 2 lasts 1500.
     */
    @Override
    public long getDuration(boolean real) {
        // The real flag is not used. E.g. a trim of 1000 to 4000 at speed 3 gives 3000 / 3 = 1000,
        // and any fraction is cut off by the cast to long.
        return (long) ((endTime - startTime) / getSpeed());
    }
}
