/*
 * Turns a path into a File, keeping a null path as null.
 */
package com.lorvelio.imsdk.cache.file;

import java.io.File;

public final class FileUtil {

  public static File toFile(String path) {
    return path == null ? null : new File(path);
  }
}
