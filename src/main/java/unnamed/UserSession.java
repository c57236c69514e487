package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/** The signed-in user, as sign-in stored it (sign-in itself is not part of this project). */
public final class UserSession {

  public static String getUserId() {
    return Utils.getApp().getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("userId", "");
  }
}
