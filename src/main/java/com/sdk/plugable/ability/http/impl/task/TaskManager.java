/*
 * Owns one fixed-size ThreadPoolExecutor whose threads are named by a prefix plus a running
 * number. Subclasses decide in runTask how a task reaches mExecutor. shutdownNow interrupts the
 * running threads, and HttpRequestTask.readBody notices that between reads.
 */
package com.sdk.plugable.ability.http.impl.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 任务管理，在固定大小的线程池中运行任务
 */
public abstract class TaskManager {
  private static final String DEFAULT_THREAD_PREFIX = "Task #";

  protected ThreadPoolExecutor mExecutor;

  public TaskManager(int poolSize) {
    this(poolSize, DEFAULT_THREAD_PREFIX);
  }

  public TaskManager(int poolSize, final String threadPrefix) {
    // Each manager has its own counter starting at 1, so with the default prefix the names run
    // Task #1, Task #2 and so on.
    final AtomicInteger threadCount = new AtomicInteger(1);
    // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor. A poolSize of 0 or
    // less makes it throw IllegalArgumentException.
    mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        // 线程名为前缀加序号，如"HTTP #1"
        return new Thread(runnable, threadPrefix + threadCount.getAndIncrement());
      }
    });
  }

  /**
   * 运行任务，异步执行
   */
  public abstract void runTask(ITask task);

  /**
   * 停止线程池，中断正在运行的任务，丢弃等待中的任务
   */
  public void shutdownNow() {
    mExecutor.shutdownNow();
  }
}
