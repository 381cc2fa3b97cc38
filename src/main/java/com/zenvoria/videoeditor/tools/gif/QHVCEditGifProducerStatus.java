/*
 * Carries a generator's handle, status, progress and error number, each readable both through a
 * public field and through a getter and setter.
 */
package com.zenvoria.videoeditor.tools.gif;

public class QHVCEditGifProducerStatus {
    public int handle;
    public int status;
    public float progress;
    public int err_no;

    /**
     * The constructor is private, so no other Java class can create an instance with new.
     */
    private QHVCEditGifProducerStatus() {
    }

    public int getHandle() {
        return handle;
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    public int getErr_no() {
        return err_no;
    }


    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    @Override
    public String toString() {
        // The text wraps handle and progress in single quotes, but not status or err_no.
        return "QHVCEditGifMarkStatus{" +
                "handle='" + handle + '\'' +
                ", status=" + status +
                ", progress='" + progress + '\'' +
                ", err_no=" + err_no +
                '}';
    }
}
