/*
 * Read-only view of a request as callbacks receive it: URL, method, request properties, body
 * bytes, the gzip flag, the timeouts, and the RequestType that picks its thread pool.
 */
package com.sdk.plugable.ability.http.impl.request;

import com.sdk.plugable.ability.http.impl.IHttpClient;

import java.util.Map;

/**
 * Description: HTTP请求
 */
public interface IHttpRequest {

  String getRequestUrl();

  String getRequestMethod();

  Map<String, String> getRequestProperties();

  byte[] getBody();

  boolean isWriteWithGzip();

  /**
   * @return 连接超时，毫秒
   */
  int getConnectTimeout();

  /**
   * @return 读超时，毫秒
   */
  int getReadTimeout();

  IHttpClient.RequestType getRequestType();
}
