/*
 * Keeps one process-wide fixed thread pool for background tasks, built when the class loads.
 * Callers get it through getInstance, then submit or withdraw tasks; null tasks are silently
 * ignored.
 */
package com.nordazo.huiyou.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mInstance = new ThreadPoolManager();
    private ThreadPoolExecutor executor; //线程池执行器
    /**
     * Applies only to threads above the core count, and since max equals core there are none.
     */
    private long keepAliveTime = 1; //线程(保持)存活时间
    private TimeUnit unit = TimeUnit.HOURS; //存活时间单位
    private int corePoolSize; //核心线程数量
    private int maximumPoolSize; //最大线程数量

    //获取本类实例
    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    private ThreadPoolManager() {
        //计算核心线程数量
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        // Core equals max, which fixes the pool at 2 × cores + 1 threads (9 on four cores). The
        // unbounded queue holds any extra tasks, so the keep-alive time never ends a thread.
        maximumPoolSize = corePoolSize;
        //创建线程池对象
        executor =
                new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());

    }

    /**
     * 执行任务
     *
     * @param runnable 需要去执行的任务
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * 从队列中移除任务
     *
     * @param runnable 需要移除的任务
     */
    public void remove(Runnable runnable) {
        if (runnable != null) {
            // Withdraws a task only while it is still waiting in the queue, matched with equals
            // against the object given to execute; a task that is already running carries on.
            executor.remove(runnable);
        }
    }
}
