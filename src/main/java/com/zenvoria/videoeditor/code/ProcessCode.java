/*
 * Status codes for an edit job. 0, 1 and 2 mean in progress, finished and cancelled, and negative
 * values are errors, with a separate code for MediaCodec failures.
 */
package com.zenvoria.videoeditor.code;

public interface ProcessCode {
    /**
     * 处理中
     */
    public static final int VE_EDIT_PROCESSING = 0;
    /**
     * 处理结束
     */
    public static final int VE_EDIT_END = 1;
    /**
     * 用户取消
     */
    public static final int VE_EDIT_CANCEL = 2;
    /**
     * 未知error
     */
    public static final int VE_EDIT_ERR = -100;
    /**
     * MediaCodec处理异常
     */
    public static final int VE_EDIT_ERR_MEDIACODEC = -101;
}
