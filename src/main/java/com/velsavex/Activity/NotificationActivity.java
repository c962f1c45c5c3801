package com.velsavex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velsavex.R;

/**
 * A pushed message, opened from its notification. Shows the "message" extra.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ((TextView) findViewById(R.id.notification_message)).setText(getIntent().getStringExtra("message"));
    }
}
