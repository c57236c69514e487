/*
 * Lists the chats that have messages; tapping one copies the forwarded messages of the source chat
 * into it as new messages from the user, either one by one or merged into a single text, then
 * returns RESULT_OK. Messages whose fp is no longer in the source chat are skipped.
 */
package com.lorvelio.im.chat.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.ComponentActivity;

import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.MessageRepository;
import unnamed.MsgUtils;
import unnamed.UserSession;

/** Forwards the messages msgFp or msgFpList of chatId, as mine, to the chosen chat; isMergeMsg: as one text. */
public class ContactsSelectActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> chatIds = MessageRepository.getInstance().getChatIds();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chatIds));
        listView.setOnItemClickListener((parent, view, position, id) -> forwardTo(chatIds.get(position)));
        setContentView(listView);
    }

    private void forwardTo(String targetChatId) {
        MessageRepository repository = MessageRepository.getInstance();
        List<String> fps = getIntent().getStringArrayListExtra("msgFpList");
        // Without a list extra, the single msgFp extra is used.
        if (fps == null) fps = List.of(getIntent().getStringExtra("msgFp"));
        List<MsgBean> copies = new ArrayList<>();
        StringBuilder merged = new StringBuilder();
        for (String fp : fps) {
            MsgBean msg = repository.getMessage(getIntent().getStringExtra("chatId"), fp);
            if (msg == null) continue;
            // Only content and file fields are copied; fp, sender, meSend and time are set for
            // every copy below.
            MsgBean copy = new MsgBean();
            copy.setMsgType(msg.getMsgType());
            copy.setContent(msg.getContent());
            copy.setFileName(msg.getFileName());
            copy.setFileSize(msg.getFileSize());
            copy.setFilePath(msg.getFilePath());
            copies.add(copy);
            merged.append(merged.length() > 0 ? "\n" : "").append(MsgUtils.getSummary(msg));
        }
        // Merging drops the copies in favour of one text message that holds each summary on its
        // own line, e.g. three forwarded messages give one three-line message.
        if (getIntent().getBooleanExtra("isMergeMsg", false)) {
            MsgBean text = new MsgBean();
            text.setContent(merged.toString());
            copies = List.of(text);
        }
        for (MsgBean copy : copies) {
            // A fresh fp keeps saveMessage from replacing anything, and the current time sorts the
            // copy after earlier messages in the target chat.
            copy.setFp(UUID.randomUUID().toString());
            copy.setSenderId(UserSession.getUserId());
            copy.setMeSend(true);
            copy.setTime(System.currentTimeMillis());
            repository.saveMessage(targetChatId, copy);
        }
        setResult(RESULT_OK);
        finish();
    }
}
