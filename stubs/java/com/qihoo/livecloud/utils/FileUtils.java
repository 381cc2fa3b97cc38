/*
 * Stub: stands in for the outside file helper.
 */
package com.qihoo.livecloud.utils;

import java.io.File;

public class FileUtils {

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeParentFile(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
