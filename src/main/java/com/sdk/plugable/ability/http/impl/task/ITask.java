/*
 * Contract between HttpRequestTask and TaskManager: an id, a changeable state from State, and run,
 * which does the work.
 */
package com.sdk.plugable.ability.http.impl.task;

/**
 * Description: 可在线程池中运行的任务
 */
public interface ITask {

  /**
   * 任务状态
   */
  enum State {
    WAITING, RUNNING, PAUSE, CANCEL, TIMEOUT
  }

  int getId();

  State getState();

  void setState(State state);

  void run();
}
