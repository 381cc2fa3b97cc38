/*
 * One process-wide mutable path shared by every filter, with no synchronization around it.
 */
package com.qihoo.livecloud.recordkit.filter;

/**
 * Where the filters find their image files. The app sets filterPath, with a trailing separator,
 * before the first filter is created; each filter reads it once, in its constructor.
 */
public class ShaderConfig {
    public static String filterPath = "";
}
