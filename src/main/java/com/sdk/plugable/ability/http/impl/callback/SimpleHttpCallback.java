/*
 * No-op IHttpCallback whose defaults let a request run to completion: the header check accepts and
 * the status check never throws.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

/**
 * Description: 空实现的监听器，子类只需覆盖关心的回调
 */
public class SimpleHttpCallback implements IHttpCallback {

  @Override
  public void onStart(IHttpRequest httpReq) {
  }

  @Override
  public void onProcess(IHttpRequest httpReq, long totalLen, long currLen) {
  }

  @Override
  public boolean onResponseHeader(IHttpRequest httpReq, IResponse httpResp) throws InterruptedException {
    // Returning true lets the request go on; a subclass that returns false stops it.
    return true;
  }

  /**
   * Throwing nothing means every status code is accepted here, so this step never ends a request
   * through onError.
   */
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
  }

  @Override
  public void onPause(IHttpRequest httpReq) {
  }

  @Override
  public void onCancel(IHttpRequest httpReq) {
  }
}
