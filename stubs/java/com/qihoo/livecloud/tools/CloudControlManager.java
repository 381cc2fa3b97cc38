/*
 * Stub: stands in for the outside cloud-control download. It downloads nothing: it holds the
 * configuration JSON that the cloud would have delivered, none at first.
 */
package com.qihoo.livecloud.tools;

public class CloudControlManager {

    private static final CloudControlManager instance = new CloudControlManager();
    private volatile String configJson;

    public static CloudControlManager getInstance() {
        return instance;
    }

    public String getConfigJson() {
        return configJson;
    }

    /** What a finished download would store. */
    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
