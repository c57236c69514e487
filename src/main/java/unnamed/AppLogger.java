/*
 * One shared logger; report writes each text to Logcat at error level under its tag.
 */
package unnamed;

import android.util.Log;

public final class AppLogger {

  private static final AppLogger INSTANCE = new AppLogger();

  public static AppLogger getInstance() {
    return INSTANCE;
  }

  public void report(String tag, String text) {
    Log.e(tag, text);
  }
}
