package com.arialyy.aria.core.scheduler;

/** Stand-in for the base of Aria's generated {@code $$DownloadListenerProxy} classes. */
public abstract class AptNormalTaskListener<TASK> {

    public void onPre(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void onTaskFail(TASK task, Exception e) {
    }

    public void onTaskComplete(TASK task) {
    }

    public abstract void setListener(Object targetObject);
}
