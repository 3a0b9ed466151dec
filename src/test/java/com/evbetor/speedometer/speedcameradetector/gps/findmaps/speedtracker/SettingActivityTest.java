/*
 * Checks the settings screen against the same shared preferences file the app uses. Tapping a row
 * flips the unit, engine sound and compass switches; warning dialogs store typed speeds or reject
 * empty ones; tapping the top-speed row resets it. The share and back buttons start a chooser or
 * finish the screen. A fresh screen is built in setUp, and tests build another when it must read
 * stored values anew.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context context;
    private SharedPreferences prefs;
    private SettingActivity settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("p", 0);
        settings = Robolectric.setupActivity(SettingActivity.class);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private String stored(int key) {
        // Returns null when the key was never written.
        return prefs.getString(context.getString(key), null);
    }

    /** Taps the settings row that holds the view. */
    private void tapRow(int id) {
        ((View) settings.findViewById(id).getParent()).performClick();
    }

    /** Types the speed into the open warning dialog and presses OK. */
    private static void enterSpeed(String speed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(speed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesFlipStoreAndShowAgainOnReopen() {
        // Each tap flips a switch: km/h to MPH, ON to OFF.
        tapRow(R.id.speedUnit);
        tapRow(R.id.soundEngine);
        tapRow(R.id.compass);
        assertEquals("MPH", text(R.id.speedUnit));
        assertEquals("OFF", text(R.id.soundEngine));
        assertEquals("OFF", text(R.id.compass));
        assertEquals("MPH", stored(R.string.SpeedUnitKey));
        assertEquals("OFF", stored(R.string.EngineSoundKey));
        assertEquals("OFF", stored(R.string.CompassKey));

        // A new screen shows the stored values rather than the defaults.
        settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("MPH", text(R.id.speedUnit));
        assertEquals("OFF", text(R.id.soundEngine));
        assertEquals("OFF", text(R.id.compass));

        // Tapping again flips back and stores km/h and ON.
        tapRow(R.id.speedUnit);
        tapRow(R.id.soundEngine);
        tapRow(R.id.compass);
        assertEquals("km/h", stored(R.string.SpeedUnitKey));
        assertEquals("ON", stored(R.string.EngineSoundKey));
        assertEquals("ON", stored(R.string.CompassKey));
    }

    @Test
    public void warningDialogsStoreAndShowTheSpeed() {
        tapRow(R.id.visualWarning);
        // Typed speeds are stored as plain numbers and shown with km/h on a second line.
        enterSpeed("95");
        tapRow(R.id.soundWarning);
        enterSpeed("120");

        assertEquals("95", stored(R.string.VisualWarningKey));
        assertEquals("95\nkm/h", text(R.id.visualWarning));
        assertEquals("120", stored(R.string.SoundWarningKey));
        assertEquals("120\nkm/h", text(R.id.soundWarning));
    }

    @Test
    public void warningDialogsRejectEmptyInput() {
        tapRow(R.id.visualWarning);
        // Empty input in the visual dialog shows a toast and stores nothing.
        enterSpeed("");
        assertEquals("No Value Entered", ShadowToast.getTextOfLatestToast());
        tapRow(R.id.soundWarning);
        // The field is taken before OK is pressed, so its error can be read afterwards.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        enterSpeed("");
        assertEquals("Please Enter a Speed", input.getError().toString());

        assertFalse(prefs.contains(context.getString(R.string.VisualWarningKey)));
        assertFalse(prefs.contains(context.getString(R.string.SoundWarningKey)));
        // The visual row still shows its default of 150.
        assertEquals("150\nkm/h", text(R.id.visualWarning));
    }

    @Test
    public void resetShowsAndStoresZeroTopSpeed() {
        prefs.edit().putString(context.getString(R.string.MAxSpeedKey), "87.5").commit();
        settings = Robolectric.setupActivity(SettingActivity.class);
        // A stored top speed is shown exactly as stored, without a unit.
        assertEquals("87.5", text(R.id.maxspeed));

        // Tapping the row resets the top speed: "0" is stored and "0 km/h" is shown.
        tapRow(R.id.maxspeed);
        assertEquals("0 km/h", text(R.id.maxspeed));
        assertEquals("0", stored(R.string.MAxSpeedKey));
    }

    @Test
    public void shareOpensChooserAndBackControlsClose() {
        settings.findViewById(R.id.shareBtn).performClick();
        // The share button wraps an ACTION_SEND intent in a chooser, reachable through
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here will be a text of App sharing"));

        // Both the screen's back button and the system back key finish it; a second screen is
        // built because the first is already finishing.
        settings.findViewById(R.id.backBtn).performClick();
        assertTrue(settings.isFinishing());
        SettingActivity other = Robolectric.setupActivity(SettingActivity.class);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
