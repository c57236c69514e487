/*
 * Routes Aria download callbacks to a FileDetailActivity: stop and resume share one handler,
 * running reports progress, and failure drops the exception. setListener must run before any
 * callback, since each one dereferences obj.
 */
package com.lorvelio.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileDetailActivity$$DownloadListenerProxy
    extends AptNormalTaskListener<DownloadTask> {

  /**
   * The screen every callback is forwarded to.
   */
  private FileDetailActivity obj;

  @Override
  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.onTaskStopOrResume(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    obj.onTaskStopOrResume(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskProgress(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onDownloadFailed(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void setListener(Object targetObject) {
    this.obj = (FileDetailActivity) targetObject;
  }
}
