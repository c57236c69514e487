/*
 * Builds an Intent that targets a component inside the app by its class name.
 */
package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

public final class ActivityIntents {

  public static Intent byClassName(String className) {
    return new Intent().setClassName(Utils.getApp(), className);
  }
}
