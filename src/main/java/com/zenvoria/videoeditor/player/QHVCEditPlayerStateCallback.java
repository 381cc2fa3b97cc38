package com.zenvoria.videoeditor.player;

/**
 * 播放器状态回调，state 取值见 {@link QHVCEditPlayerStateCode}
 */
public interface QHVCEditPlayerStateCallback {
    void onPlayState(int state);
}
