/*
 * A track with sequence arrangement that orders its clips by index and keeps a map of video
 * transitions keyed by clip index. Moving clips asks the native layer to reorder them, then
 * rebuilds the Java list in the native order while reusing the existing clip objects. Each
 * transition add, edit or remove calls the native layer first and changes the map only when that
 * call returns 0. Clearing the track empties the clip list and then removes every mapped
 * transition through native calls.
 */
package com.zenvoria.videoeditor.timeline.track;

import android.support.annotation.NonNull;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class QHVCEditSequenceTrack extends QHVCEditTrack {
    private static final String TAG = "QHVCEditSequenceTrack";
    private List<TimeLineInfo> mTimeLineInfoList = new ArrayList<>();
    /**
     * Maps a clip index to the transition stored for it; one index holds at most one transition,
     * so adding another at the same index replaces the map entry.
     */
    private Hashtable<Integer, QHVCEditVideoTransition> videoTransitionMap = new Hashtable<>();

    static class TimeLineInfo {
        QHVCEditTimeLine timeLine;
        QHVCEditObject object;
    }
    public QHVCEditSequenceTrack(@NonNull QHVCEditTimeLine graph,
                                 int type) {

        super(graph, Arrangement.Sequence, type);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Clip
    ///////////////////////////////////////////////////////////////////////////
    public int addClip(@NonNull QHVCEditSequenceClip clip) {
        return super.addClip(clip);
    }

    public int editClip(@NonNull QHVCEditSequenceClip clip) {
        return super.editClip(clip);
    }

    public int deleteClip(@NonNull QHVCEditSequenceClip clip) {
        return super.deleteClip(clip);
    }

    /**
     * Rejects an index outside 0..size-1, or a move onto itself, with -1 and makes no native call.
     */
    public int moveClip(int index1, int index2) {
        if (index1 < 0
                || index1 >= clipsList.size()
                || index2 < 0
                || index2 >= clipsList.size()
                || index1 == index2) {
            QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack moveClip %d to %d result:%d", index1, index2, -1);
            return -1;
        }

        // Nothing changes on the Java side unless the native move returns 0; any other result is
        // logged and returned as is.
        int ret = native_move_clip(getParent(), getId(), index1, index2);
        if (ret == 0) {
            // Keeps the current clip objects so the rebuilt list reuses them rather than the
            // objects the native layer returns, which are used only for their ids and order.
            QHVCEditSequenceClip[] previousClips = new QHVCEditSequenceClip[clipsList.size()];
            clipsList.toArray(previousClips);

            // Example: if the native order after a move is B, C, A, then B gets index 0, C index 1
            // and A index 2. A null slot is skipped, but i still advances, so later clips keep
            // their native positions as indices.
            QHVCEditSequenceClip[] clips = native_get_clips(getParent(), getId());
            clipsList.clear();
            for (int i = 0; i < clips.length; ++i) {
                QHVCEditSequenceClip clip = clips[i];
                if (clip == null) {
                    continue;
                }

                // Matches by id; a native clip with no matching previous clip is left out of the
                // rebuilt list.
                for (QHVCEditSequenceClip c : previousClips) {
                    if (c.getId() == clip.getId()) {
                        c.setIndex(i);
                        clipsList.add(c);
                        break;
                    }
                }
            }
        }

        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack moveClip %d to %d result:%d", index1, index2, ret);
        return ret;
    }

    /**
     * Returns null rather than an empty array when there are no clips.
     */
    public QHVCEditSequenceClip[] getClips() {
        if (clipsList.size() > 0) {
            QHVCEditSequenceClip[] clips = new QHVCEditSequenceClip[clipsList.size()];
            clipsList.toArray(clips);
            return clips;
        }

        return null;
    }

    /**
     * An index outside 0..size-1 returns null instead of throwing.
     */
    public QHVCEditSequenceClip getClipByIndex(int index) {
        if (index < 0 || index >= clipsList.size()) {
            return null;
        }

        return (QHVCEditSequenceClip) clipsList.get(index);
    }

    /**
     * The transition is registered with the render layer before the native add, so it stays
     * registered even when the add fails. Returns -1 for null, otherwise the native result.
     */
    public int addVideoTransition(@NonNull  QHVCEditVideoTransition transition) {
        if (transition == null) {
            return -1;
        }

        //添加媒体转场到渲染层
        QHVCEditRender.addObject(transition);

        //添加转场
        int ret = native_add_connect_transfer(getParent(), transition);
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack addVideoTransition %s result:%d", transition, ret);
        if (ret == 0) {
            // Keys the entry by the transition's clip index at the time of the add.
            videoTransitionMap.put(transition.getClipIndex(), transition);
        }
        return ret;
    }

    public int editVideoTransition(@NonNull QHVCEditVideoTransition transition) {
        if (transition == null) {
            return -1;
        }

        //编辑转场
        int ret = native_edit_connect_transfer(getParent(), transition);
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack editVideoTransition %s result:%d", transition, ret);
        if (ret == 0) {
            // Edits are stored under the transition's current clip index, and only there.
            videoTransitionMap.values().remove(transition);
            videoTransitionMap.put(transition.getClipIndex(), transition);
        }
        return ret;
    }

    /**
     * On success, removes the map entry under the transition's current clip index.
     */
    public int removeVideoTransition(@NonNull QHVCEditVideoTransition transition) {
        if (transition == null) {
            return -1;
        }

        int ret = native_remove_connect_transfer(getParent(), transition);
        if (ret == 0) {
            videoTransitionMap.remove(transition.getClipIndex());
        }

        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeVideoTransition %s result:%d", transition.toString(),ret);
        return ret;
    }

    /**
     * Returns null when no transition is mapped at that index.
     */
    public QHVCEditVideoTransition getVideoTransition(int index) {
        if (videoTransitionMap.containsKey(index)) {
            QHVCEditVideoTransition transition = videoTransitionMap.get(index);
            return transition;
        }
        return null;
    }

    /**
     * Returns -1 when nothing is mapped at the index. The map entry is removed only when the
     * native remove returns 0; otherwise it stays and the native result is returned.
     */
    public int removeVideoTransitionByIndex(int index) {
         int ret = -1;
         if (videoTransitionMap.containsKey(index)) {
             QHVCEditVideoTransition transition = videoTransitionMap.get(index);
             if (transition != null) {
                 ret = native_remove_connect_transfer(getParent(), transition);
                 QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeVideoTransitionByIndex %s index:%d result:%d", transition.toString(), index, ret);
                 if (ret == 0) {
                     videoTransitionMap.remove(index);
                 }
             } else {
                 QHVCEditLogger.e(TAG, "QHVCEditSequenceTrack removeVideoTransitionByIndex failed, transition is null!");
             }
         }
         return ret;
    }

    public void removeAllVideoTransition() {
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeAllVideoTransition");
        // Native failures are only logged; the loop keeps going, so every mapped transition gets a
        // remove attempt.
        if (videoTransitionMap.size() > 0) {
            Set<Integer> keys = videoTransitionMap.keySet();
            for (Integer key : keys) {
                QHVCEditVideoTransition transition = videoTransitionMap.get(key);
                int ret = native_remove_connect_transfer(getParent(), transition);
                if (ret != 0) {
                    QHVCEditLogger.e(TAG, "QHVCEditSequenceTrack native_remove_connect_transfer ret = " + ret);
                }
            }
            // The map is cleared whatever the native calls returned.
            videoTransitionMap.clear();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Get Duration
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public long getDuration(int clipIndex, boolean visible) {
        return super.getDuration(clipIndex, visible);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clear
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void clear() {
        super.clear();
        removeAllVideoTransition();
    }

    ///////////////////////////////////////////////////////////////////////////
    // native func
    ///////////////////////////////////////////////////////////////////////////
    private native int native_add_connect_transfer(QHVCEditTimeLine graph, QHVCEditVideoTransition transfer);
    private native int native_remove_connect_transfer(QHVCEditTimeLine graph, QHVCEditVideoTransition transfer);
    private native QHVCEditSequenceClip native_get_clip(QHVCEditTimeLine graph, long id, int index);
    private native QHVCEditSequenceClip[] native_get_clips(QHVCEditTimeLine graph, long id);
    private native int native_move_clip(QHVCEditTimeLine graph, long id, int index1, int index2);
    private native int native_edit_connect_transfer(QHVCEditTimeLine graph, QHVCEditVideoTransition transfer);
}
