/*
 * Runs HTTP tasks on three separate pools (common, download and upload), sized from HttpConfig,
 * behind a lazily created shared instance that also starts a WatchDog. Each HttpTaskManager maps a
 * task id to its task and Future while it is queued or running, and keeps a queue of paused tasks;
 * cancel, timeout-cancel, pause and resume look the id up there and act on the Future. Cancelling
 * swaps the task's callback for a wrapper that drops most events. The original listener then sees
 * onCancel and onFinish, or on timeout onStart, onFinish and a separate onError. Cancel, pause and
 * resume go to all three managers, timeout-cancel only to download and upload; managers that do
 * not hold the id do nothing.
 */
package com.sdk.plugable.ability.http.impl;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.callback.HttpCallbackLogWrapper;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;
import com.sdk.plugable.ability.http.impl.task.HttpRequestTask;
import com.sdk.plugable.ability.http.impl.task.ITask;
import com.sdk.plugable.ability.http.impl.task.TaskManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Future;

/**
 * Description: HTTP服务
 */
class HttpService {

  private static final String TAG = "HttpService";
  private static HttpService sInstance = null;

  /**
   * Shared monitor for sInstance. getInstance locks the class and shutdownNow locks the instance,
   * which are different monitors, so this object is what both actually share.
   */
  private static Object lock = new Object();

  private HttpTaskManager httpTaskManager;
  private HttpTaskManager downloadTaskManager;
  private HttpTaskManager uploadTaskManager;

  private WatchDog watchDog;

  HttpService(int maxHttpNum, int maxDownloadNum, int maxUploadNum) {
    httpTaskManager = new HttpTaskManager(maxHttpNum, "HTTP #");
    downloadTaskManager = new HttpTaskManager(maxDownloadNum, "Download #");
    uploadTaskManager = new HttpTaskManager(maxUploadNum, "Upload #");
    // The report timeout is divided by 1000 before it reaches the watchdog, e.g. 30000 becomes 30.
    watchDog = new WatchDog(this, HttpConfig.sProcessReportTimeout / 1000);
    // The watchdog starts in the constructor, so every instance gets its own, including one
    // rebuilt after shutdownNow.
    watchDog.start();
  }

  /**
   * The first call builds the service with thread counts from HttpConfig. After shutdownNow clears
   * sInstance, the next call builds a fresh service with new pools and a new watchdog.
   */
  public static synchronized HttpService getInstance() {
    synchronized (lock) {
      if (sInstance == null) {
        sInstance =
            new HttpService(HttpConfig.getCommonHttpThreadNum(),
                HttpConfig.getDownloadThreadNum(), HttpConfig.getUploadThreadNum());
      }
      return sInstance;
    }
  }

  WatchDog getWatchDog() {
    return watchDog;
  }

  /**
   * 添加HTTP请求
   */
  void addTask(IHttpClient.RequestType type, ITask task) {
    // A type with no case here is dropped and its task never runs.
    switch (type) {
      case COMMON:
        httpTaskManager.runTask(task);
        break;
      case UPLOAD:
        uploadTaskManager.runTask(task);
        break;
      case DOWNLOAD:
        downloadTaskManager.runTask(task);
        break;
      default:
        break;
    }
  }

  /**
   * 停止HTTP服务
   */
  public synchronized void shutdownNow() {
    synchronized (lock) {
      // The singleton is cleared before the pools stop, so a later getInstance builds a new
      // service instead of returning this one.
      sInstance = null;
    }
    // Each manager is shut down in its own try, so a failure in one is only logged and the others
    // and the watchdog still stop.
    try {
      httpTaskManager.shutdownNow();

    } catch (Throwable tr) {
      Logger.i(TAG, "Failed to showdown http-task-manager", tr);
    }
    try {
      downloadTaskManager.shutdownNow();

    } catch (Throwable tr) {
      Logger.i(TAG, "Failed to showdown download-task-manager", tr);
    }
    try {
      uploadTaskManager.shutdownNow();

    } catch (Throwable tr) {
      Logger.i(TAG, "Failed to showdown upload-task-manager", tr);
    }
    watchDog.interrupt();
  }

  /**
   * 取消指定任务
   */
  public void cancelTask(int taskID) {
    httpTaskManager.cancelTask(taskID);
    downloadTaskManager.cancelTask(taskID);
    uploadTaskManager.cancelTask(taskID);
  }

  /**
   * 取消指定超时任务
   */
  public void cancelTimeoutTask(int taskID) {
    // Common-pool tasks are not covered by timeout cancellation.
    downloadTaskManager.cancelTimeoutTask(taskID);
    uploadTaskManager.cancelTimeoutTask(taskID);
  }

  /**
   * 暂停指定任务的运行
   */
  public void pauseTask(int taskID) {
    httpTaskManager.pauseTask(taskID);
    downloadTaskManager.pauseTask(taskID);
    uploadTaskManager.pauseTask(taskID);
  }

