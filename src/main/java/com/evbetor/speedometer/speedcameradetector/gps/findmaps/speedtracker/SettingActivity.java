/*
 * A settings screen that keeps each option as a string in the private shared preferences file "p"
 * and shows it in a matching TextView. onCreate reads every stored value, falling back to the text
 * the layout already shows, and then starts loading an interstitial ad. Each click handler takes
 * the current TextView text as the present state, writes the new string with apply(), and updates
 * the view. Leaving by the back button or goBack shows the ad first if it has loaded, and
 * otherwise finishes at once.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends AppCompatActivity {
    /**
     * Each of these views holds the displayed value of one setting. The toggle handlers also read
     * its text back as the current state, so the view text and the stored string must use the same
     * spelling.
     */
    TextView speedUnitText, engineSoundText, compassText, maxSpeedText, visualWarningText, soundWarningText;
    SharedPreferences preferences;
    private InterstitialAd interstitialAd;

    /**
     * Only the exact text "ON" switches to "OFF". Any other text, including a layout default that
     * is neither word, switches to "ON" and stores "ON".
     */
    public void EngineSound(View view) {
        if (engineSoundText.getText().toString().equals("ON")) {
            engineSoundText.setText("OFF");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.EngineSoundKey), "OFF");
            editor.apply();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.EngineSoundKey), "ON");
            editor.apply();
            engineSoundText.setText("ON");
        }
    }

    /**
     * Stores "0" under the max-speed key. onCreate uses the same "0" as its fallback, so a reset
     * value and a missing one look alike to readers of that key.
     */
    public void ResetSpeed(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.MAxSpeedKey), "0");
        editor.apply();
        maxSpeedText.setText("0 km/h");
    }

    /**
     * Opens a dialog to enter the visual warning speed. The number is stored as the raw digit
     * string without a unit, so the largest value that can be entered is "999".
     */
    public void VisualWarningSpeed(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("Enter Visual Warning Speed");
        // Set up the input
        final EditText input = new EditText(SettingActivity.this);
        // Numeric input, at most three digits
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                // An empty entry keeps the previously stored value unchanged.
                if (input.getText().toString().isEmpty()) {
                    input.setError("Please Enter a Speed");
                    Toast.makeText(SettingActivity.this, "No Value Entered", Toast.LENGTH_SHORT).show();
                } else {
                    // For example, typing 80 stores "80" and shows "80" with "km/h" on a second
                    // line. After a restart, onCreate shows only the stored "80".
                    editor.putString(getString(R.string.VisualWarningKey), input.getText().toString());
                    editor.apply();
                    visualWarningText.setText(input.getText().toString() + "\nkm/h");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The display text is the unit state. Only the exact text "km/h" switches to "MPH"; "MPH" or
     * any other text switches back to "km/h".
     */
    public void changeSpeedUnit(View view) {
        if (speedUnitText.getText().toString().equals("km/h")) {
            speedUnitText.setText("MPH");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.SpeedUnitKey), "MPH");
            editor.apply();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.SpeedUnitKey), "km/h");
            editor.apply();
            speedUnitText.setText("km/h");
        }
    }

    /**
     * This uses the same toggle rule as EngineSound: only the text "ON" becomes "OFF", and
     * everything else becomes "ON".
     */
    public void compassShow(View view) {
        if (compassText.getText().toString().equals("ON")) {
            compassText.setText("OFF");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.CompassKey), "OFF");
            editor.apply();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.CompassKey), "ON");
            editor.apply();
            compassText.setText("ON");
        }
    }

    public void goBack(View view) {
        // When this condition holds, finish() runs inside the callback's onAdClosed() instead of
        // straight away. onBackPressed repeats this logic, so change both together.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        speedUnitText = findViewById(R.id.speedUnit);
        engineSoundText = findViewById(R.id.soundEngine);
        compassText = findViewById(R.id.compass);
        maxSpeedText = findViewById(R.id.maxspeed);
        visualWarningText = findViewById(R.id.visualWarning);
        soundWarningText = findViewById(R.id.soundWarning);

        // The name "p" must stay the same wherever these keys are read.
        preferences = getSharedPreferences("p", MODE_PRIVATE);
        // Each default is the view's current layout text, so on first run the screen keeps its
        // layout text until the user changes a setting.
        String speedUnit = preferences.getString(getString(R.string.SpeedUnitKey), speedUnitText.getText().toString());
        String engineSound = preferences.getString(getString(R.string.EngineSoundKey), engineSoundText.getText().toString());
        String compass = preferences.getString(getString(R.string.CompassKey), compassText.getText().toString());
        // Unlike the other settings, max speed falls back to a fixed "0" rather than to the layout
        // text.
        String maxSpeed = preferences.getString(getString(R.string.MAxSpeedKey), "0");
        String visualAlert = preferences.getString(getString(R.string.VisualWarningKey), visualWarningText.getText().toString());
        String soundAlert = preferences.getString(getString(R.string.SoundWarningKey), soundWarningText.getText().toString());

        // The stored strings are shown exactly as they were saved. The dialogs' added "km/h" line
        // is not part of the stored value and does not appear here.
        speedUnitText.setText(speedUnit);
        engineSoundText.setText(engineSound);
        compassText.setText(compass);
        maxSpeedText.setText(maxSpeed);
        visualWarningText.setText(visualAlert);
        soundWarningText.setText(soundAlert);

        // The ad loads in the background. goBack and onBackPressed show it only if it has finished
        // loading by the time the user leaves.
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Passes a plain-text ACTION_SEND intent through the system chooser, so the user can pick any
     * app that accepts shared text.
     */
    public void shareApp(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        i.putExtra(Intent.EXTRA_TEXT, "Here will be a text of App sharing with App link. I will implement it when app will be final.");
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * This works the same way as VisualWarningSpeed but writes to the sound warning key and view.
     * A three-digit limit again caps the value at "999".
     */
    public void soundWarning(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("Enter Sound Warning Speed");
        // Set up the input
        final EditText input = new EditText(SettingActivity.this);
        // Numeric input, at most three digits
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                // An empty entry stores nothing, and the previous sound warning value stays in
                // place.
                if (input.getText().toString().isEmpty()) {
                    input.setError("Please Enter a Speed");
                    Toast.makeText(SettingActivity.this, "No Value Entered", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString(getString(R.string.SoundWarningKey), input.getText().toString());
                    editor.apply();
                    soundWarningText.setText(input.getText().toString() + "\nkm/h");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
