// Stand-in for the hybrid-app runtime: the shared background pool that runs short tasks.
package io.dcloud.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "runtime-pool");
        t.setDaemon(true);
        return t;
    });

    private ThreadPool() {
    }

    public static ThreadPool self() {
        return INSTANCE;
    }

    /** Runs the task on a pool thread. */
    public void addThreadTask(Runnable task) {
        mExecutor.execute(task);
    }
}
