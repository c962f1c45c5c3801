package com.velsavex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velsavex.R;

/**
 * A pushed recommendation, opened from its notification. Shows the "message" extra.
 */
public class ResearchTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_tips);
        ((TextView) findViewById(R.id.research_tips_message)).setText(getIntent().getStringExtra("message"));
    }
}
