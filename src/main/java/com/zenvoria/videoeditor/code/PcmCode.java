/*
 * Integer status codes for how processing an audio file ended: it could not be opened, had no
 * audio, failed to decode, or completed.
 */
package com.zenvoria.videoeditor.code;

public interface PcmCode {

    //录音结果代码
    public static final int AP_STATUS_FILE_OPEN_FAILED    = 0;  //文件打开失败
    public static final int AP_STATUS_FILE_NO_AUDIO       = 1;  //文件没有音频数据
    public static final int AP_STATUS_FILE_DECODE_FAILED  = 2;  //文件解码失败
    public static final int AP_STATUS_FILE_COMPLETE       = 3;  //文件处理完毕

}
