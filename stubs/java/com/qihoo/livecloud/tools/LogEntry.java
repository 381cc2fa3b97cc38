/*
 * Stub: stands in for the outside per-id log registry. Each createLogger call gives a new id
 * (never negative here) that keeps its name, console level and file level.
 */
package com.qihoo.livecloud.tools;

import java.util.ArrayList;
import java.util.List;

public class LogEntry {

    private static final List<String> names = new ArrayList<>();
    private static final List<int[]> levels = new ArrayList<>();

    public static synchronized int createLogger(String name) {
        names.add(name);
        levels.add(new int[]{0, 0});
        return names.size() - 1;
    }

    public static synchronized void logSetLogLevel(int id, int level) {
        if (id >= 0 && id < levels.size()) {
            levels.get(id)[0] = level;
        }
    }

    public static synchronized void logSetLogFileLevel(int id, int level) {
        if (id >= 0 && id < levels.size()) {
            levels.get(id)[1] = level;
        }
    }

    static synchronized boolean accepts(int id, int level) {
        return id >= 0 && id < levels.size() && level >= levels.get(id)[1];
    }

    static synchronized String nameOf(int id) {
        return id >= 0 && id < names.size() ? names.get(id) : "?";
    }
}
