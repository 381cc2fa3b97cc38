/*
 * Base class for timeline tracks. It stores the owning timeline as parent, an arrangement
 * (sequence or overlay) and a media type, and forwards clip, effect and duration requests to
 * native calls that take that timeline. Clip add, edit and delete each call the native layer first
 * and change the Java clip list only when the call returns 0, so the list follows what the native
 * side accepted. Subclasses narrow the clip types and read from this list; clear empties only the
 * list.
 */
package com.zenvoria.videoeditor.timeline.track;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBaseRenderInfo;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;

import java.util.ArrayList;

public abstract class QHVCEditTrack extends QHVCEditFrameBaseRenderInfo {
    /**
     * Package-private, so only the sequence and overlay subclasses pass these values to the
     * constructor.
     */
    interface Arrangement {
        int Sequence = 0;
        int Overlay = 1;
    }

    public interface Type {
        int Video = 0;
        int Audio = 1;
    }

    private int arrangement;
    private int type;

    /**
     * The parent must be set here because every native call below gets the timeline through
     * getParent.
     */
    QHVCEditTrack(@NonNull QHVCEditTimeLine graph, int arrangement, int type) {
        super();

        setParent(graph);

        this.arrangement = arrangement;

        this.type = type;
    }

    public int getArrangement() {
        return arrangement;
    }

    public int getType() {
        return type;
    }

    /**
     * The cast holds because the only parent set in this class is the timeline given to the
     * constructor.
     */
    @Override
    public QHVCEditTimeLine getParent() {
        return (QHVCEditTimeLine) super.getParent();
    }

    ///////////////////////////////////////////////////////////////////////////
    // About Clip
    ///////////////////////////////////////////////////////////////////////////
    public abstract QHVCEditClip[] getClips();

    ///////////////////////////////////////////////////////////////////////////
    // About Effect
    ///////////////////////////////////////////////////////////////////////////
    public int addEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " addEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.addEffect(getParent(), effect);
    }

    public int editEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " editEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.editEffect(getParent(), effect);
    }

    public int deleteEffect(@NonNull QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(),getClass().getSimpleName() + " deleteEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.deleteEffect(getParent(), effect);
    }

    ///////////////////////////////////////////////////////////////////////////
    // About Duration
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public long getDuration(boolean ignoreEffect) {
        return native_get_duration(getParent(), getId(), -1, ignoreEffect);
    }

    /**
     * Package-private; asks the native layer for the duration of the clip at clipIndex.
     */
    long getDuration(int clipIndex, boolean ignoreEffect) {
        return native_get_duration(getParent(), getId(), clipIndex, ignoreEffect);
    }

    /**
     * Java list of the clips the native layer accepted, in the order they were added or, for a
     * sequence track, the order rebuilt after a move.
     */
    protected ArrayList<QHVCEditClip> clipsList = new ArrayList<QHVCEditClip>();

    ///////////////////////////////////////////////////////////////////////////
    // Clip
    ///////////////////////////////////////////////////////////////////////////
    public int addClip(QHVCEditClip clip) {
        if (clip == null) {
            QHVCEditLogger.e(getClass().getSimpleName(), getClass().getSimpleName()
                    + " addClip failed, clip is null.");
            return -1;
        }

        int ret = native_add_clip(getParent(), clip);
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + " addClip, clipId: " + clip.getId() + ",result: " + ret
                + ",index: " + clip.getIndex() + ",startTime: " + clip.getStartTime() + ",endTime:" + clip.getEndTime() + ",path: " + clip.getPath());
        if (ret == 0) {
            clipsList.add(clip);
        }
        return ret;
    }

    /**
     * On success, the first list entry with the same id is replaced by the passed object, so later
     * lookups return it. If no entry matches, the list stays unchanged even though the native edit
     * succeeded.
     */
    public int editClip(QHVCEditClip clip) {
        int result = -1;
        if (clip != null) {
            QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                    + " editClip, clipId: " + clip.getId() + ",index: " + clip.getIndex()
                    + ",startTime: " + clip.getStartTime() + ",endTime:" + clip.getEndTime()
                    + ",path: " + clip.getPath());
            result = native_edit_clip(getParent(), clip);
            if (result == 0) {
                for (int i = 0; i < clipsList.size(); i++) {
                    QHVCEditClip c = clipsList.get(i);
                    if (c != null && c.getId() == clip.getId()) {
                        clipsList.set(i, clip);
                        break;
                    }
                }
            }
        } else {
            QHVCEditLogger.e(getClass().getSimpleName(), getClass().getSimpleName()
                    + " editClip failed, clip is null.");
        }

        return result;
    }

    /**
     * A null clip returns -1 without a native call. On success, the first list entry with a
     * matching id is removed.
     */
    public int deleteClip(QHVCEditClip clip) {
        if (clip == null) {
            QHVCEditLogger.e(getClass().getSimpleName(), getClass().getSimpleName()
                    + " deleteClip failed, clip is null.");
            return -1;
        }

        int ret = native_delete_clip(getParent(), clip);
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + "deleteClip, clipId: " + clip.getId() + ",result: " + ret
                + ",index: " + clip.getIndex() + ",startTime: " + clip.getStartTime()
                + ",endTime:" + clip.getEndTime() + ",path: " + clip.getPath());
        if (ret == 0) {
            if (clipsList != null) {
                for (QHVCEditClip c : clipsList) {
                    if (c.getId() == clip.getId()) {
                        clipsList.remove(c);
                        // Leaving the loop right after the remove avoids the
                        // ConcurrentModificationException the for-each iterator would throw on its
                        // next step.
                        break;
                    }
                }
            }
        }
        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clear
    ///////////////////////////////////////////////////////////////////////////
    public void clear() {
        if (clipsList != null) {
            clipsList.clear();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // native func
    ///////////////////////////////////////////////////////////////////////////
    private native int native_add_clip(QHVCEditTimeLine graph, QHVCEditClip clip);
    private native int native_edit_clip(QHVCEditTimeLine graph, QHVCEditClip clip);
    private native int native_delete_clip(QHVCEditTimeLine graph, QHVCEditClip clip);
    private native long native_get_duration(QHVCEditTimeLine graph, long id, int index, boolean mute);
}
