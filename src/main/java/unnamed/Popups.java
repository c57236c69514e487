/*
 * Wraps a platform AlertDialog. A Builder collects three display flags and asCustom hands it to a
 * Popup subclass. show() then builds the dialog, lets the subclass fill it and applies the flags
 * to the live dialog. Flags must be set before show(), and dismiss() needs an earlier show().
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** Popups in a Dialog: {@code new Popups.Builder(ctx)...asCustom(popup).show()}. */
public final class Popups {

  public static class Builder {
    private boolean lightStatusBar = true, dismissOnTouchOutside = true, darkTheme;

    /**
     * The context is not kept here, because each Popup carries its own.
     */
    public Builder(Context context) {
    }

    public Builder isLightStatusBar(boolean lightStatusBar) {
      this.lightStatusBar = lightStatusBar;
      return this;
    }

    public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
      this.dismissOnTouchOutside = dismissOnTouchOutside;
      return this;
    }

    public Builder isDarkTheme(boolean darkTheme) {
      this.darkTheme = darkTheme;
      return this;
    }

    /**
     * Replaces the default Builder that the popup made in its constructor, so flags set later on
     * this Builder still reach it until show().
     */
    public <T extends Popup> T asCustom(T popup) {
      ((Popup) popup).builder = this;
      return popup;
    }
  }

  /** The base of the app's popups: each fills in its dialog. */
  public abstract static class Popup {
    protected final Context context;
    private Builder builder;
    private Dialog dialog;

    protected Popup(Context context) {
      this.context = context;
      builder = new Builder(context);
    }

    protected abstract void fill(AlertDialog.Builder dialog);

    public void show() {
      AlertDialog.Builder content = new AlertDialog.Builder(context, builder.darkTheme
          ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Material_Light_Dialog);
      fill(content);
      dialog = content.show();
      // Set on the created dialog, since AlertDialog.Builder has no setting for touches outside.
      dialog.setCanceledOnTouchOutside(builder.dismissOnTouchOutside);
      if (builder.lightStatusBar) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    public void dismiss() {
      // Needs an earlier show(), because dialog stays null until then.
      dialog.dismiss();
    }
  }
}
