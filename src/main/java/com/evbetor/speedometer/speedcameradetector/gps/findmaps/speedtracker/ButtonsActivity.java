/*
 * Home screen that starts either the meter screen, TestMeters, or the compass trip screen,
 * ActivityCompass; each public method takes the clicked View, which is the signature a layout's
 * onClick attribute calls.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: one button opens the speedometer, the other the GPS trip compass.
 */
public class ButtonsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buttons);
    }

    public void openSpeedometer(View view) {
        // Starts TestMeters with no "tag" extra.
        startActivity(new Intent(ButtonsActivity.this, TestMeters.class));
    }

    public void openCompass(View view) {
        startActivity(new Intent(ButtonsActivity.this, ActivityCompass.class));
    }
}
