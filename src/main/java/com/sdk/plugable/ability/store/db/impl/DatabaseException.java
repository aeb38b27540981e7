/*
 * Checked exception that carries only a message; DatabaseValidator throws it for bad arguments.
 */
package com.sdk.plugable.ability.store.db.impl;

/**
 * DB操作的参数或状态不合法
 */
public class DatabaseException extends Exception {
  private static final long serialVersionUID = 1L;

  public DatabaseException(String message) {
    super(message);
  }
}
