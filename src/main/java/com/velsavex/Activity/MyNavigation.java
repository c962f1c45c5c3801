package com.velsavex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velsavex.R;

/**
 * The home screen after login.
 */
public class MyNavigation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_navigation);
    }
}
