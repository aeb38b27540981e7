/*
 * Carries everything HttpRequestTask needs to open one HttpURLConnection: the URL, method,
 * headers, an optional body, the gzip flag, two timeouts and a request type. Callers fill it
 * through the setters before handing it to the HTTP client, and the task reads it only through
 * IHttpRequest.
 */
package com.sdk.plugable.ability.http.impl.request;

import com.sdk.plugable.ability.http.impl.IHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description: HTTP请求，默认不压缩请求体，使用默认的超时时间
 */
public class Request implements IHttpRequest {
  /**
   * Both timeouts are in milliseconds, the unit HttpURLConnection takes, so 30000 is 30 seconds.
   */
  private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
  private static final int DEFAULT_READ_TIMEOUT = 30000;

  private String requestUrl;
  private String requestMethod;
  /**
   * Insertion order is kept, so headers reach the connection in the order they were added. Adding
   * a key a second time replaces its value but leaves it in its first position.
   */
  private Map<String, String> requestProperties = new LinkedHashMap<String, String>();
  /**
   * Null means no body at all: writeBody returns before it turns on output.
   */
  private byte[] body;
  private boolean writeWithGzip = false;
  private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
  private int readTimeout = DEFAULT_READ_TIMEOUT;
  private IHttpClient.RequestType requestType = IHttpClient.RequestType.COMMON;

  @Override
  public String getRequestUrl() {
    return requestUrl;
  }

  public void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
  }

  @Override
  public String getRequestMethod() {
    return requestMethod;
  }

  public void setRequestMethod(String requestMethod) {
    this.requestMethod = requestMethod;
  }

  @Override
  public Map<String, String> getRequestProperties() {
    // The map itself is returned, not a copy, so a change made through it changes the request.
    return requestProperties;
  }

  public void addRequestProperty(String key, String value) {
    requestProperties.put(key, value);
  }

  @Override
  public byte[] getBody() {
    return body;
  }

  public void setBody(byte[] body) {
    this.body = body;
  }

  @Override
  public boolean isWriteWithGzip() {
    return writeWithGzip;
  }

  public void setWriteWithGzip(boolean writeWithGzip) {
    this.writeWithGzip = writeWithGzip;
  }

  @Override
  public int getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  @Override
  public int getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  @Override
  public IHttpClient.RequestType getRequestType() {
    return requestType;
  }

  public void setRequestType(IHttpClient.RequestType requestType) {
    this.requestType = requestType;
  }
}
