/*
 * Defines two distinct integer constants, 0 for playing and 1 for pausing.
 */
package com.zenvoria.videoeditor.player;

public interface QHVCEditPlayerStateCode {
    int PLAYING = 0;
    int PAUSING = 1;
}
