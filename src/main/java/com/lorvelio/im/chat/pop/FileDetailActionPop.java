/*
 * Fills the file detail's more menu with Open and Forward and reports the tapped one to the
 * listener set through the chainable setOnActionListener.
 */
package com.lorvelio.im.chat.pop;

import android.app.AlertDialog;
import android.content.Context;

import com.lorvelio.im.chat.R;

import unnamed.Popups;

/** The file detail screen's more menu: Open and Forward. */
public class FileDetailActionPop extends Popups.Popup {

  public interface OnActionListener {
    void onOpen();

    void onForward();
  }

  private OnActionListener listener;

  public FileDetailActionPop(Context context) {
    super(context);
  }

  public FileDetailActionPop setOnActionListener(OnActionListener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  protected void fill(AlertDialog.Builder dialog) {
    String[] actions = {context.getString(R.string.chat_file_detail_bt_open), context.getString(R.string.chat_action_forward)};
    dialog.setItems(actions, (d, which) -> {
      // Index 0 is Open; any other index, here only 1, is Forward.
      if (which == 0) listener.onOpen();
      else listener.onForward();
    });
  }
}
