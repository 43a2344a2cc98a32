package com.bm.starin.cache;

import java.io.File;

/**
 * 数据缓存, bound to one cache directory. WelcomeActivity opens one for JSON data and one for
 * user data; nothing is stored in them yet.
 */
public class DataCache {

    private final File cacheDir;

    private DataCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static DataCache get(File cacheDir) {
        return new DataCache(cacheDir);
    }
}
