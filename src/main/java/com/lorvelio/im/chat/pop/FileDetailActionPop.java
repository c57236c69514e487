package com.lorvelio.im.chat.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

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
    protected View createContent() {
        View content = LayoutInflater.from(context).inflate(R.layout.pop_file_detail_action, null);
        content.findViewById(R.id.pop_open).setOnClickListener(v -> {
            dismiss();
            listener.onOpen();
        });
        content.findViewById(R.id.pop_forward).setOnClickListener(v -> {
            dismiss();
            listener.onForward();
        });
        return content;
    }
}
