/*
 * Activity that only inflates the activity_home_message layout when created and has no other
 * behaviour.
 */
package com.lorderex.bansui.ui.main.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorderex.bansui.R;

public class HomeMessageActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_message);
    }
}
