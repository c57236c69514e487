package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** Popups in a Dialog: {@code new Popups.Builder(ctx)...asCustom(popup).show()}. */
public final class Popups {

    public static class Builder {
        private boolean lightStatusBar = true, dismissOnTouchOutside = true, darkTheme;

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

        public <T extends Popup> T asCustom(T popup) {
            ((Popup) popup).builder = this;
            return popup;
        }
    }

    public abstract static class Popup {
        protected final Context context;
        private Builder builder;
        private Dialog dialog;

        protected Popup(Context context) {
            this.context = context;
            builder = new Builder(context);
        }

        protected abstract View createContent();

        public void show() {
            dialog = new Dialog(context, builder.darkTheme
                    ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Material_Light_Dialog);
            dialog.setCanceledOnTouchOutside(builder.dismissOnTouchOutside);
            dialog.setContentView(createContent());
            if (builder.lightStatusBar) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
