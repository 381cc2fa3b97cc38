/*
 * Status codes for a thumbnail job, with the same values as the edit job codes: 0, 1 and 2 for
 * progress, end and cancel, and -100 for an error.
 */
package com.zenvoria.videoeditor.code;

public interface ThumbnailCode {
    /**
     * 处理中
     */
    public static final int VE_THUMBNAIL_PROCESSING = 0;
    /**
     * 处理结束
     */
    public static final int VE_THUMBNAIL_END = 1;
    /**
     * 用户取消
     */
    public static final int VE_THUMBNAIL_CANCEL = 2;
    /**
     * 未知error
     */
    public static final int VE_THUMBNAIL_ERR = -100;
}
