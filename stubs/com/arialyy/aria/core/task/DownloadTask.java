/*
 * Each run streams over a single connection on a new thread, whereas Aria can split one download
 * across several threads.
 */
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

/** Stand-in for Aria's download task: HTTP on a background thread; a resume asks for the rest by Range. */
public class DownloadTask {

  /** Held to read, open or write a file and to change a state: a stopped run writes nothing more. */
  private static final Object LOCK = new Object();

  private final DownloadEntity entity;
  private int run;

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
    return entity.fileSize;
  }

  public long getCurrentProgress() {
    return entity.currentProgress;
  }

  public void start(boolean resume) {
    int current = stop(resume ? 3 : 5);
    new Thread(() -> download(resume, current)).start();
  }

  public int stop(int state) {
    synchronized (LOCK) {
      entity.state = state;
      return ++run;
    }
  }

  private boolean setState(int current, int state) {
    synchronized (LOCK) {
      if (run == current) entity.state = state;
      return run == current;
    }
  }

  private void download(boolean resume, int current) {
    File file = new File(entity.getFilePath());
    file.getParentFile().mkdirs();
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(entity.url).openConnection();
      long start;
      synchronized (LOCK) {
        start = resume ? file.length() : 0;
      }
      if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
      if (c.getResponseCode() == 200) start = 0;
      else if (c.getResponseCode() != 206) throw new IOException("HTTP " + c.getResponseCode());
      entity.fileSize = start + Math.max(c.getContentLengthLong(), 0);
      entity.currentProgress = start;
      OutputStream opened;
      synchronized (LOCK) {
        if (!setState(current, 4)) return;
        opened = new FileOutputStream(file, start > 0);
      }
      try (InputStream in = c.getInputStream(); OutputStream out = opened) {
        byte[] buf = new byte[16384];
        int percent = -1;
        for (int n; (n = in.read(buf)) != -1; ) {
          synchronized (LOCK) {
            if (run != current) return;
            out.write(buf, 0, n);
          }
          entity.currentProgress += n;
          if (entity.getPercent() != percent) {
            percent = entity.getPercent();
            DownloadReceiver.dispatch(this, AptNormalTaskListener::onTaskRunning);
          }
        }
      }
      entity.fileSize = entity.currentProgress;
      if (setState(current, 1)) DownloadReceiver.dispatch(this, AptNormalTaskListener::onTaskComplete);
    } catch (IOException e) {
      if (setState(current, 0)) DownloadReceiver.dispatch(this, (l, task) -> l.onTaskFail(task, e));
    }
  }
}
