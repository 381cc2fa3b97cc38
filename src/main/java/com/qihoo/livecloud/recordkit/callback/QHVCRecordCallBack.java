package com.qihoo.livecloud.recordkit.callback;

/**
 * qhvc视频录制回调接口
 */
public interface QHVCRecordCallBack {
    /**
     * Error codes are negative and numbered one apart from -100 down to -104. New codes go below
     * -104 so the existing values keep their meaning.
     */
    int ERROR_CODE_SEND_VIDEO_DATA                = -100;
    int ERROR_CODE_SEND_AUDIO_DATA                = -101;
    int ERROR_AUDIO_INPUT_LENGTH                  = -102;
    int ERROR_AUDIO_INPUT_EXCEPTION               = -103;
    int ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED = -104;

    /**
     * qhvc视频开始录制回调接口
     * @param state 状态码
     */
     void onstart(int state);

    /**
     * qhvc视频录制进度回调接口
     * @param duration 当前片段录制时长
     * @param totalduration 总时长
     */
     void onProcess(int duration, long totalduration);

    /**
     * qhvc视频停止录制回调接口
     * @param finish_type 停止类型
     * @param total_duration 总时长
     * @param finish_index 片段序号
     */
     void onStop(int finish_type, long total_duration,int finish_index);

    /**
     * qhvc视频异常回调接口
     * @param errorcode 异常码
     * @param errormsg 异常信息
     */
     void onError(int errorcode, String errormsg);
}
