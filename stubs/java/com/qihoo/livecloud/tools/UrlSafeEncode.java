/*
 * Stub: stands in for the outside URL-escaping helper, so that a value can stand in a k=v&k=v string.
 */
package com.qihoo.livecloud.tools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlSafeEncode {

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
