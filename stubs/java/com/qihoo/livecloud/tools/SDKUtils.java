/*
 * Stub: stands in for the outside library loader; loads from java.library.path.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;

public class SDKUtils {

    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
