/*
 * Shows a chat's name with a button that empties its history in MessageRepository and sets
 * RESULT_OK without closing the screen; for the file helper chat it also shows a switch that
 * writes FileHelperConfig.visible and posts the new value on the LiveBus key showFileHelper.
 */
package com.lorvelio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.lorvelio.im.chat.R;

import unnamed.FileHelperConfig;
import unnamed.LiveBus;
import unnamed.MessageRepository;

/** A chat's settings: clear the history; for the file helper, show or hide it. */
public class SingleChatManageActivity extends ComponentActivity {

    /**
     * Puts chatId, chatName and isFileHelper, the extras that onCreate reads.
     */
    public static Intent createIntent(Context context, String chatId, String chatName, String chatAvatar,
                                      boolean isGroup, boolean isFileHelper) {
        return new Intent(context, SingleChatManageActivity.class).putExtra("chatId", chatId)
                .putExtra("chatName", chatName).putExtra("isFileHelper", isFileHelper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_manage);
        ((TextView) findViewById(R.id.manage_chat_name)).setText(getIntent().getStringExtra("chatName"));
        findViewById(R.id.manage_clear_history).setOnClickListener(v -> {
            MessageRepository.getInstance().clearChat(getIntent().getStringExtra("chatId"));
            setResult(RESULT_OK);
        });
        if (getIntent().getBooleanExtra("isFileHelper", false)) {
            Switch show = findViewById(R.id.manage_show_file_helper);
            show.setVisibility(View.VISIBLE);
            // Starts from the shared flag, so the switch shows the current setting each time the
            // screen opens.
            show.setChecked(FileHelperConfig.visible);
            show.setOnCheckedChangeListener((button, checked) -> {
                FileHelperConfig.visible = checked;
                // Observers of showFileHelper receive the new boolean; postValue delivers it on
                // the main thread.
                LiveBus.get().with("showFileHelper").postValue(checked);
            });
        }
    }
}