  /**
   * 继续指定任务的运行
   */
  public void resumeTask(int taskID) {
    httpTaskManager.resumeTask(taskID);
    downloadTaskManager.resumeTask(taskID);
    uploadTaskManager.resumeTask(taskID);
  }

  /**
   * 封装任务的监听器，使其实现onCancel的直接回调
   */
  class CanceldCallback implements IHttpCallback {
    static final String TAG = "CanceldCallback";

    /**
     * Listener the task had before cancellation; onStart, onFinish and onCancel are forwarded to
     * it.
     */
    private IHttpCallback mWrappedCallback;

    /**
     * Records that onCancel was already forwarded, so onFinish adds it only when it has not been
     * sent.
     */
    private boolean mCallOnCancel = false;

    public CanceldCallback(IHttpCallback callback) {
      mWrappedCallback = callback;
    }

    @Override
    public void onStart(IHttpRequest httpReq) {
      mWrappedCallback.onStart(httpReq);
    }

    /**
     * Progress, header, code, result, error and pause events are swallowed, so a cancelled task's
     * listener gets no further data.
     */
    @Override
    public void onProcess(IHttpRequest httpReq, long totalLen, long currLen) {
    }

    @Override
    public boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException {
      // Returns true without asking the wrapped listener.
      return true;
    }

    @Override
    public void onResponseCode(IHttpRequest httpReq, IResponse httpResp) throws UnsupportedHttpCodeException {
    }

    @Override
    public void onResult(IHttpRequest httpReq, IResponse httpResp) {
    }

    @Override
    public void onError(IHttpRequest httpReq, Throwable th) {
    }

    @Override
    public void onFinish(IHttpRequest httpReq) {
      // 若尚未回调onCancel，则在结束时补充回调
      if (!mCallOnCancel) {
        onCancel(httpReq);
      }
      mWrappedCallback.onFinish(httpReq);
    }

    @Override
    public void onPause(IHttpRequest httpReq) {
    }

    @Override
    public void onCancel(IHttpRequest httpReq) {
      mCallOnCancel = true;
      mWrappedCallback.onCancel(httpReq);
    }
  }

  /**
   * HTTP请求任务服务
   */
  class HttpTaskManager extends TaskManager {
    // 用taskID作为唯一的Key，管理当前HTTP任务和HTTP请求的映射关系
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Pair<HttpRequestTask, Future<?>>> taskMap =
            new HashMap<Integer, Pair<HttpRequestTask, Future<?>>>();

    // 被挂起的任务
    private Queue<HttpRequestTask> pausedTasks = new LinkedList<HttpRequestTask>();

    public HttpTaskManager(int poolSize) {
      super(poolSize);
    }

    /**
     * The constructor passes "HTTP #", "Download #" or "Upload #" here for the pool's threads.
     */
    public HttpTaskManager(int poolSize, String threadPrefix) {
      super(poolSize, threadPrefix);
    }

    @Override
    public synchronized void runTask(final ITask task) {
      // Only HttpRequestTask is accepted; any other ITask throws ClassCastException here.
      final HttpRequestTask httpTask = (HttpRequestTask) task;
      Future<?> future = mExecutor.submit(new Runnable() {
        @Override
        public void run() {
          // RUNNING is set when a worker picks the task up, not when it is queued.
          httpTask.setState(ITask.State.RUNNING);
          // Any Throwable from the task is printed and swallowed so the cleanup below always runs.
          try {
            httpTask.run();
          } catch (Throwable t) {
            t.printStackTrace();
          }
          // 任务执行完毕后，需要移除该任务的对应关系
          removeTask(httpTask.getId());
          // If pauseTask set PAUSE while the task ran, the task is parked here for resumeTask.
          if (httpTask.getState() == ITask.State.PAUSE) {
            // 停止的任务加入到暂停任务列表中
            synchronized (pausedTasks) {
              pausedTasks.add(httpTask);
            }
          }
        }
      });
      taskMap.put(task.getId(), new Pair<HttpRequestTask, Future<?>>(httpTask, future));
    }

    /**
     * 取消指定任务
     */
    public synchronized void cancelTask(int taskID) {
      // A missing pair means the task is not queued or running. If it is paused it is just dropped
      // from the queue, with no callbacks.
      Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
      if (pair == null) {
        synchronized (pausedTasks) {
          Iterator<HttpRequestTask> iter = pausedTasks.iterator();
          while (iter.hasNext()) {
            ITask task = iter.next();
            if (task.getId() == taskID) {
              iter.remove();
              break;
            }
          }
        }
        return;
      }
      pair.first.setState(ITask.State.CANCEL);
      // 将原有的监听器用CanceldCallback包裹，并设置给请求对象，方便在cancel发生时直接回调
      CanceldCallback callback = new CanceldCallback(pair.first.getCallback());
      // The logging wrapper surrounds the CanceldCallback, so the task's own later events go
      // through both.
      pair.first.setCallback(new HttpCallbackLogWrapper(CanceldCallback.TAG, callback));
      // A task still queued never runs, so its callback gets onCancel and onFinish on a new thread.
      if (mExecutor.remove((Runnable) pair.second)) {
        final HttpRequestTask task = pair.first;
        // onFinish on the new wrapper makes CanceldCallback send onCancel and then onFinish to the
        // original listener.
        new Thread() {
          public void run() {
            task.getCallback().onFinish(task.getHttpRequest());
          }
        }.start();
      }
      // cancel(true) interrupts a running worker; a cancelled Future that has not started never
      // runs its body.
      boolean ret = pair.second.cancel(true);
      Logger.i(TAG, "Cancel " + taskID + " ret = " + ret);
      // The worker's own removeTask may remove the same id again, which does nothing.
      taskMap.remove(taskID);
    }

