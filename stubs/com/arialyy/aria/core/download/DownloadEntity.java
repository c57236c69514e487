package com.arialyy.aria.core.download;

import com.arialyy.aria.core.common.AbsEntity;

/** Stand-in for Aria's download entity: one HTTP download into one file. */
public class DownloadEntity extends AbsEntity {

  private final long id;
  public final String url;
  private final String keyTag;
  private final String filePath;

  DownloadEntity(long id, String url, String keyTag, String filePath) {
    this.id = id;
    this.url = url;
    this.keyTag = keyTag;
    this.filePath = filePath;
  }

  public long getId() {
    return id;
  }

  public String getKeyTag() {
    return keyTag;
  }

  public String getFilePath() {
    return filePath;
  }
}
