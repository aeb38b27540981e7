/*
 * A daemon thread that cancels watched tasks whose progress has stalled. watch wraps a task's
 * callback so onStart and onProcess stamp the current time in a shared map, and onFinish removes
 * the entry. About once a second, run collects the entries older than the timeout, drops them from
 * the map, and asks HttpService to cancel each one. The map is locked on itself because task
 * threads write to it while this thread scans it.
 */
package com.sdk.plugable.ability.http.impl;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description: 监视任务的进度上报，超过超时时间未上报的任务被取消
 */
class WatchDog extends Thread {
  private static final String TAG = "WatchDog";
  /**
   * Check period: a stalled task is cancelled between the timeout and roughly one second after the
   * timeout, counted from its last report.
   */
  private static final long CHECK_INTERVAL_MS = 1000;

  private final HttpService mService;
  /**
   * Converted once from seconds, so 30 becomes 30,000,000,000 ns; nanoTime is used because it does
   * not jump with wall-clock changes.
   */
  private final long mTimeoutNanos;

  // 被监视任务的id与其最近一次上报的时间
  private final Map<Integer, Long> mReportTimes = new HashMap<Integer, Long>();

  WatchDog(HttpService service, int timeoutSeconds) {
    super(TAG);
    // Daemon, so this endless loop never keeps the process alive on its own.
    setDaemon(true);
    mService = service;
    mTimeoutNanos = TimeUnit.SECONDS.toNanos(timeoutSeconds);
  }

  /**
   * 包裹任务的监听器：onStart和onProcess上报进度，onFinish结束监视
   */
  IHttpCallback watch(int taskID, IHttpCallback callback) {
    return new WatchedCallback(taskID, callback);
  }

  private void report(int taskID) {
    synchronized (mReportTimes) {
      // A task enters the map only at its first report, so a task that never calls onStart or
      // onProcess is never timed out.
      mReportTimes.put(taskID, System.nanoTime());
    }
  }

  private void unwatch(int taskID) {
    synchronized (mReportTimes) {
      mReportTimes.remove(taskID);
    }
  }

  @Override
  public void run() {
    List<Integer> timeoutTasks = new ArrayList<Integer>();
    while (!isInterrupted()) {
      try {
        // Interrupting the thread, whether asleep or between checks, ends the loop.
        Thread.sleep(CHECK_INTERVAL_MS);
      } catch (InterruptedException e) {
        break;
      }
      long now = System.nanoTime();
      synchronized (mReportTimes) {
        Iterator<Map.Entry<Integer, Long>> iter = mReportTimes.entrySet().iterator();
        while (iter.hasNext()) {
          Map.Entry<Integer, Long> entry = iter.next();
          if (now - entry.getValue() >= mTimeoutNanos) {
            timeoutTasks.add(entry.getKey());
            // Removed under the lock, so the same task is not collected again in the next round.
            iter.remove();
          }
        }
      }
      // 在锁外取消，取消过程中的回调会再次进入unwatch
      for (int taskID : timeoutTasks) {
        Logger.w(TAG, "Task " + taskID + " reported no progress in time, cancel it");
        mService.cancelTimeoutTask(taskID);
      }
      // The list is reused across rounds and must be emptied here, or old ids would be cancelled
      // again.
      timeoutTasks.clear();
    }
  }

  /**
   * 向WatchDog上报进度的监听器，其余回调直接转发
   */
  private class WatchedCallback implements IHttpCallback {
    private final int mTaskID;
    private final IHttpCallback mWrappedCallback;

    WatchedCallback(int taskID, IHttpCallback callback) {
      mTaskID = taskID;
      mWrappedCallback = callback;
    }

    @Override
    public void onStart(IHttpRequest httpReq) {
      report(mTaskID);
      mWrappedCallback.onStart(httpReq);
    }

    @Override
    public void onProcess(IHttpRequest httpReq, long totalLen, long currLen) {
      report(mTaskID);
      mWrappedCallback.onProcess(httpReq, totalLen, currLen);
    }

    @Override
    public boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException {
      return mWrappedCallback.onResponseHeader(httpReq, httpResp);
    }

    @Override
    public void onResponseCode(IHttpRequest httpReq, IResponse httpResp) throws UnsupportedHttpCodeException {
      mWrappedCallback.onResponseCode(httpReq, httpResp);
    }

    @Override
    public void onResult(IHttpRequest httpReq, IResponse httpResp) {
      mWrappedCallback.onResult(httpReq, httpResp);
    }

    @Override
    public void onError(IHttpRequest httpReq, Throwable th) {
      mWrappedCallback.onError(httpReq, th);
    }

    @Override
    public void onFinish(IHttpRequest httpReq) {
      // unwatch runs before forwarding, so a slow onFinish in the wrapped callback cannot be
      // cancelled as stalled.
      unwatch(mTaskID);
      mWrappedCallback.onFinish(httpReq);
    }

    @Override
    public void onPause(IHttpRequest httpReq) {
      mWrappedCallback.onPause(httpReq);
    }

    @Override
    public void onCancel(IHttpRequest httpReq) {
      mWrappedCallback.onCancel(httpReq);
    }
  }
}
