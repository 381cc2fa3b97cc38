/*
 * Stub: stands in for the outside licence (app authorization) server. There is no server here,
 * so it always refuses: the status is never 1 (authorised), and nothing can change that.
 */
package com.qihoo.livecloud.authentication;

public class QHVCAppAuth {

    /** Not authorised. */
    private static final int AUTH_REFUSED = -1;
    private static final QHVCAppAuth instance = new QHVCAppAuth();

    public static QHVCAppAuth getInstance() {
        return instance;
    }

    public int getAuthStatus() {
        return AUTH_REFUSED;
    }
}
