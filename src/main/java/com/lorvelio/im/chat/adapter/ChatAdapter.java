/*
 * Draws a chat's messages as rows from a list the activity replaces on each reload, and reads pick
 * state from a set the activity owns and changes. Each bind sets every view in the row, so
 * recycled rows carry nothing over.
 */
package com.lorvelio.im.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import unnamed.MsgUtils;

/** Message rows; the peer's show chatName; picks are checked while selecting. */
public class ChatAdapter extends BaseAdapter {

  private final Context context;
  /**
   * The activity's live selection set; it is only read here.
   */
  private final Set<MsgBean> picks;
  private final Consumer<MsgBean> onAvatarClick;
  private List<MsgBean> messages = new ArrayList<>();
  /**
   * fileHelper and the chat name and avatar take effect on the next redraw, since their setters do
   * not notify.
   */
  private boolean fileHelper, selecting;
  private String chatName, chatAvatar;

  public ChatAdapter(Context context, Set<MsgBean> picks, Consumer<MsgBean> onAvatarClick) {
    this.context = context;
    this.picks = picks;
    this.onAvatarClick = onAvatarClick;
  }

  public void setMessages(List<MsgBean> messages) {
    this.messages = messages;
    notifyDataSetChanged();
  }

  public void setFileHelper(boolean fileHelper) {
    this.fileHelper = fileHelper;
  }

  public void setSelecting(boolean selecting) {
    this.selecting = selecting;
    notifyDataSetChanged();
  }

  public void setChatName(String chatName) {
    this.chatName = chatName;
  }

  public void setChatAvatar(String chatAvatar) {
    this.chatAvatar = chatAvatar;
  }

  @Override
  public int getCount() {
    return messages.size();
  }

  @Override
  public MsgBean getItem(int position) {
    return messages.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they change when the list is reloaded.
    return position;
  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {
    if (row == null) row = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
    MsgBean msg = getItem(position);
    boolean mine = msg.isMeSend();
    CheckBox check = row.findViewById(R.id.msg_check);
    check.setVisibility(selecting ? View.VISIBLE : View.GONE);
    check.setChecked(picks.contains(msg));
    View avatar = row.findViewById(R.id.msg_avatar);
    avatar.setBackgroundColor(mine ? 0xFF1E88E5 : 0xFF9E9E9E);
    // Peer avatars get chatAvatar as their content description; own avatars get none.
    avatar.setContentDescription(mine ? null : chatAvatar);
    // Set on every bind so that a recycled row's listener points at its current message.
    avatar.setOnClickListener(v -> onAvatarClick.accept(msg));
    TextView sender = row.findViewById(R.id.msg_sender);
    // The name shows only on peer messages outside the file helper, and it is always chatName, not
    // the message's own sender.
    sender.setVisibility(fileHelper || mine ? View.GONE : View.VISIBLE);
    sender.setText(chatName);
    ((TextView) row.findViewById(R.id.msg_content)).setText(MsgUtils.getSummary(msg));
    return row;
  }
}
