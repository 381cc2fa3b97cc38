/*
 * Stub: stands in for the outside SDK configuration holder. Nothing here sets its Context, user
 * id or network type, so they stay null.
 */
package com.qihoo.livecloud.sdk;

import android.content.Context;

public class QHVCSdk {

    private static final QHVCSdk instance = new QHVCSdk();
    private final Config config = new Config();

    public static QHVCSdk getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private Context context;
        private String userId;
        private String networkType;

        public Context getContext() {
            return context;
        }

        public String getUserId() {
            return userId;
        }

        public String getNetworkType() {
            return networkType;
        }
    }
}
