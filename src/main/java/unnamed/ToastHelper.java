/*
 * Shows short toasts through the Utils application context, so callers need no Activity.
 */
package unnamed;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class ToastHelper {

  public static void showResource(int resId) {
    Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
  }

  public static void showText(String text) {
    Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
  }
}
