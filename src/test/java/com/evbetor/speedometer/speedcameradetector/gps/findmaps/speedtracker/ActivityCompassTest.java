/*
 * Drives the compass trip screen under Robolectric. setUp prepares sensors, sounds, an enabled GPS
 * provider and location permission; each test then opens ActivityCompass and feeds it simulated
 * GPS fixes, sensor events or clicks. It checks the views, the shared preferences file and the
 * screen's public fields. Fixes are sent on the equator, so distance follows from longitude alone.
 * The main looper is idled, or run for wall-clock time, so that worker-thread timers post their
 * updates. Every screen opened through open() is remembered and closed after the test, with any
 * running trip stopped first.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompassTest {
    /**
     * Matches the clock text: a space and hh:mm, a newline, a space and two words, then a newline,
     * a tab and two digits.
     */
    private static final String CLOCK = " \\d\\d:\\d\\d \n \\S+ \\S+\n\t\\d\\d";
    private Context context;
    private SharedPreferences prefs;
    private ShadowLocationManager location;
    /**
     * Counts the fixes sent so far; each new fix is stamped one second later in elapsed real time.
     */
    private int fixes = 0;
    /**
     * Controllers of the screens opened by open(); closeScreens closes them after each test.
     */
    private final List<ActivityController<ActivityCompass>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.knowSounds();
        AppHost.addCompassSensors();
        context = RuntimeEnvironment.getApplication();
        // This is the same file the app writes, so the tests can both seed values and read back
        // what the screen stored.
        prefs = context.getSharedPreferences("p", 0);
        location = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled and fine location is granted by default, so a screen opens straight into
        // listening; single tests undo one of these to reach the other branches.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Ends each opened screen's trip and closes the screen, so no clock or timer outlives its test. */
    @After
    public void closeScreens() {
        for (ActivityController<ActivityCompass> controller : opened) {
            // The sstop button toggles the trip, so it is clicked only while a trip runs; clicking
            // otherwise would start a new one.
            if (controller.get().tripRunning) {
                controller.get().findViewById(R.id.sstop).performClick();
            }
            controller.pause().stop().destroy();
        }
    }

    private ActivityCompass open() {
        // setup() runs create, start and resume, so the screen is live when it is returned.
        ActivityController<ActivityCompass> controller = Robolectric.buildActivity(ActivityCompass.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private void store(int key, String value) {
        // commit() writes synchronously, so the value is in place before the screen opens.
        prefs.edit().putString(context.getString(key), value).commit();
    }

    private static String text(ActivityCompass compass, int id) {
        return ((TextView) compass.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // Gives the resource id the view's background was loaded from, which tells the start and
        // stop images apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A GPS fix on the equator, at the longitude and speed given, a second after the last one. */
    private Location fix(double longitude, float metersPerSecond) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setSpeed(metersPerSecond);
        // With one second per fix, the first fix is stamped at 1 s, the second at 2 s, and so on.
        fix.setElapsedRealtimeNanos(++fixes * 1000000000L);
        location.simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the screen's listener before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return fix;
    }

    /** Opens the screen and starts a trip with its first fix, then lets a second of it pass. */
    private ActivityCompass startTrip() throws InterruptedException {
        ActivityCompass compass = open();
        // The first click starts a trip and swaps the button image to stop.
        compass.findViewById(R.id.sstop).performClick();
        assertEquals(R.drawable.stop, image(compass.findViewById(R.id.sstop)));
        // A fix at longitude 0 and speed 0 gives the trip its starting point.
        fix(0, 0f);
        // About 1.5 s of real time lets the trip timer count at least one second.
        AppHost.runFor(1500);
        return compass;
    }

    @Test
    public void sensorsTurnTheDialAndSetTheAngle() {
        ActivityCompass compass = open();
        AppHost.sendHeadingEast();
        // The degree sign is stripped before parsing; the check allows two degrees either side of
        // 90.
        int angle = Integer.parseInt(text(compass, R.id.angle).replace("°", ""));
        assertTrue(angle >= 88 && angle <= 92);
        assertTrue(compass.findViewById(R.id.civ).getAnimation() instanceof RotateAnimation);
    }

    @Test
    public void missingSensorDialogClosesTheScreen() {
        // With listener registration forced to fail, the screen reports a missing sensor as it
        // opens.
        AppHost.sensors().setForceListenersToFail(true);
        ActivityCompass compass = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sensor not found", shadowOf(dialog).getTitle());
        // Pressing the positive button and then idling lets the dialog's handler finish the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compass.isFinishing());
    }

    @Test
    public void clockShowsTimeAndDateEverySecondUntilTheScreenCloses() throws InterruptedException {
        // The screen is built directly rather than through open(), because this test destroys it
        // itself.
        ActivityController<ActivityCompass> controller = Robolectric.buildActivity(ActivityCompass.class).setup();
        ActivityCompass compass = controller.get();
        AppHost.runFor(1500);
        assertTrue(text(compass, R.id.metertimedate).matches(CLOCK));
        ((TextView) compass.findViewById(R.id.metertimedate)).setText("");
        AppHost.runFor(1500);
        assertTrue(text(compass, R.id.metertimedate).matches(CLOCK));

        controller.pause().stop().destroy();
        // This wait lets any tick queued before destroy land; the text is cleared afterwards, and
        // if it stays empty, no tick came after the screen closed.
        AppHost.runFor(1500);
        ((TextView) compass.findViewById(R.id.metertimedate)).setText("");
        AppHost.runFor(1500);
        assertEquals("", text(compass, R.id.metertimedate));
    }

    @Test
    public void tripFixesUpdateDistanceAverageTimerAndTopSpeed() throws InterruptedException {
        ActivityCompass compass = startTrip();
        // 0.01 degree of longitude on the equator is about 1113.2 m, shown rounded as 1.11 km.
        fix(0.01, 10f);
        assertEquals("1.11 km", text(compass, R.id.distanceTextView));
        // A second 0.01 degree step brings the total to about 2226.4 m, shown as 2.23 km.
        fix(0.02, 5f);
        assertEquals("2.23 km", text(compass, R.id.distanceTextView));
        assertTrue(compass.elapsedSeconds >= 1);
        // The timer text is hh:mm:ss; the test stays under a minute, so only the seconds field
        // varies.
        assertEquals(String.format("00:00:%02d", compass.elapsedSeconds), text(compass, R.id.swapTimetext));
        double average = Double.parseDouble(text(compass, R.id.tv_avgSpeed));
        // The average is in km/h: 2226.4 m over the elapsed seconds, times 3.6. Over 2 s, for
        // example, that is about 4007.5.
        assertEquals(2226.4 / compass.elapsedSeconds * 3.6, average, 0.5);
        // The top speed comes from the fastest fix: 10 m/s times 3.6 is 36 km/h. The slower 5 m/s
        // fix did not replace it.
        assertEquals("36", prefs.getString(context.getString(R.string.MAxSpeedKey), null));

        // A second click ends the trip and restores the start image.
        compass.findViewById(R.id.sstop).performClick();
        assertEquals(R.drawable.start, image(compass.findViewById(R.id.sstop)));
        assertFalse(compass.tripRunning);

        // Started again at once, the trip counts its seconds with one timer.
        compass.findViewById(R.id.sstop).performClick();
        // One timer ticks about three times in 3.5 s; a second timer would roughly double the
        // count and break the upper bound of 4.
        AppHost.runFor(3500);
        assertTrue(compass.elapsedSeconds >= 2 && compass.elapsedSeconds <= 4);
    }

    @Test
    @Config(qualifiers = "de")
    public void topSpeedUnderADecimalCommaLocaleKeepsOnlyHigherSpeeds() {
        ActivityCompass compass = open();
        compass.findViewById(R.id.sstop).performClick();
        // 7.7 m/s times 3.6 is 27.72 km/h, which becomes the top speed. The next fix, 5 m/s or 18
        // km/h, is lower and must not replace it.
        fix(0, 7.7f);
        fix(0.001, 5f);
        // Under the German locale, which writes decimal commas, the stored value still uses a
        // decimal point.
        assertEquals("27.72", prefs.getString(context.getString(R.string.MAxSpeedKey), null));
    }

    @Test
    public void tripInMilesShowsMilesAndMilesPerHour() throws InterruptedException {
        // The unit is stored before the screen opens, so the whole trip runs in miles.
        store(R.string.SpeedUnitKey, "MPH");
        ActivityCompass compass = startTrip();
        fix(0.01, 10f);
        // 1113.2 m divided by 1609.34 m per mile is about 0.692, shown as 0.69 mi.
        assertEquals("0.69 mi", text(compass, R.id.distanceTextView));
        fix(0.02, 10f);
        double average = Double.parseDouble(text(compass, R.id.tv_avgSpeed));
        // The average is in mph: metres per second times 2.237.
        assertEquals(2226.4 / compass.elapsedSeconds * 2.237, average, 0.5);
    }

    @Test
    public void noPermissionAsksForIt() {
        // Denying fine location before opening sends the screen down its permission-request path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompass compass = open();
        ShadowActivity.PermissionsRequest request = shadowOf(compass).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // 101 is the request code the screen sends with this request.
        assertEquals(101, request.requestCode);
    }

    @Test
    public void locationOffOpensLocationSettings() {
        // With GPS off, the screen opens location settings for a result with code 125 and
        // registers no location listener.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityCompass compass = open();
        ShadowActivity.IntentForResult started = shadowOf(compass).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(125, started.requestCode);
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void warningsFollowTheSpeed() throws InterruptedException {
        // Both warnings are set at 20 km/h; a 10 m/s fix is 36 km/h, above them.
        store(R.string.SoundWarningKey, "20");
        store(R.string.VisualWarningKey, "20");
        ActivityCompass compass = startTrip();
        View warning = compass.findViewById(R.id.visualWarningimg);

        fix(0.001, 10f);
        assertTrue(compass.warningPlayer.isPlaying());
        assertTrue(compass.warningPlayer.isLooping());
        boolean shown = false;
        // The warning image blinks, so its visibility is sampled every 10 ms for about 200 ms; one
        // visible sample is enough.
        for (int i = 0; i < 20; i++) {
            AppHost.runFor(10);
            shown |= warning.getVisibility() == View.VISIBLE;
        }
        assertTrue(shown);
        Thread blinker = compass.warningThread;
        // A further fast fix must keep the same blinker thread rather than start another.
        fix(0.0015, 10f);
        assertSame(blinker, compass.warningThread);

        // 1 m/s is 3.6 km/h, below 20: the player is released to null and warningState goes back
        // to -1.
        fix(0.002, 1f);
        assertNull(compass.warningPlayer);
        assertEquals(-1, compass.warningState);
    }

    @Test
    public void alarmSoundsFromTheFirstFixAndAgainInTheNextTrip() {
        store(R.string.SoundWarningKey, "20");
        // This test does not use startTrip, because the alarm must sound on the very first fix of
        // a trip, at 36 km/h.
        ActivityCompass compass = open();
        View button = compass.findViewById(R.id.sstop);
        button.performClick();
        fix(0, 10f);
        assertTrue(compass.warningPlayer.isPlaying());

        // After the trip is stopped, a later fast fix must not sound the alarm.
        button.performClick();
        fix(0.001, 10f);
        assertFalse(compass.warningPlayer.isPlaying());
        // Once a new trip starts, the same fast fix sounds the alarm again.
        button.performClick();
        fix(0.002, 10f);
        assertTrue(compass.warningPlayer.isPlaying());
    }

    @Test
    public void maxSpeedTextSetsTheSoundWarningSpeed() {
        ActivityCompass compass = open();
        // With no sound warning speed stored, the text shows the default of 150.
        assertEquals("150", text(compass, R.id.max_speed_text));

        compass.findViewById(R.id.max_speed_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view is the EditText the speed is typed into.
        EditText input = (EditText) shadowOf(dialog).getView();
        // Pressing OK with empty input sets an error on the field, shows a toast and stores
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enter a Speed", input.getError().toString());
        assertEquals("NO value Entered", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(context.getString(R.string.SoundWarningKey)));

        compass.findViewById(R.id.max_speed_text).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("90");
        // A valid entry is stored under the sound warning key and shown in the text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90", prefs.getString(context.getString(R.string.SoundWarningKey), null));
        assertEquals("90", text(compass, R.id.max_speed_text));
    }

    @Test
    public void settingsStopsTheTripAndBackFinishesAndLogsTime() throws InterruptedException {
        ActivityCompass compass = startTrip();
        // Leaving for settings ends the running trip and restores the start image.
        compass.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
        assertFalse(compass.tripRunning);
        assertEquals(R.drawable.start, image(compass.findViewById(R.id.sstop)));

        // Back finishes the screen and writes a FirebaseAnalytics log entry.
        compass.onBackPressed();
        assertTrue(compass.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("moduleStartAt ButtonsActivity="));
    }
}
