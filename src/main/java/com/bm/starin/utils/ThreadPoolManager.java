/*
 * Runs submitted tasks on one shared fixed pool of three threads, created the first time
 * getInstance is called; when all three threads are busy, tasks wait in the pool's queue.
 */
package com.bm.starin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理: runs uploads off the UI thread.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ThreadPoolManager() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * manager and pool.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
