package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for PictureSelector's UiModeUtil, which the served PictureSelector lacks. */
public final class UiModeUtil {

  private UiModeUtil() {
  }

  public static boolean isDarkMode(Context context) {
    return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
  }
}
