/*
 * Gives each request a process-wide id and picks its thread pool by request type. For uploads and
 * downloads it wraps the callback so the WatchDog sees progress, then queues an HttpRequestTask on
 * the shared HttpService; cancellation goes by that id.
 */
package com.sdk.plugable.ability.http.impl;

import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.task.HttpRequestTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: HTTP客户端，把请求交给进程内唯一的HttpService运行
 */
public class HttpClient implements IHttpClient {
  // 请求id在进程内唯一，所有HttpClient共用
  private static final AtomicInteger sRequestId = new AtomicInteger(0);

  @Override
  public int addRequest(Request request, IHttpCallback callback) {
    // incrementAndGet makes the first id 1, so 0 is never handed out.
    int requestId = sRequestId.incrementAndGet();
    HttpService service = HttpService.getInstance();
    RequestType type = request.getRequestType() == null ? RequestType.COMMON : request.getRequestType();
    // 下载和上传任务由WatchDog监视进度上报，超时未上报则被取消
    if (type == RequestType.DOWNLOAD || type == RequestType.UPLOAD) {
      // Done before the task is built, so the task receives the wrapper, whose onStart and
      // onProcess calls feed the WatchDog.
      callback = service.getWatchDog().watch(requestId, callback);
    }
    service.addTask(type, new HttpRequestTask(requestId, request, callback));
    return requestId;
  }

  @Override
  public void cancelRequest(int requestId) {
    HttpService.getInstance().cancelTask(requestId);
  }
}
