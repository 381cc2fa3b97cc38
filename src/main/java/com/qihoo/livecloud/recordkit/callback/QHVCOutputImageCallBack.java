/*
 * Receives output image bytes with their width, height and a channel code, either RGBA or NV21.
 */
package com.qihoo.livecloud.recordkit.callback;

/**
 * qhvc输出图像数据回调接口
 */
public interface QHVCOutputImageCallBack {
    int RGBA = 1;
    int NV21 = 2;
    void onOutputImage(byte[] imageBytes, int width, int height, int channel);
}
