package com.velsavex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velsavex.R;

/**
 * Opened after a verified OTP with the user's "id" and "token".
 */
public class ChangePassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }
}
