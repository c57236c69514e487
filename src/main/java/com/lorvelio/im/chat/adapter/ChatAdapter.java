package com.lorvelio.im.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import unnamed.MsgUtils;

/** The chat's message rows: my messages on the right, the peer's (named chatName) on the left. */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final Set<MsgBean> picks;
    private final Consumer<MsgBean> onAvatarClick;
    private List<MsgBean> messages = new ArrayList<>();
    private boolean fileHelper;
    private boolean selecting;
    private String chatName;
    private String chatAvatar;

    /** picks are the messages shown checked while selecting. */
    public ChatAdapter(Context context, Set<MsgBean> picks, Consumer<MsgBean> onAvatarClick) {
        this.context = context;
        this.picks = picks;
        this.onAvatarClick = onAvatarClick;
    }

    public void setMessages(List<MsgBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /** The file helper shows no sender names. */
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false));
        MsgBean msg = getItem(position);
        row.setLayoutDirection(msg.isMeSend() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        CheckBox check = row.findViewById(R.id.msg_check);
        check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        check.setChecked(picks.contains(msg));
        View avatar = row.findViewById(R.id.msg_avatar);
        // a coloured placeholder: no image loader is part of this project
        avatar.setBackgroundColor(msg.isMeSend() ? 0xFF1E88E5 : 0xFF9E9E9E);
        avatar.setContentDescription(msg.isMeSend() ? null : chatAvatar);
        avatar.setOnClickListener(v -> onAvatarClick.accept(msg));
        TextView sender = row.findViewById(R.id.msg_sender);
        sender.setVisibility(fileHelper || msg.isMeSend() ? View.GONE : View.VISIBLE);
        sender.setText(chatName);
        ((TextView) row.findViewById(R.id.msg_content)).setText(MsgUtils.getSummary(msg));
        return row;
    }
}