    /**
     * 取消指定超时任务
     */
    public synchronized void cancelTimeoutTask(int taskID) {
      // Only queued or running tasks are affected; paused tasks are left alone.
      Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
      if (pair != null) {
        pair.first.setState(ITask.State.TIMEOUT);
        final HttpRequestTask task = pair.first;
        // 将原有的监听器用TimeoutCanceldCallback包裹，并设置给请求对象
        final IHttpCallback callback = pair.first.getCallback();
        task.setCallback(new HttpCallbackLogWrapper(TimeoutCanceldCallback.TAG, new TimeoutCanceldCallback(callback)));
        boolean ret = pair.second.cancel(true);
        Logger.i(TAG, "Cancel timeout " + taskID + " ret = " + ret);
        taskMap.remove(taskID);
        // 在新线程中向原监听器回调超时错误
        new Thread() {
          public void run() {
            callback.onError(task.getHttpRequest(), new SocketTimeoutException("Canceled for timeout"));
          }
        }.start();
      }
    }

    /**
     * 暂停指定任务的运行
     */
    public synchronized void pauseTask(int taskID) {
      Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
      // 该任务处于执行过程中，需要移除,设置暂停状态
      if (pair != null) {
        // PAUSE is set before interrupting so the worker sees it on exit and moves the task into
        // pausedTasks; a task still queued never runs, so it is moved there at once.
        pair.first.setState(ITask.State.PAUSE);
        if (mExecutor.remove((Runnable) pair.second)) {
          synchronized (pausedTasks) {
            pausedTasks.add(pair.first);
          }
        }
        // For a running task the worker parks it in pausedTasks only after its run returns. Until
        // then resumeTask cannot find it and does nothing.
        pair.second.cancel(true);
        taskMap.remove(taskID);
      }
    }

    /**
     * 继续指定任务的运行
     */
    public synchronized void resumeTask(int taskID) {
      // 在暂停任务队列中查找该任务，找到则重新运行
      synchronized (pausedTasks) {
        // This holds both the manager monitor and the pausedTasks lock; the runTask call re-enters
        // the manager monitor.
        Iterator<HttpRequestTask> iter = pausedTasks.iterator();
        while (iter.hasNext()) {
          ITask task = iter.next();
          if (task.getId() == taskID) {
            iter.remove();
            task.setState(ITask.State.RUNNING);
            // The same task object is resubmitted with its id and gets a new Future and map entry.
            runTask(task);
            break;
          }
        }
      }
    }

    /**
     * 请求任务结束，则删除对应关系，由于多线程操作taskMap的删除添加操作，在此加锁
     */
    private synchronized void removeTask(int taskID) {
      // Synchronized on the manager because workers remove entries while runTask and the cancel
      // methods change the map.
      taskMap.remove(taskID);
    }
  }

  /**
   * 超时取消时封装任务的监听器，仅转发onStart和onFinish
   */
  class TimeoutCanceldCallback implements IHttpCallback {
    static final String TAG = "CanceldCallback";

    private IHttpCallback mWrappedCallback;

    public TimeoutCanceldCallback(IHttpCallback callback) {
      mWrappedCallback = callback;
    }

    @Override
    public void onStart(IHttpRequest httpReq) {
      mWrappedCallback.onStart(httpReq);
    }

    @Override
    public void onProcess(IHttpRequest httpReq, long totalLen, long currLen) {
    }

    @Override
    public boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException {
      return true;
    }

    @Override
    public void onResponseCode(IHttpRequest httpReq, IResponse httpResp) throws UnsupportedHttpCodeException {
    }

    @Override
    public void onResult(IHttpRequest httpReq, IResponse httpResp) {
    }

    @Override
    public void onError(IHttpRequest httpReq, Throwable th) {
    }

    @Override
    public void onFinish(IHttpRequest httpReq) {
      // Only onStart and onFinish reach the original listener; the timeout error is sent to it
      // separately by cancelTimeoutTask.
      mWrappedCallback.onFinish(httpReq);
    }

    @Override
    public void onPause(IHttpRequest httpReq) {
    }

    @Override
    public void onCancel(IHttpRequest httpReq) {
    }
  }
}
