package com.qihoo.livecloud.recordkit.callback;

import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;

/**
 * qhvc视频合成进度回调接口
 */
public interface QHVCJoinRecordCallBack {
    /**
     * qhvc视频合成开始回调接口
     */
     void onStart();
    /**
     * qhvc视频合成进度回调接口
     * @param rate 合成进度
     */
     void onProcess(float rate);
    /**
     * qhvc视频合成完成回调接口
     * @param videoClips 视频片段数组
     * @param outFile 合成视频文件输出信息
     */
     void onFinish(SegmentInfo[] videoClips, RecordFileInfo outFile);
    /**
     * qhvc视频合成异常回调接口
     */
     void onError();
    /**
     * qhvc视频合成取消回调接口
     */
     void onCancel();
}
