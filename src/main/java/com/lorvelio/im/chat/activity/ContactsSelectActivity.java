package com.lorvelio.im.chat.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.MessageRepository;
import unnamed.MsgUtils;
import unnamed.UserSession;

/**
 * Forward target picker: lists the chats; the chosen one gets copies of the messages msgFp or
 * msgFpList of chatId, sent by me, or with isMergeMsg one text message listing them.
 */
public class ContactsSelectActivity extends ComponentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> chatIds = MessageRepository.getInstance().getChatIds();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chatIds));
        listView.setOnItemClickListener((parent, view, position, id) -> forwardTo(chatIds.get(position)));
        setContentView(listView);
    }

    private void forwardTo(String targetChatId) {
        MessageRepository repository = MessageRepository.getInstance();
        String chatId = getIntent().getStringExtra("chatId");
        ArrayList<String> fps = getIntent().getStringArrayListExtra("msgFpList");
        if (fps == null) {
            fps = new ArrayList<>();
            fps.add(getIntent().getStringExtra("msgFp"));
        }
        List<MsgBean> messages = new ArrayList<>();
        for (String fp : fps) {
            MsgBean msg = repository.getMessage(chatId, fp);
            if (msg != null) messages.add(msg);
        }
        if (getIntent().getBooleanExtra("isMergeMsg", false)) {
            StringBuilder text = new StringBuilder();
            for (MsgBean msg : messages) {
                text.append(text.length() > 0 ? "\n" : "").append(MsgUtils.getSummary(msg));
            }
            MsgBean merged = newMessageFromMe(MsgBean.TYPE_TEXT);
            merged.setContent(text.toString());
            repository.saveMessage(targetChatId, merged);
        } else {
            for (MsgBean msg : messages) {
                MsgBean copy = newMessageFromMe(msg.getMsgType());
                copy.setContent(msg.getContent());
                copy.setFileName(msg.getFileName());
                copy.setFileSize(msg.getFileSize());
                copy.setFilePath(msg.getFilePath());
                repository.saveMessage(targetChatId, copy);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private MsgBean newMessageFromMe(int msgType) {
        MsgBean msg = new MsgBean();
        msg.setFp(UUID.randomUUID().toString());
        msg.setSenderId(UserSession.getUserId());
        msg.setMeSend(true);
        msg.setMsgType(msgType);
        msg.setTime(System.currentTimeMillis());
        return msg;
    }
}
