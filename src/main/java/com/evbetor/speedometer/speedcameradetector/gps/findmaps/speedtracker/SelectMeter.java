/*
 * Turns a tap on one of the meter choices into a new TestMeters screen. The tapped view's string
 * tag is passed on as the extra "tag". FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing
 * meter screen in the task, and finish() removes this chooser.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Lists the eight meters. Each choice's android:tag ("1".."8") is handed to TestMeters as the
 * extra "tag"; the new meter replaces the one that opened this screen, so back goes home.
 */
public class SelectMeter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meter);
    }

    public void selectMeter(View view) {
        Intent intent = new Intent(SelectMeter.this, TestMeters.class);
        // The cast needs a String tag; a view with no tag passes null.
        intent.putExtra("tag", (String) view.getTag());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
