/*
 * Checked exception that onResponseCode may throw; the message embeds the code, so 418 gives
 * "unsupported http code: 418".
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * Description: 不支持的HTTP响应码
 */
public class UnsupportedHttpCodeException extends Exception {
  private static final long serialVersionUID = 1L;

  public UnsupportedHttpCodeException(int code) {
    super("unsupported http code: " + code);
  }
}
