package com.qihoo.livecloud.recordkit.callback;

/**
 * qhvc音频数据回调接口
 */
public interface QHVCAudioDataCallBack {
    /**
     * qhvc音频原始数据回调接口
     * @param data 音频原始数据
     * @param dataLen 音频原始数据长度
     * @param nowts 时间戳
     */
     void onRawData(byte[] data, int dataLen, int nowts);

    /**
     * qhvc编码数据回调接口
     * @param data 编码数据
     * @param dataLen 编码数据长度
     * @param pts 时间戳
     */
     void onEncodeData(byte[] data, int dataLen, long pts);

}
