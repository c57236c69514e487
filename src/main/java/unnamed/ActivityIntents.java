package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

public final class ActivityIntents {

    /** An Intent for the activity of that class name in this app. */
    public static Intent byClassName(String className) {
        return new Intent().setClassName(Utils.getApp(), className);
    }
}
