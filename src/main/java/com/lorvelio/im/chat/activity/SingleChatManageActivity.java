package com.lorvelio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.lorvelio.im.chat.R;

import unnamed.FileHelperConfig;
import unnamed.LiveBus;
import unnamed.MessageRepository;

/** A single chat's settings: clear the history and, for the file helper, show or hide it. */
public class SingleChatManageActivity extends ComponentActivity {

    public static Intent createIntent(Context context, String chatId, String chatName, String chatAvatar,
                                      boolean isGroup, boolean isFileHelper) {
        return new Intent(context, SingleChatManageActivity.class)
                .putExtra("chatId", chatId)
                .putExtra("chatName", chatName)
                .putExtra("chatAvatar", chatAvatar)
                .putExtra("isGroup", isGroup)
                .putExtra("isFileHelper", isFileHelper);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_manage);
        String chatId = getIntent().getStringExtra("chatId");
        ((TextView) findViewById(R.id.manage_chat_name)).setText(getIntent().getStringExtra("chatName"));
        findViewById(R.id.manage_clear_history).setOnClickListener(v -> {
            MessageRepository.getInstance().clearChat(chatId);
            setResult(RESULT_OK);
        });
        Switch showFileHelper = findViewById(R.id.manage_show_file_helper);
        if (getIntent().getBooleanExtra("isFileHelper", false)) {
            showFileHelper.setVisibility(View.VISIBLE);
            showFileHelper.setChecked(FileHelperConfig.visible);
            showFileHelper.setOnCheckedChangeListener((button, checked) -> {
                FileHelperConfig.visible = checked;
                LiveBus.get().with("showFileHelper").postValue(checked);
            });
        }
    }
}
