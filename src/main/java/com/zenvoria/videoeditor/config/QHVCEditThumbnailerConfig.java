/*
 * Process-wide singleton for thumbnail settings: cache size, cache directory and hardware
 * decoding. The cache path always ends with a slash and is created on demand. getCachePath makes
 * the directory before returning it, and setCachePath falls back to the default external-storage
 * directory when the requested one cannot be created.
 */
package com.zenvoria.videoeditor.config;

import android.os.Environment;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.io.File;

public class QHVCEditThumbnailerConfig {
    private static QHVCEditThumbnailerConfig instance = new QHVCEditThumbnailerConfig();

    private QHVCEditThumbnailerConfig() {
    }

    public static QHVCEditThumbnailerConfig getInstance() {
        return instance;
    }

    /**
     * 获取缓存大小
     */
    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * 设置缓存大小，默认值100
     */
    public void setCacheSize(int cacheSize) {
        QHVCEditLogger.i(TAG, "QHVCEditThumbnailerConfig setCacheSize:" + cacheSize);
        // Stored as given, with no range check.
        this.cacheSize = cacheSize;
    }

    /**
     * 获取缓存路径
     */
    public String getCachePath() {
        // The creation result is ignored, so the path is returned even if the directory could not
        // be made.
        makeCachePath();
        QHVCEditLogger.i(TAG, "QHVCEditThumbnailerConfig getCachePath:" + cachePath);
        return cachePath;
    }

    /**
     * 设置缓存路径，默认在SDcard根目录下GPVRFPicCaches目录下
     * <p/>
     * 建议使用不会被自动清除的路径
     */
    public void setCachePath(String cachePath) {
        // cachePath must be non-null because endsWith is called on it. A missing slash is
        // appended, so "/a/b" becomes "/a/b/".
        this.cachePath = cachePath;
        if (!cachePath.endsWith("/")) this.cachePath += "/";
        // If the default also fails, the nested call finds getCachePath equal to the default and
        // stops, leaving the default path stored.
        if (!makeCachePath()) {
            // 目录创建失败时回退到默认路径
            if (!SDK_DEFAULT_PATH.equals(getCachePath())) {
                setCachePath(SDK_DEFAULT_PATH); // 尝试设置默认

            }
        }
    }

    private boolean makeCachePath() {
        // The instance is created during static initialization before SDK_DEFAULT_PATH, which is
        // not a compile-time constant, is assigned, so cachePath starts null and this check
        // supplies the default.
        if (cachePath == null) cachePath = SDK_DEFAULT_PATH;
        File f = new File(cachePath);
        // An existing file or unreadable directory sends the path to mkdirs, which then returns
        // false, so that path counts as a failure.
        if (!f.exists() || !f.isDirectory() || !f.canRead()) {
            if (!f.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否使用硬解，默认为false
     */
    public boolean isHardwareDecode() {
        QHVCEditLogger.i(TAG, "QHVCEditThumbnailerConfig isHardwareDecode:" + hardwareDecode);
        return hardwareDecode;
    }

    /**
     * 是否使用硬解，默认为false
     */
    public void setHardwareDecode(boolean hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
        QHVCEditLogger.i(TAG, "QHVCEditThumbnailerConfig setHardwareDecode:" + hardwareDecode);
    }

    private static final String SDK_DEFAULT_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPVRFPicCaches/";
    private int cacheSize = 100;
    private String cachePath = SDK_DEFAULT_PATH;
    private boolean hardwareDecode = false;
    private static final String TAG = "QHVCEditThumbnailerConfig";
}
