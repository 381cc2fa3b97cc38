/*
 * Codes for edit-preview events: a rendered frame, a finished seek and finished playback.
 */
package com.zenvoria.videoeditor.code;

public interface PlayCode {
    public static final int VIDEO_EDIT_PREVIEW_ON_FRAME = 90;
    public static final int VIDEO_EDIT_PREVIEW_SEEK_COMPLETE = 100;
    public static final int VIDEO_EDIT_PREVIEW_PLAYBACK_COMPLETE = 101;
}
