/*
 * Builds a delete confirmation with Cancel and Delete buttons; Delete reports to the listener
 * whether the cloud check box was ticked.
 */
package com.lorvelio.im.chat.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.lorvelio.im.chat.R;

import unnamed.Popups;

/** Confirms deleting messages, with a "delete the cloud copy too" check box when asked for. */
public class MessageDeleteConfirmPopup extends Popups.Popup {

  public interface OnConfirmClickListener {
    void onConfirm(boolean isDeleteCloudFile);
  }

  private final boolean showCloudOption;
  private OnConfirmClickListener listener;

  public MessageDeleteConfirmPopup(Context context, boolean showCloudOption) {
    super(context);
    this.showCloudOption = showCloudOption;
  }

  public void setOnConfirmClickListener(OnConfirmClickListener listener) {
    this.listener = listener;
  }

  @Override
  protected void fill(AlertDialog.Builder dialog) {
    // The box is made even when it is hidden, so without the cloud option it stays unchecked and
    // onConfirm always gets false.
    CheckBox deleteCloud = new CheckBox(context);
    deleteCloud.setText(R.string.pop_delete_cloud);
    // A null negative listener means Cancel just closes the dialog.
    dialog.setTitle(R.string.pop_delete_confirm_title)
        .setView(showCloudOption ? deleteCloud : null)
        .setNegativeButton(R.string.pop_cancel, null)
        .setPositiveButton(R.string.chat_action_delete, (d, which) -> listener.onConfirm(deleteCloud.isChecked()));
  }
}
