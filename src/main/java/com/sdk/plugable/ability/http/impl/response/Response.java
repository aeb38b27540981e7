/*
 * Holds one response, built in two steps: the code and headers are set when the status line
 * arrives, and the body is added later, only if the callback asks for it.
 */
package com.sdk.plugable.ability.http.impl.response;

import java.util.List;
import java.util.Map;

/**
 * Description: HTTP响应，响应码和响应头在读取响应体之前设置
 */
public class Response implements IResponse {
  private int responseCode;
  /**
   * This is the map from HttpURLConnection.getHeaderFields, which files the status line under a
   * null key.
   */
  private Map<String, List<String>> headerField;
  private byte[] bytes;

  public Response(int responseCode, Map<String, List<String>> headerField) {
    this.responseCode = responseCode;
    this.headerField = headerField;
  }

  @Override
  public int getResponseCode() {
    return responseCode;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }

  /**
   * HttpRequestTask calls this only after onResponseHeader returns true, so the callbacks before
   * onResult see null here.
   */
  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public Map<String, List<String>> getHeaderField() {
    return headerField;
  }
}
