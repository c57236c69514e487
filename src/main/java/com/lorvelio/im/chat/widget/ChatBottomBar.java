package com.lorvelio.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelio.im.chat.R;

/** The chat's bottom bar: the input, and the video and voice call widgets (calls are not part of this project). */
public class ChatBottomBar extends LinearLayout {

    private final EditText inputView;
    private final TextView videoCallMenuWidget;
    private final TextView voiceCallMenuWidget;

    public ChatBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inputView = new EditText(context);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        videoCallMenuWidget = addMenuWidget(R.string.chat_video_call);
        voiceCallMenuWidget = addMenuWidget(R.string.chat_voice_call);
    }

    private TextView addMenuWidget(int label) {
        TextView widget = new TextView(getContext());
        widget.setText(label);
        widget.setPadding(24, 24, 24, 24);
        addView(widget);
        return widget;
    }

    public EditText getInputView() {
        return inputView;
    }

    public TextView getVideoCallMenuWidget() {
        return videoCallMenuWidget;
    }

    public TextView getVoiceCallMenuWidget() {
        return voiceCallMenuWidget;
    }
}
