/*
 * Binds the chat layout: inflate creates it with no parent and looks up the bottom bar once,
 * giving BaseActivity the static inflate method it calls by reflection.
 */
package com.lorvelio.im.chat.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.lorvelio.im.chat.R;
import com.lorvelio.im.chat.widget.ChatBottomBar;

/** View binding of activity_chat.xml, as the view binding step would generate it. */
public final class ActivityChatBinding implements ViewBinding {

  private final LinearLayout rootView;
  public final ChatBottomBar chatBottomBar;

  private ActivityChatBinding(LinearLayout rootView) {
    this.rootView = rootView;
    chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChatBinding inflate(LayoutInflater inflater) {
    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new ActivityChatBinding((LinearLayout) inflater.inflate(R.layout.activity_chat, null, false));
  }
}
