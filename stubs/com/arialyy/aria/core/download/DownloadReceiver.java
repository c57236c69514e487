/*
 * Tasks and listeners here live only in static maps and are gone when the process ends, whereas
 * Aria records its tasks in its own database.
 */
package com.arialyy.aria.core.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/** Stand-in for Aria's download receiver. Tasks and listeners live as long as the process, on the main thread. */
public class DownloadReceiver {

  private static final Map<Long, DownloadTask> TASKS = new LinkedHashMap<>();
  private static final Map<Object, AptNormalTaskListener<DownloadTask>> LISTENERS = new LinkedHashMap<>();
  private static long lastId;

  private final Object obj;
  private String url, keyTag, filePath;
  private DownloadTask task;

  public DownloadReceiver(Object obj) {
    this.obj = obj;
  }

  /** Binds {@code <class of obj>$$DownloadListenerProxy} to obj: it gets every task's callbacks. */
  @SuppressWarnings("unchecked")
  public void register() {
    try {
      AptNormalTaskListener<DownloadTask> proxy = (AptNormalTaskListener<DownloadTask>)
          Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy").getDeclaredConstructor().newInstance();
      proxy.setListener(obj);
      LISTENERS.put(obj, proxy);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void dispatch(DownloadTask task, BiConsumer<AptNormalTaskListener<DownloadTask>, DownloadTask> callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      LISTENERS.keySet().removeIf(o -> o instanceof Activity && ((Activity) o).isDestroyed());
      new ArrayList<>(LISTENERS.values()).forEach(l -> callback.accept(l, task));
    });
  }

  public DownloadEntity getFirstDownloadEntityByKeyTag(String keyTag) {
    return TASKS.values().stream().map(DownloadTask::getDownloadEntity)
        .filter(e -> e.getKeyTag().equals(keyTag)).findFirst().orElse(null);
  }

  public DownloadReceiver load(String url, String keyTag) {
    this.url = url;
    this.keyTag = keyTag;
    return this;
  }

  public DownloadReceiver setFilePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

  /** Creates and starts the task; an earlier task on the same file is cancelled. */
  public long create() {
    new ArrayList<>(TASKS.values()).stream().filter(t -> t.getDownloadEntity().getFilePath().equals(filePath))
        .forEach(t -> load(t.getDownloadEntity().getId()).cancel());
    task = new DownloadTask(new DownloadEntity(++lastId, url, keyTag, filePath));
    TASKS.put(lastId, task);
    dispatch(task, AptNormalTaskListener::onPre);
    task.start(false);
    return lastId;
  }

  public DownloadReceiver load(long taskId) {
    task = TASKS.get(taskId);
    return this;
  }

  public DownloadEntity getEntity() {
    return task == null ? null : task.getDownloadEntity();
  }

  public void stop() {
    int state = task == null ? -1 : task.getDownloadEntity().getState();
    if (state >= 3 && state <= 6) {
      task.stop(2);
      dispatch(task, AptNormalTaskListener::onTaskStop);
    }
  }

  public void resume() {
    int state = task == null ? -1 : task.getDownloadEntity().getState();
    if (state == 0 || state == 2) {
      dispatch(task, AptNormalTaskListener::onTaskResume);
      task.start(true);
    }
  }

  public void cancel() {
    cancel(false);
  }

  public void cancel(boolean removeFile) {
    if (task == null) return;
    task.stop(7);
    TASKS.remove(task.getDownloadEntity().getId());
    if (removeFile) new File(task.getDownloadEntity().getFilePath()).delete();
  }
}
