/*
 * Results of a license check. Zero means success, and each negative value names one failure cause,
 * from network trouble to an exhausted trial quota.
 */
package com.zenvoria.videoeditor.code;

public interface QHVCEditAuthError {
	/**
	 * 无错误
	 * */
	int QHVCEditAuthErrorNoError = 0;
	/**
	 * 网络不可用或超时
	 * */
	int QHVCEditAuthErrorNetworkError = -1;
	/**
	 * 包名和生成license的KEY错误
	 * */
	int QHVCEditAuthErrorPackageError = -2;
	/**
	 * license已过期
	 * */
	int QHVCEditAuthErrorExpired = -3;
	/**
	 * 提供参数错误
	 * */
	int QHVCEditAuthErrorParamError = -4;
	/**
	 * 免费试用申请量超出
	 * */
	int QHVCEditAuthErrorRequstTooMany = -5;

}
