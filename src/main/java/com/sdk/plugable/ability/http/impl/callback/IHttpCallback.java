/*
 * Listener for the lifecycle of one HTTP request: start and progress, then header and status
 * checks that can stop it, then a result, error, pause or cancel.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

/**
 * Description: HTTP请求的监听器，onFinish总是最后一个回调
 */
public interface IHttpCallback {

  void onStart(IHttpRequest httpReq);

  /**
   * totalLen is the full length and currLen the amount done so far; HttpCallbackLogWrapper prints
   * them as "curr/total".
   */
  void onProcess(IHttpRequest httpReq, long totalLen, long currLen);

  /**
   * @return false时停止该请求
   */
  boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException;

  /**
   * 抛出异常时请求以onError结束
   */
  void onResponseCode(IHttpRequest httpReq, IResponse httpResp) throws UnsupportedHttpCodeException;

  void onResult(IHttpRequest httpReq, IResponse httpResp);

  void onError(IHttpRequest httpReq, Throwable th);

  void onFinish(IHttpRequest httpReq);

  void onPause(IHttpRequest httpReq);

  void onCancel(IHttpRequest httpReq);
}
