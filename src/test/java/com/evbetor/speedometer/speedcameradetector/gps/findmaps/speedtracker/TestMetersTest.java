/*
 * Exercises the meter screen under Robolectric. Touches on the tscr area drive the needle up;
 * lifting the finger starts decelerateThread, which brings the needle back to zero. The engine
 * sound, warning sound, blinking warning, compass, hint dialog and chosen meter all follow stored
 * preferences or the "tag" extra. Private state, such as the needle's speed and the media players,
 * is read through reflection. Waits use real time via AppHost.runFor, because the slowing runs on
 * its own thread.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.github.anastr.speedviewlib.ImageSpeedometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestMetersTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.knowSounds();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("p", 0);
    }

    private void store(int key, String value) {
        prefs.edit().putString(context.getString(key), value).commit();
    }

    private static void touch(TestMeters meters, int action) {
        // The event is dispatched to the tscr view, so it reaches that view's touch handling.
        meters.findViewById(R.id.tscr).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** Lifts the finger and runs until the slowing loop has ended and its updates are shown. */
    private static void liftToZero(TestMeters meters) throws InterruptedException {
        touch(meters, MotionEvent.ACTION_UP);
        // Waits up to 100 times 50 ms, or 5 s, for decelerateThread to start and then end; a null
        // thread means it has not started yet.
        for (int i = 0; i < 100 && (meters.decelerateThread == null || meters.decelerateThread.isAlive()); i++) {
            AppHost.runFor(50);
        }
        // An extra 100 ms lets the last updates the thread posted reach the views.
        AppHost.runFor(100);
    }

    private static float needle(TestMeters meters) {
        // Reads the private speed field of the ImageSpeedometer, the needle's current value.
        return ReflectionHelpers.getField(meters.findViewById(R.id.imageSpeedometer), "speed");
    }

    private static MediaPlayer player(TestMeters meters, String name) {
        // Reads a private MediaPlayer field of the screen by name.
        return ReflectionHelpers.getField(meters, name);
    }

    @Test
    public void touchDrivesNeedleUpWithEngineSoundAndLiftBringsItBackToZero() throws Exception {
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);
        TextView speed = meters.findViewById(R.id.speed);

        touch(meters, MotionEvent.ACTION_DOWN);
        // About 400 ms of holding is enough for the needle to leave zero.
        AppHost.runFor(400);
        assertTrue(needle(meters) > 0);
        assertNotEquals("0\nkm/h", speed.getText().toString());
        assertTrue(player(meters, "engineSound").isPlaying());
        assertTrue(player(meters, "engineSound").isLooping());

        liftToZero(meters);
        // After the lift, the text, the needle and the engine sound are all back at rest.
        assertEquals("0\nkm/h", speed.getText().toString());
        assertEquals(0f, needle(meters), 0f);
        assertFalse(player(meters, "engineSound").isPlaying());
    }

    @Test
    public void liftSlowsTheNeedleAfterLeavingAndReturning() throws Exception {
        ActivityController<TestMeters> controller = Robolectric.buildActivity(TestMeters.class).setup();
        // A pause and resume before touching checks that slowing still works after the screen is
        // left and returned to.
        controller.pause().resume();
        TestMeters meters = controller.get();
        touch(meters, MotionEvent.ACTION_DOWN);
        AppHost.runFor(300);
        liftToZero(meters);
        assertEquals(0f, needle(meters), 0f);
        // accelerating is false once the finger is up.
        assertFalse(meters.accelerating);
    }

    @Test
    public void engineSoundOffKeepsTheDriveSilent() throws Exception {
        // With engine sound OFF, the needle still moves but the player stays silent.
        store(R.string.EngineSoundKey, "OFF");
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);

        touch(meters, MotionEvent.ACTION_DOWN);
        AppHost.runFor(200);
        assertTrue(needle(meters) > 0);
        assertFalse(player(meters, "engineSound").isPlaying());
        // Lifting lets the slowing thread end before the test finishes.
        liftToZero(meters);
    }

    @Test
    public void warningsBlinkAndSoundAboveTheirSpeedsAndClearWhenSlowing() throws Exception {
        // Warning speeds of 2 km/h are passed soon after the touch.
        store(R.string.VisualWarningKey, "2");
        store(R.string.SoundWarningKey, "2");
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);
        View warning = meters.findViewById(R.id.visualWarningimg);

        touch(meters, MotionEvent.ACTION_DOWN);
        boolean shown = false, hidden = false;
        // Eighty samples 10 ms apart: the warning must be seen visible and then, later, invisible,
        // which shows it blinks.
        for (int i = 0; i < 80; i++) {
            AppHost.runFor(10);
            shown |= warning.getVisibility() == View.VISIBLE;
            hidden |= shown && warning.getVisibility() == View.INVISIBLE;
        }
        assertTrue(shown && hidden);
        assertTrue(player(meters, "warningSound").isPlaying());
        assertTrue(player(meters, "warningSound").isLooping());

        liftToZero(meters);
        // Once the needle is back at zero, the image is GONE rather than merely INVISIBLE, and the
        // warning sound stops.
        assertEquals(View.GONE, warning.getVisibility());
        assertFalse(player(meters, "warningSound").isPlaying());
    }

    @Test
    public void compassTurnsWithSensorsAndHidesWhenSwitchedOff() {
        // Sensors are added before the screen opens, so its listeners can register.
        AppHost.addCompassSensors();
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);
        AppHost.sendHeadingEast();
        assertTrue(meters.findViewById(R.id.civ).getAnimation() instanceof RotateAnimation);
        assertEquals(View.VISIBLE, meters.findViewById(R.id.compasslayout).getVisibility());

        // A new screen is built after OFF is stored, so it picks up the switch.
        store(R.string.CompassKey, "OFF");
        meters = Robolectric.setupActivity(TestMeters.class);
        assertEquals(View.GONE, meters.findViewById(R.id.compasslayout).getVisibility());
    }

    @Test
    public void missingSensorShowsSensorNotFound() {
        // With registration failing, the screen shows the Sensor not found dialog.
        AppHost.sensors().setForceListenersToFail(true);
        Robolectric.setupActivity(TestMeters.class);
        assertEquals("Sensor not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void touchHintCanBeClosedOrTurnedOff() {
        Robolectric.setupActivity(TestMeters.class);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Cancel closes the hint without storing anything, so it appears again on the next screen.
        hint.findViewById(R.id.cancel_btn).performClick();
        assertFalse(hint.isShowing());
        assertFalse(prefs.contains(context.getString(R.string.touchdialogkey)));

        Robolectric.setupActivity(TestMeters.class);
        hint = ShadowDialog.getLatestDialog();
        // The other button stores "1" under the hint key.
        hint.findViewById(R.id.donot_show).performClick();
        assertFalse(hint.isShowing());
        assertEquals("1", prefs.getString(context.getString(R.string.touchdialogkey), null));

        // With "1" stored, opening another screen adds no shown dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(TestMeters.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void changeMeterPicksLayoutNeedleAndEngineSound() {
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);
        meters.findViewById(R.id.changeMeter).performClick();
        assertEquals(SelectMeter.class.getName(), shadowOf(meters).getNextStartedActivity().getComponent().getClassName());

        // Each row holds a meter tag, the expected needle drawable and the expected engine sound
        // resource.
        int[][] meterNeedleSound = {{1, R.drawable.speedometer2needle, R.raw.car1}, {2, R.drawable.needle, R.raw.car2},
                {3, R.drawable.speedometer3needle, R.raw.car3}, {4, R.drawable.speedometer4needle, R.raw.car4},
                {5, R.drawable.speedometer5needle, R.raw.car5}, {6, R.drawable.layer8needle, R.raw.car6},
                {7, R.drawable.speedometer7needle, R.raw.car7}, {8, R.drawable.speedometer8needle, R.raw.car8}};
        for (int[] meter : meterNeedleSound) {
            SelectMeter select = Robolectric.setupActivity(SelectMeter.class);
            // The chooser's views are found by their string tags, "1" to "8".
            select.getWindow().getDecorView().findViewWithTag(String.valueOf(meter[0])).performClick();
            Intent chosen = shadowOf(select).getNextStartedActivity();
            assertEquals(TestMeters.class.getName(), chosen.getComponent().getClassName());
            assertEquals(String.valueOf(meter[0]), chosen.getStringExtra("tag"));
            assertTrue((chosen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(select.isFinishing());

            // The chosen intent is fed into a new meter screen, as the system would deliver it.
            meters = Robolectric.buildActivity(TestMeters.class, chosen).setup().get();
            ImageSpeedometer speedometer = meters.findViewById(R.id.imageSpeedometer);
            // The needle drawable sits in the ImageSpeedometer's private indicator field; its
            // source resource id identifies the image.
            Object indicator = ReflectionHelpers.getField(speedometer, "indicator");
            assertEquals(meter[1], shadowOf(ReflectionHelpers.<android.graphics.drawable.Drawable>getField(indicator, "needle")).getCreatedFromResId());
            assertEquals(meter[2], shadowOf(player(meters, "engineSound")).getSourceResId());
        }

        // The chosen sound stays after the screen is recreated, left and returned to.
        ActivityController<TestMeters> controller = Robolectric.buildActivity(TestMeters.class,
                new Intent(context, TestMeters.class).putExtra("tag", "8")).setup().recreate();
        // recreate() rebuilds the screen from the same intent, then pause and resume follow; the
        // engine player must still exist and use car8.
        controller.pause().resume();
        assertNotNull(player(controller.get(), "engineSound"));
        assertEquals(R.raw.car8, shadowOf(player(controller.get(), "engineSound")).getSourceResId());
    }

    @Test
    public void settingsButtonOpensSettingsAndBackFinishesAndLogsTime() {
        TestMeters meters = Robolectric.setupActivity(TestMeters.class);
        // The settings button starts SettingActivity.
        meters.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(meters).getNextStartedActivity().getComponent().getClassName());

        // Back finishes the meter screen and writes a FirebaseAnalytics log entry.
        meters.onBackPressed();
        assertTrue(meters.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("moduleStartAt ButtonsActivity="));
    }
}
