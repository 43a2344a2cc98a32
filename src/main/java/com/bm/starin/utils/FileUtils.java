/*
 * A lazily created singleton that deletes a file or a whole directory tree recursively, children
 * first.
 */
package com.bm.starin.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    private static FileUtils instance;

    private FileUtils() {
    }

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public void deleteFiles(File file) {
        // listFiles is null for a plain file or an unreadable directory, and that ends the
        // recursion. Children go first because deleting a non-empty directory fails.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
