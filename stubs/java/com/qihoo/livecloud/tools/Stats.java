/*
 * Stub: stands in for the outside statistics upload service. It sends nothing and holds no
 * Context (nothing in this project hands it one).
 */
package com.qihoo.livecloud.tools;

import android.content.Context;

import java.util.Map;

public class Stats {

    public static Context getContext() {
        return null;
    }

    public static void sessionStart(String sid, String uid, String cid, String net, String sn, Map<String, String> ext) {
    }

    public static void sessionStop(String sid) {
    }

    public static void sessionDestroy(String sid) {
    }

    public static void notifyCommonStat(String sid, String businessSubId, int businessType, int errCode, Map<String, String> ext) {
    }

    public static void notifyCommonStat(String sid, String componentId, int code, int errCode, String kv) {
    }
}
