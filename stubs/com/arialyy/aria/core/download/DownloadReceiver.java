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

/**
 * Stand-in for Aria's download receiver. Tasks and registered listeners live as long as the
 * process; both are only touched on the main thread.
 */
public class DownloadReceiver {

    private static final Map<Long, DownloadTask> TASKS = new LinkedHashMap<>();
    private static final Map<Object, AptNormalTaskListener<DownloadTask>> LISTENERS = new LinkedHashMap<>();
    private static long lastId;

    private final Object obj;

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
            throw new IllegalStateException("No download listener proxy for " + obj.getClass(), e);
        }
    }

    public DownloadEntity getFirstDownloadEntityByKeyTag(String keyTag) {
        for (DownloadTask task : TASKS.values()) {
            if (task.getDownloadEntity().getKeyTag().equals(keyTag)) return task.getDownloadEntity();
        }
        return null;
    }

    public BuilderTarget load(String url, String keyTag) {
        return new BuilderTarget(url, keyTag);
    }

    public NormalTarget load(long taskId) {
        return new NormalTarget(TASKS.get(taskId));
    }

    /** Runs the callback for each registered listener on the main thread; destroyed activities drop out. */
    public static void dispatch(DownloadTask task,
                                BiConsumer<AptNormalTaskListener<DownloadTask>, DownloadTask> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LISTENERS.keySet().removeIf(o -> o instanceof Activity && ((Activity) o).isDestroyed());
            for (AptNormalTaskListener<DownloadTask> listener : new ArrayList<>(LISTENERS.values())) {
                callback.accept(listener, task);
            }
        });
    }

    public static class BuilderTarget {
        private final String url;
        private final String keyTag;
        private String filePath;

        BuilderTarget(String url, String keyTag) {
            this.url = url;
            this.keyTag = keyTag;
        }

        public BuilderTarget setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Creates and starts the task; an earlier task writing the same file is cancelled. */
        public long create() {
            TASKS.values().removeIf(t -> {
                boolean sameFile = t.getDownloadEntity().getFilePath().equals(filePath);
                if (sameFile) t.stop(7);
                return sameFile;
            });
            DownloadTask task = new DownloadTask(new DownloadEntity(++lastId, url, keyTag, filePath));
            TASKS.put(lastId, task);
            dispatch(task, AptNormalTaskListener::onPre);
            task.start(false);
            return lastId;
        }
    }

    public static class NormalTarget {
        private final DownloadTask task;

        NormalTarget(DownloadTask task) {
            this.task = task;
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
}
