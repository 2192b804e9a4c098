package com.ixvonia.simbox.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One process-wide worker thread: jobs given to it run one after another, in order. */
public final class SingleThreadPool {

    private static final SingleThreadPool INSTANCE = new SingleThreadPool();

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private SingleThreadPool() {
    }

    public static SingleThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
