/*
 * Declares an Executor whose pool size, task type and serial execution are set through chained
 * calls that each return an executor.
 */
package com.example.safexpresspropeltest.needal;

import java.util.concurrent.Executor;

public interface BackgroundThreadExecutor extends Executor {
    BackgroundThreadExecutor withThreadPoolSize(int poolSizeThreadPoolSize);

    BackgroundThreadExecutor withTaskType(String taskType);

    BackgroundThreadExecutor serially();
}
