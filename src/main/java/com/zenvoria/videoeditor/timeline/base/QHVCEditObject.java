package com.zenvoria.videoeditor.timeline.base;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.concurrent.atomic.AtomicLong;

public class QHVCEditObject {
    private static AtomicLong nextId = new AtomicLong(0);
    /**
     * The id is read from the counter and the counter incremented in one step, so objects get ids
     * 0, 1, 2 in creation order, and objects made at once on two threads never share one.
     */
    private long id = nextId.getAndIncrement();

    protected QHVCEditObject() {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " id:" + id);
    }

    private QHVCEditObject parent;

    protected void setParent(QHVCEditObject parent) {
        // A timeline sets itself as its own parent, so walking up the parents can return the same
        // object.
        this.parent = parent;
    }

    protected QHVCEditObject getParent() {
        return this.parent;
    }

    public long getId() {
        return this.id;
    }
}
