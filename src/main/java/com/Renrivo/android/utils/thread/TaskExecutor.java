package com.Renrivo.android.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread on a shared pool.
 */
public class TaskExecutor
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeAsynchronous(Runnable _runnable)
    {
        EXECUTOR.execute(_runnable);
    }
}
