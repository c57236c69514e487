package com.arialyy.aria.core.common;

/**
* Stand-in for Aria's task entity. States are Aria's: 0 failed, 1 complete, 2 stopped, 3 waiting,
* 4 running, 5 pre, 6 pre done, 7 cancelled.
*/
public abstract class AbsEntity {

  public volatile int state = 3;
  public volatile long fileSize;
  public volatile long currentProgress;

  public int getState() {
    return state;
  }

  public long getFileSize() {
    return fileSize;
  }

  public long getCurrentProgress() {
    return currentProgress;
  }

  public int getPercent() {
    return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
  }
}
