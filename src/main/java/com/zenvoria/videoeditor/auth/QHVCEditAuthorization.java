/*
 * Decides whether the running app may use the editor by matching the package name of the context
 * held in the QHVCSdk config against a fixed in-memory table of package names, each paired with an
 * expiry in epoch milliseconds. The config context must be set before isValid is called; while it
 * is null the check returns false.
 */
package com.zenvoria.videoeditor.auth;

import android.content.Context;

import com.qihoo.livecloud.sdk.QHVCSdk;

import java.util.ArrayList;
import java.util.List;

public class QHVCEditAuthorization {
    /**
     * One table row: a package name, matched exactly and case-sensitively, and the wall-clock
     * instant in epoch milliseconds from which that row stops passing.
     */
    static class AuthInfo {
        String packageName;
        long expireTime;

        public AuthInfo(String packageName, long expireTime) {
            this.packageName = packageName;
            this.expireTime = expireTime;
        }
    }

    /**
     * Filled once at class load by an instance initializer block, and kept static and mutable for
     * the life of the process.
     */
    static List<AuthInfo> authInfos = new ArrayList<AuthInfo>() {
        {
            add(new AuthInfo("com.qihoo.livecloud.demo", 1673406000000L));
            add(new AuthInfo("com.zenvoria.videoeditordemo", 1673406000000L));
            add(new AuthInfo("com.aiparticle.aisway", 1673406000000L));
            add(new AuthInfo("com.package.test1", 1673406000000L));
            add(new AuthInfo("com.trailblazer.supercut", 1673406000000L));
            add(new AuthInfo("com.qihoo.videocloud.short_video_demo", 1673406000000L));
            add(new AuthInfo("com.q360.mobile.android.columbus", 1705548779000L));
            add(new AuthInfo("com.fancier.qhve_example", 1705548779000L));
        }
    };

    public interface RequestAdvancedAuthorizationCallback {
        void onResult(int error, String message);
    }

    public static boolean isValid() {
        Context context = QHVCSdk.getInstance().getConfig().getContext();
        if (context == null) {
            return false;
        }

        // A linear scan over every row; a row whose name matches but whose expiry has passed does
        // not end the loop, so a later row with the same name can still grant access.
        for (int i = 0; i < authInfos.size(); i++) {
            if (context.getPackageName().equals(authInfos.get(i).packageName)) {
                // The comparison is strict and uses the device clock, so at exactly expireTime the
                // row no longer counts.
                if (System.currentTimeMillis() < authInfos.get(i).expireTime) {
                    return true;
                }
            }
        }
        return false;
    }


}
