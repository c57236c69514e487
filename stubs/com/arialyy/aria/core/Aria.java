package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

/** Stand-in for the Aria download library: only the calls this project makes. */
public final class Aria {

  private Aria() {
  }

  public static DownloadReceiver download(Object obj) {
    return new DownloadReceiver(obj);
  }
}
