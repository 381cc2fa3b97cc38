package com.zenvoria.videoeditor.render.drawer;

import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

/**
 * Base of every drawer: the object it draws for and the time range the render gives each draw.
 */
public abstract class QHVCEditDrawerBase {

    private QHVCEditObject object;
    private long startTime;
    private long endTime;

    public void setObject(QHVCEditObject object) {
        this.object = object;
    }

    public QHVCEditObject getQHVCEditObject() {
        return object;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Frees the drawer's GL resources; the drawer stays usable and builds them again on its next
     * draw.
     */
    public void clear() {
        clearCache();
    }

    protected abstract void clearCache();
}
