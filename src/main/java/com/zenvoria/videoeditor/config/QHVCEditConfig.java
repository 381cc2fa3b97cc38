/*
 * Holds process-wide editor settings in one eagerly created singleton: credential strings, a
 * channel id, an offline license string, and hardware codec and bitrate preferences. Loading the
 * class loads the native videoeditor library, which the native enable_log call needs. Each
 * hardware getter combines its stored preference with three gates that are checked again on every
 * call: the OS API level, a cloud-control JSON parsed fresh from CloudControlManager, and a
 * per-model flag from GPWebrtcSettings. The log level and log callback are static and pass
 * straight to QHVCEditLogger, so they can be set before getInstance is called.
 */
package com.zenvoria.videoeditor.config;

import android.os.Build;
import android.os.Environment;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.CloudControlManager;

public class QHVCEditConfig {

    static {
        // Runs before any static field is set, so if the library is missing the class itself
        // cannot be initialized, and the failure does not wait for the first native call.
        System.loadLibrary("videoeditor");
    }
    /**
     * Created during class initialization, so getInstance never returns null and needs no lock.
     */
    private static QHVCEditConfig  instance = new QHVCEditConfig();
    private static final String SDK_VERSION = "3.1.5.22062101";
    /**
     * SDK默认Path, 不可调用
     * Resolved once at class load from external storage, so later storage changes are not seen.
     */
    public static final String SDK_DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QHVCEditSDK/";
    private static final String TAG = "QHVCEditConfig";
    /**
     * These three preferences default to true and are returned only when the OS, cloud and device
     * gates in their matching getters all pass.
     */
    private boolean enableProcesserHardWareEncode = true;
    private boolean enableProcesserHardWareDecode = true;
    private boolean enablePreviewHardWareDecode = true;
    /**
     * Unlike the hardware flags, this one is returned by isAutoBitrate exactly as stored, with no
     * OS, cloud or device gate.
     */
    private boolean autoBitrate = true;
    private String channelId;
    private QHVCEditConfig(){

    }

