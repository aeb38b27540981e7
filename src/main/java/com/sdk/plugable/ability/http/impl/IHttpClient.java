/*
 * Asynchronous HTTP client contract: addRequest queues a request and returns its id, and
 * cancelRequest takes that id back.
 */
package com.sdk.plugable.ability.http.impl;

import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.request.Request;

/**
 * Description: HTTP客户端
 */
public interface IHttpClient {

  /**
   * 请求类型，决定请求在哪个线程池中运行
   */
  enum RequestType {
    /**
     * HttpClient treats a request with no type as COMMON, and it watches progress only for UPLOAD
     * and DOWNLOAD.
     */
    COMMON, UPLOAD, DOWNLOAD
  }

  /**
   * 添加HTTP请求，异步运行
   *
   * @return 请求id
   */
  int addRequest(Request request, IHttpCallback callback);

  /**
   * 取消HTTP请求
   */
  void cancelRequest(int requestId);
}
