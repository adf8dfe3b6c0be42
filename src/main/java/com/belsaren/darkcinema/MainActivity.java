/*
 * Shows the main layout and installs its toolbar as the action bar.
 */
package com.belsaren.darkcinema;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Hosts the navigation graph, which starts at FirstFragment. FirstFragment reads the slider lists
 * from this activity's intent.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar through the support library lets titles and menu items set on the
        // action bar appear on it.
        setSupportActionBar(toolbar);
    }
}
