/*
 * A single-method interface, so a lambda can receive the combine reports.
 */
package com.qihoo.livecloud.recordkit.record;

/**
 * Combine progress callback that NativeRecord passes to the native startCombine. The native side
 * calls status for each report, with a CombineStatus it builds.
 */
public interface CombineStatusCallBack {
    void status(CombineStatus status);
}
