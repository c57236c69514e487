/*
 * Compares a needed byte count with the usable space of the app's external files folder.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;

public final class StorageUtil {

  public static boolean hasEnoughSpace(long bytes) {
    return Utils.getApp().getExternalFilesDir(null).getUsableSpace() >= bytes;
  }
}
