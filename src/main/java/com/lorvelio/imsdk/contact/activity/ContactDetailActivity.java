package com.lorvelio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.lorvelio.im.chat.R;

/** A contact's detail: the user id and a remark kept per user; Save returns it as nickOrRemark. */
public class ContactDetailActivity extends ComponentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        String userId = getIntent().getStringExtra("userId");
        SharedPreferences remarks = getSharedPreferences("contact_remarks", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.contact_user_id)).setText(userId);
        EditText remark = findViewById(R.id.contact_remark);
        remark.setText(remarks.getString(userId, ""));
        findViewById(R.id.contact_save).setOnClickListener(v -> {
            String text = remark.getText().toString();
            remarks.edit().putString(userId, text).apply();
            setResult(RESULT_OK, new Intent().putExtra("nickOrRemark", text));
            finish();
        });
    }
}
