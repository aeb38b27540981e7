/*
 * Read-only view of one HTTP response (status code, header map and body bytes), which
 * HttpRequestTask fills through Response.
 */
package com.sdk.plugable.ability.http.impl.response;

import java.util.List;
import java.util.Map;

/**
 * Description: HTTP响应
 */
public interface IResponse {

  int getResponseCode();

  /**
   * @return 响应体，读取前为null
   */
  byte[] getBytes();

  Map<String, List<String>> getHeaderField();
}
