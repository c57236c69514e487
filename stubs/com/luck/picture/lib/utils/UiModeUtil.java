package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for PictureSelector's UiModeUtil, which the served PictureSelector lacks. */
public final class UiModeUtil {

    private UiModeUtil() {
    }

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
