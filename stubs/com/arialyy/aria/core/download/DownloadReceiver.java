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
    private String url;
    private String keyTag;
    private String filePath;
    private DownloadTask task;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /** Binds {@code <class of obj>$$DownloadListenerProxy} to obj; it gets every task's callbacks. */
    @SuppressWarnings("unchecked")
    public void register() {
        try {
            Class<?> proxy = Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy");
            AptNormalTaskListener<DownloadTask> listener =
                    (AptNormalTaskListener<DownloadTask>) proxy.getDeclaredConstructor().newInstance();
            listener.setListener(obj);
            LISTENERS.put(obj, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the callback for each listener on the main thread; destroyed activities drop out. */
    public static void dispatch(DownloadTask task, BiConsumer<AptNormalTaskListener<DownloadTask>, DownloadTask> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LISTENERS.keySet().removeIf(o -> o instanceof Activity && ((Activity) o).isDestroyed());
            new ArrayList<>(LISTENERS.values()).forEach(listener -> callback.accept(listener, task));
        });
    }

    public DownloadEntity getFirstDownloadEntityByKeyTag(String keyTag) {
        for (DownloadTask t : TASKS.values()) {
            if (t.getDownloadEntity().getKeyTag().equals(keyTag)) return t.getDownloadEntity();
        }
        return null;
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
        for (DownloadTask t : TASKS.values()) {
            if (t.getDownloadEntity().getFilePath().equals(filePath)) t.stop(7);
        }
        TASKS.values().removeIf(t -> t.getDownloadEntity().getState() == 7);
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