    public static QHVCEditConfig getInstance(){
        return instance;
    }

    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        return SDK_VERSION;
    }

    /**
     * 设置Log等级
     *
     * @param level Log等级
     */
    public static synchronized void setLogLevel(int level) {
        // Logged at error level before the new level is stored, so the old level decides whether
        // this line is dropped; enable_log then always receives true, whatever level was passed.
        QHVCEditLogger.e(TAG, "QHVCEditConfig setLogLevel %d", level);
        QHVCEditLogger.setLogLevel(level);
        enable_log(true);
    }

    /**
     * 设置log回调函数， 应用层需先设置log 回调
     */
    public static void setLogCallback(QHVCEditLogger.QHVCEditLoggerCallback callback) {
        // A null callback clears the one set before, so messages go to the log again.
        QHVCEditLogger.e(TAG, "QHVCEditConfig setLogCallback " + (callback == null ? null : callback.getClass().getSimpleName()));
        QHVCEditLogger.setLoggerCallback(callback);
    }

    private static native void enable_log(boolean enable);

    /**
     * 设置ChannelID
     *
     * @param channelId channelID
     */
    public void setChannelId(String channelId) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig setChannelId %s", channelId);
        this.channelId = channelId;
    }

    /**
     * 获取ChannelID
     *
     * @return 当前ChannelID
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * The four credential parts are plain strings with no validation, and each stays null until
     * its setter is called.
     */
    private String mAK;
    private String mUserSign;
    private String mRandom;
    private String mTimestamp;

    /** AK
     */
    public void setAK(String ak){
        mAK = ak;
    }

    /** AK
     */
    public String getAK() {
        return mAK;
    }

    /** 签名
     */
    public void setUserSign(String userSign){
        mUserSign = userSign;
    }

    /** 签名
     */
    public String getUserSign(){
        return mUserSign;
    }
    public void setRandom(String random){
        mRandom = random;
    }

    public String getRandom(){
        return mRandom;
    }

    /** 时间戳
     */
    public void setTimestamp(String timestamp){
        mTimestamp = timestamp;
    }

    /** 时间戳
     */
    public String getTimestamp(){
        return mTimestamp;
    }

    /**
     * Written by setLocalAuthorizationInfo and read by getOfflineLicense; the two names refer to
     * this one field.
     */
    private String mOfflineLicense;

    /** 离线SDK授权信息
     */
    public void setLocalAuthorizationInfo(String info) {
        mOfflineLicense = info;
    }

    /** 离线SDK授权信息
     */
    public String getOfflineLicense() {
        return mOfflineLicense;
    }

    public boolean isEnableProcesserHardWareEncode() {
        // API 21 is the floor; below it the getter returns false without reading either the cloud
        // or the device settings.
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return  false;
        }

        // Parsing happens on every call, so a new cloud config takes effect at the next call; a
        // null parse result is treated the same as a flag other than 1.
        QHVCEditCloudControlSetting cloudControlSetting = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager.getInstance().getConfigJson());
        if (cloudControlSetting != null && cloudControlSetting.getUse_hw_encode() == 1) {
            // A device flag of 0 blocks this model, and any other value lets the stored preference
            // decide; e.g. API 29, use_hw_encode 1 and flag 0 give false even when the preference
            // is true.
            boolean isInBlackList = GPWebrtcSettings.getInstance().getEnableEditHwEncH264() == 0;
            if (isInBlackList) {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because this MODEL in BLACKLIST.");
                return false;
            }

            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: " + enableProcesserHardWareEncode + ".");
            return enableProcesserHardWareEncode;
        } else {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because CloudControl is setted to 0.");
            return false;
        }
    }

    /**
     * 是否开启处理器硬件编码，默认开启，不小于21
     *
     * @param enableHardWareEncode true 开启，false 关闭
     * Only records the app preference; the getter still applies the OS, cloud and device gates.
     */
    public void setEnableProcesserHardWareEncode(boolean enableHardWareEncode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnableProcesserHardWareEncode : " + enableHardWareEncode);
        this.enableProcesserHardWareEncode = enableHardWareEncode;
    }

    /**
     * Uses the same gate order as the encode getter, but reads use_hw_decode and the H.264 decode
     * device flag.
     */
    public boolean isEnableProcesserHardWareDecode() {
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return  false;
        }

        QHVCEditCloudControlSetting cloudControlSetting = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager.getInstance().getConfigJson());
        if (cloudControlSetting != null && cloudControlSetting.getUse_hw_decode() == 1) {
            boolean isInBlackList = GPWebrtcSettings.getInstance().getEnableEditHwDecH264() == 0;
            if (isInBlackList) {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because this MODEL in BLACKLIST.");
                return false;
            }

            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: " + enableProcesserHardWareDecode + ".");
            return enableProcesserHardWareDecode;
        } else {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because CloudControl is setted to 0.");
            return false;
        }
    }

    /**
     * 是否开启处理器硬件解码，默认开启，不小于21
     *
     * @param enableHardWareDecode true 开启，false 关闭
     */
    public void setEnableProcesserHardWareDecode(boolean enableHardWareDecode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnableProcesserHardWareDecode : " + enableHardWareDecode);
        this.enableProcesserHardWareDecode = enableHardWareDecode;
    }

    /**
     * Has its own cloud flag, player_use_hw_decode, but shares the device decode flag with
     * isEnableProcesserHardWareDecode, so a blocked model loses both kinds of hardware decoding.
     */
    public boolean isEnablePreviewHardWareDecode() {
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return  false;
        }

        QHVCEditCloudControlSetting cloudControlSetting = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager.getInstance().getConfigJson());
        if (cloudControlSetting != null && cloudControlSetting.getPlayer_use_hw_decode() == 1) {
            boolean isInBlackList = GPWebrtcSettings.getInstance().getEnableEditHwDecH264() == 0;
            if (isInBlackList) {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because this MODEL in BLACKLIST.");
                return false;
            }

            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: " + enablePreviewHardWareDecode + ".");
            return enablePreviewHardWareDecode;
        } else {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because CloudControl is setted to 0.");
            return false;
        }
    }

    /**
     * 是否开启预览硬件解码，默认开启，不小于21
     *
     * @param enablePreviewHardWareDecode true 开启，false 关闭
     */
    public void setEnablePreviewHardWareDecode(boolean enablePreviewHardWareDecode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnablePreviewHardWareDecode : " + enablePreviewHardWareDecode);
        this.enablePreviewHardWareDecode = enablePreviewHardWareDecode;
    }

    public boolean isAutoBitrate() {
        return this.autoBitrate;
    }

    /**
     * 是否开启自动码率，默认开启
     */
    public void setAutoBitrate(boolean autoBitrate) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setAutoBitrate : " + autoBitrate);
        this.autoBitrate = autoBitrate;
    }
}
