package com.lorvelio.im.chat.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
    protected View createContent() {
        View content = LayoutInflater.from(context).inflate(R.layout.pop_message_delete_confirm, null);
        CheckBox deleteCloud = content.findViewById(R.id.pop_delete_cloud);
        deleteCloud.setVisibility(showCloudOption ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.pop_cancel).setOnClickListener(v -> dismiss());
        content.findViewById(R.id.pop_confirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(deleteCloud.isChecked());
        });
        return content;
    }
}
