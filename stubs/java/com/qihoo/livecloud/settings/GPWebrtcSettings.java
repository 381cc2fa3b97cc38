/*
 * Stub: stands in for the outside per-device settings from the cloud. No device is blacklisted
 * (every flag 1) until a caller changes a flag.
 */
package com.qihoo.livecloud.settings;

public class GPWebrtcSettings {

    private static final GPWebrtcSettings instance = new GPWebrtcSettings();
    private volatile int enableEditHwEncH264 = 1;
    private volatile int enableEditHwDecH264 = 1;
    private volatile int enableLiveHwEncodeH264 = 1;

    public static GPWebrtcSettings getInstance() {
        return instance;
    }

    public int getEnableEditHwEncH264() {
        return enableEditHwEncH264;
    }

    public int getEnableEditHwDecH264() {
        return enableEditHwDecH264;
    }

    public int getEnableLiveHwEncodeH264() {
        return enableLiveHwEncodeH264;
    }

    public void setEnableEditHwEncH264(int enable) {
        enableEditHwEncH264 = enable;
    }

    public void setEnableEditHwDecH264(int enable) {
        enableEditHwDecH264 = enable;
    }

    public void setEnableLiveHwEncodeH264(int enable) {
        enableLiveHwEncodeH264 = enable;
    }
}
