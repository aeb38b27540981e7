/*
 * Checked exception that carries only a message.
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * Description: 请求参数错误
 */
public class TepParamErrorException extends Exception {
  private static final long serialVersionUID = 1L;

  public TepParamErrorException(String message) {
    super(message);
  }
}
