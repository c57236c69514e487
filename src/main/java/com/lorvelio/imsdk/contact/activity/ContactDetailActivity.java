/*
 * Shows a user id and an editable remark stored in private preferences under that id; Save writes
 * the remark, returns it as nickOrRemark with RESULT_OK, and closes.
 */
package com.lorvelio.imsdk.contact.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.lorvelio.im.chat.R;

/** A contact: the user id and a remark kept per user; Save returns the remark as nickOrRemark. */
public class ContactDetailActivity extends ComponentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_detail);
    String userId = getIntent().getStringExtra("userId");
    SharedPreferences remarks = getSharedPreferences("contact_remarks", MODE_PRIVATE);
    ((TextView) findViewById(R.id.contact_user_id)).setText(userId);
    EditText remark = findViewById(R.id.contact_remark);
    // A user without a saved remark starts with an empty field.
    remark.setText(remarks.getString(userId, ""));
    findViewById(R.id.contact_save).setOnClickListener(v -> {
      // apply writes in the background, so the result is returned without waiting for the disk.
      remarks.edit().putString(userId, remark.getText().toString()).apply();
      setResult(RESULT_OK, new Intent().putExtra("nickOrRemark", remark.getText().toString()));
      finish();
    });
  }
}
