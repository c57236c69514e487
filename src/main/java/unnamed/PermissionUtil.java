/*
 * Gates a download on storage access: request either calls back at once with an empty list, or
 * asks for the STORAGE group through blankj's PermissionUtils and passes on the granted
 * permissions.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.Collections;
import java.util.List;

/** Storage permission for downloads: from API 29 the app's own download folder needs none. */
public final class PermissionUtil {

  public interface Callback {
    void onGranted(@NonNull List<String> permissions);
  }

  /**
   * On API 29 and up the callback runs synchronously inside this call; below that it runs later,
   * from the permission flow.
   */
  public static void request(Callback callback) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      callback.onGranted(Collections.emptyList());
      return;
    }
    PermissionUtils.permissionGroup(PermissionConstants.STORAGE)
        .callback(new PermissionUtils.FullCallback() {
          @Override
          public void onGranted(List<String> granted) {
            callback.onGranted(granted);
          }

          // On denial the caller's callback is not called, so the action waiting on it does not
          // run.
          @Override
          public void onDenied(List<String> deniedForever, List<String> denied) {
          }
        })
        .request();
  }
}
