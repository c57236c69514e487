package com.arialyy.aria.core.task;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Aria's download task: an HTTP download on a background thread. Resuming asks for
 * the rest with a Range request; a server that answers 200 sends it all again from 0.
 */
public class DownloadTask {

    /** Held while a run reads the file's length, opens it or writes to it. */
    private static final Object FILE_LOCK = new Object();

    private final DownloadEntity entity;
    /** Each start or stop begins a new run; a run that is no longer current writes nothing more. */
    private volatile int run;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public int getPercent() {
        return entity.getPercent();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    public void start(boolean resume) {
        int current;
        synchronized (FILE_LOCK) {
            current = ++run;
            entity.setState(resume ? 3 : 5);
        }
        new Thread(() -> download(resume, current), "download-" + entity.getId()).start();
    }

    public void stop(int state) {
        synchronized (FILE_LOCK) {
            run++;
            entity.setState(state);
        }
    }

    /** Sets the state unless a later start or stop has begun another run. */
    private boolean setStateIfCurrent(int current, int state) {
        synchronized (FILE_LOCK) {
            if (run != current) return false;
            entity.setState(state);
            return true;
        }
    }

    private void download(boolean resume, int current) {
        File file = new File(entity.getFilePath());
        long start;
        synchronized (FILE_LOCK) {
            start = resume ? file.length() : 0;
        }
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
            int code = c.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            entity.setFileSize(start + Math.max(c.getContentLengthLong(), 0));
            entity.setCurrentProgress(start);
            OutputStream opened;
            synchronized (FILE_LOCK) {
                if (run != current) return;
                opened = new FileOutputStream(file, start > 0);
                entity.setState(4);
            }
            try (InputStream in = c.getInputStream(); OutputStream out = opened) {
                byte[] buf = new byte[16 * 1024];
                int percent = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    synchronized (FILE_LOCK) {
                        if (run != current) return;
                        out.write(buf, 0, n);
                    }
                    entity.setCurrentProgress(entity.getCurrentProgress() + n);
                    if (entity.getPercent() != percent) {
                        percent = entity.getPercent();
                        DownloadReceiver.dispatch(this, AptNormalTaskListener::onTaskRunning);
                    }
                }
            }
            entity.setFileSize(entity.getCurrentProgress());
            if (setStateIfCurrent(current, 1)) {
                DownloadReceiver.dispatch(this, AptNormalTaskListener::onTaskComplete);
            }
        } catch (IOException e) {
            if (setStateIfCurrent(current, 0)) {
                DownloadReceiver.dispatch(this, (listener, task) -> listener.onTaskFail(task, e));
            }
        }
    }
}
