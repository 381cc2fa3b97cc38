package com.zenvoria.videoeditor.config;

import android.os.Build;
import android.os.Environment;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.CloudControlManager;

/**
 * Process-wide SDK settings in an eagerly created singleton. The first use of this class also
 * loads the native videoeditor library.
 */
public class QHVCEditConfig {

    private static QHVCEditConfig instance = new QHVCEditConfig();

    private QHVCEditConfig() {

    }

    public static QHVCEditConfig getInstance() {
        return instance;
    }

    static {
        // Runs on class initialisation, so the native enable_log is bound before setLogLevel can
        // call it.
        System.loadLibrary("videoeditor");
    }
    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        return VERSION_2;
    }

    /**
     * 设置Log等级
     *
     * @param level Log等级
     */
    public static synchronized void setLogLevel(int level) {
        QHVCEditLogger.e(TAG, "QHVCEditConfig setLogLevel %d", level);
        QHVCEditLogger.setLogLevel(level);
        // Every call switches native logging on, whatever level is passed.
        enable_log(true);
    }

    /**
     * 设置log回调函数， 应用层需先设置log 回调
     */
    public static void setLogCallback(QHVCEditLogger.QHVCEditLoggerCallback callback) {
        // callback must be non-null; its class name is read before it is stored, so null throws
        // here.
        QHVCEditLogger.e(TAG, "QHVCEditConfig setLogCallback " + callback.getClass().getSimpleName());
        QHVCEditLogger.setLoggerCallback(callback);
    }

    /**
     * 设置ChannelID
     *
     * @param cid channelID
     */
    public void setChannelId(String cid) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig setChannelId %s", cid);
        channelId = cid;
    }

    /**
     * 获取ChannelID
     *
     * @return 当前ChannelID
     */
    public String getChannelId() {
        return channelId;
    }

    public void setAK(String ak) {
        mAK = ak;
    }

    public String getAK() {
        return mAK;
    }

    public void setUserSign(String userSign) {
        mUserSign = userSign;
    }

    public String getUserSign() {
        return mUserSign;
    }

    public void setRandom(String random) {
        mRandom = random;
    }

    public String getRandom() {
        return mRandom;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setLocalAuthorizationInfo(String license) {
        mOfflineLicense = license;
    }

    public String getOfflineLicense() {
        return this.mOfflineLicense;
    }

    /**
     * SDK默认Path, 不可调用
     */
    public static final String SDK_DEFAULT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/QHVCEditSDK/";

    private static native void enable_log(boolean enable);

    private String channelId;

    private String mAK;

    private String mUserSign;

    private String mRandom;

    private String mTimestamp;

    private String mOfflineLicense;

    private final static String TAG = "QHVCEditConfig";

    private static final String VERSION_2 = "2.4.0.20060801";

    /**
     * Returns true only if all gates pass: API 21 or higher, cloud use_hw_encode equal to 1, and a
     * device H.264 encode flag other than 0. After those, the app's own setting decides. The cloud
     * JSON is parsed again on every call.
     */
    public boolean isEnableProcesserHardWareEncode() {
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return false;
        } else {
            // A missing or unreadable cloud config leaves use_hw_encode at its default of 1, so it
            // does not block hardware encoding.
            QHVCEditCloudControlSetting ms = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager
                    .getInstance().getConfigJson());
            if(ms != null && ms.getUse_hw_encode() == 1) {
                // A device flag of 0 vetoes hardware encoding even when both the cloud config and
                // the app allow it.
                boolean ms1 = GPWebrtcSettings.getInstance().getEnableEditHwEncH264() == 0;
                if(ms1) {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because this MODEL in BLACKLIST.");
                    return false;
                } else {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: " + this.enableProcesserHardWareEncode + ".");
                    return this.enableProcesserHardWareEncode;
                }
            } else {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareEncode: false, because CloudControl is setted to 0.");
                return false;
            }
        }
    }

    /**
     * Only records the app preference; the getter still applies the OS, cloud and device gates.
     */
    public void setEnableProcesserHardWareEncode(boolean enableProcesserHardWareEncode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnableProcesserHardWareEncode : " + enableProcesserHardWareEncode);
        this.enableProcesserHardWareEncode = enableProcesserHardWareEncode;
    }

    private boolean enableProcesserHardWareEncode = true;

    /**
     * Same gates as the encode check, using use_hw_decode and the device decode flag.
     */
    public boolean isEnableProcesserHardWareDecode() {
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return false;
        } else {
            QHVCEditCloudControlSetting ms = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager
                    .getInstance().getConfigJson());
            if(ms != null && ms.getUse_hw_decode() == 1) {
                boolean ms1 = GPWebrtcSettings.getInstance().getEnableEditHwDecH264() == 0;
                if(ms1) {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because this MODEL in BLACKLIST.");
                    return false;
                } else {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: " + this.enableProcesserHardWareDecode + ".");
                    return this.enableProcesserHardWareDecode;
                }
            } else {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnableProcesserHardWareDecode: false, because CloudControl is setted to 0.");
                return false;
            }
        }
    }

    public void setEnableProcesserHardWareDecode(boolean enableProcesserHardWareDecode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnableProcesserHardWareDecode : " + enableProcesserHardWareDecode);
        this.enableProcesserHardWareDecode = enableProcesserHardWareDecode;
    }

    private boolean enableProcesserHardWareDecode = true;

    /**
     * Uses player_use_hw_decode from the cloud config but shares the device decode flag with
     * processing.
     */
    public boolean isEnablePreviewHardWareDecode() {
        if(Build.VERSION.SDK_INT < 21) {
            QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because OS version less than 5.0, OS verison is " + Build.VERSION.SDK_INT + ".");
            return false;
        } else {
            QHVCEditCloudControlSetting ms = QHVCEditCloudControlSetting.fromJsonStr(CloudControlManager
                    .getInstance().getConfigJson());
            if(ms != null && ms.getPlayer_use_hw_decode() == 1) {
                boolean ms1 = GPWebrtcSettings.getInstance().getEnableEditHwDecH264() == 0;
                if(ms1) {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because this MODEL in BLACKLIST.");
                    return false;
                } else {
                    QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: " + this.enablePreviewHardWareDecode + ".");
                    return this.enablePreviewHardWareDecode;
                }
            } else {
                QHVCEditLogger.i(TAG, "QHVCEditConfig, isEnablePreviewHardWareDecode: false, because CloudControl is setted to 0.");
                return false;
            }
        }
    }

    public void setEnablePreviewHardWareDecode(boolean enablePreviewHardWareDecode) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setEnablePreviewHardWareDecode : " + enablePreviewHardWareDecode);
        this.enablePreviewHardWareDecode = enablePreviewHardWareDecode;
    }

    private boolean enablePreviewHardWareDecode = true;

    /**
     * No OS, cloud or device gate applies here, unlike the hardware flags.
     */
    public boolean isAutoBitrate() {
        return autoBitrate;
    }

    public void setAutoBitrate(boolean autoBitrate) {
        QHVCEditLogger.i(TAG, "QHVCEditConfig, setAutoBitrate : " + autoBitrate);
        this.autoBitrate = autoBitrate;
    }

    private boolean autoBitrate = true;
}
