package com.qihoo.livecloud.recordkit.callback;

import android.graphics.SurfaceTexture;

/**
 * qhvc视频数据回调接口
 */
public interface QHVCVideoDataCallBack {
    /**
     * qhvc视频原始数据回调接口
     * @param data 视频原始数据
     * @param width 原始数据图像宽
     * @param height 原始数据图像高
     */
     void onRawData(byte[] data, int width, int height);

    /**
     * qhvc渲染数据回调接口
     * @param texture 纹理数据
     */
     void onPostData(SurfaceTexture texture);

    /**
     * qhvc编码数据回调接口
     * @param data 编码数据
     * @param size 编码数据长度
     * @param pts 时间戳
     * @param flag 编码信息标记
     */
     void onEncodeData(byte[] data,int size, long pts, int flag);

    /**
     * qhvc yuv数据回调接口
     * @param Ydata y数据
     * @param YpixelStride y数据像素步长
     * @param Udata u数据
     * @param UpixelStride u数据像素步长
     * @param Vdata v数据
     * @param VpixelStride v数据像素步长
     * @param nowTs 时间戳
     * @param frameRate 帧率
     */
     void onYUVonPostData(byte[] Ydata, int YpixelStride, byte[] Udata,int UpixelStride,byte[] Vdata,int VpixelStride, long nowTs,int frameRate);
}
