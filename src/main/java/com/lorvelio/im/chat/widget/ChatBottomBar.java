package com.lorvelio.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvelio.im.chat.R;

/** The chat's bottom bar: the input, and the video and voice call widgets (calls are not part of this project). */
public class ChatBottomBar extends LinearLayout {

  public ChatBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditText getInputView() {
    return findViewById(R.id.chat_input);
  }

  public View getVideoCallMenuWidget() {
    return findViewById(R.id.chat_video_call);
  }

  public View getVoiceCallMenuWidget() {
    return findViewById(R.id.chat_voice_call);
  }
}
