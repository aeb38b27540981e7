/*
 * Decorator that logs every callback under the given tag and then forwards it unchanged to the
 * wrapped callback. Return values and exceptions from the wrapped callback pass straight through.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

/**
 * Description: 记录每次回调的日志，再转发给被包裹的监听器
 */
public class HttpCallbackLogWrapper implements IHttpCallback {
  private String mTag;
  private IHttpCallback mWrappedCallback;

  /**
   * Neither argument is checked, so a null callback fails with NullPointerException at the first
   * forwarded call.
   */
  public HttpCallbackLogWrapper(String tag, IHttpCallback callback) {
    mTag = tag;
    mWrappedCallback = callback;
  }

  @Override
  public void onStart(IHttpRequest httpReq) {
    // Logging comes first, so each event is logged even when the wrapped callback then throws.
    Logger.d(mTag, "onStart " + httpReq.getRequestUrl());
    mWrappedCallback.onStart(httpReq);
  }

  @Override
  public void onProcess(IHttpRequest httpReq, long totalLen, long currLen) {
    // Progress appears as current over total, for example "onProcess 512/2048".
    Logger.d(mTag, "onProcess " + currLen + "/" + totalLen);
    mWrappedCallback.onProcess(httpReq, totalLen, currLen);
  }

  @Override
  public boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException {
    Logger.d(mTag, "onResponseHeader");
    return mWrappedCallback.onResponseHeader(httpReq, httpResp);
  }

  @Override
  public void onResponseCode(IHttpRequest httpReq, IResponse httpResp) throws UnsupportedHttpCodeException {
    Logger.d(mTag, "onResponseCode " + httpResp.getResponseCode());
    mWrappedCallback.onResponseCode(httpReq, httpResp);
  }

  @Override
  public void onResult(IHttpRequest httpReq, IResponse httpResp) {
    Logger.d(mTag, "onResult");
    mWrappedCallback.onResult(httpReq, httpResp);
  }

  @Override
  public void onError(IHttpRequest httpReq, Throwable th) {
    // Only errors go to warning level, and they carry the Throwable so its stack trace reaches the
    // log; every other event is logged at debug level.
    Logger.w(mTag, "onError", th);
    mWrappedCallback.onError(httpReq, th);
  }

  @Override
  public void onFinish(IHttpRequest httpReq) {
    Logger.d(mTag, "onFinish");
    mWrappedCallback.onFinish(httpReq);
  }

  @Override
  public void onPause(IHttpRequest httpReq) {
    Logger.d(mTag, "onPause");
    mWrappedCallback.onPause(httpReq);
  }

  @Override
  public void onCancel(IHttpRequest httpReq) {
    Logger.d(mTag, "onCancel");
    mWrappedCallback.onCancel(httpReq);
  }
}
