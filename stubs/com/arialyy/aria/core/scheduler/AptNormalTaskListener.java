package com.arialyy.aria.core.scheduler;

/** Stand-in for the base of Aria's generated {@code $$DownloadListenerProxy} classes. */
public abstract class AptNormalTaskListener<TASK> {

  public abstract void onPre(TASK task);

  public abstract void onTaskResume(TASK task);

  public abstract void onTaskStop(TASK task);

  public abstract void onTaskRunning(TASK task);

  public abstract void onTaskFail(TASK task, Exception e);

  public abstract void onTaskComplete(TASK task);

  public abstract void setListener(Object targetObject);
}
