/*
 * Prepares the Robolectric host for screens that play raw sounds and listen to the compass
 * sensors. It also lets tests push sensor readings and real time through the main looper. The
 * tests call knowSounds and addCompassSensors before a screen opens. sensors() returns the shadow
 * of the system SensorManager, so tests can add sensors, force registration to fail, or send
 * events to the registered listeners.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/** Host setup that Robolectric needs before the app's screens open: sounds and sensors. */
final class AppHost {
    private AppHost() {
    }

    /** Lets MediaPlayer.create find every raw sound of the app. */
    static void knowSounds() {
        // These are all the raw sounds the screens may create: the warning tone plus one engine
        // sound per meter.
        int[] sounds = {R.raw.warningsound, R.raw.car1, R.raw.car2, R.raw.car3, R.raw.car4, R.raw.car5,
                R.raw.car6, R.raw.car7, R.raw.car8};
        for (int sound : sounds) {
            // The shadow MediaPlayer accepts only data sources it has info for. Each raw resource
            // is registered by its android.resource URI, with a duration of 600000 ms and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** Adds an accelerometer and a magnetometer. */
    static void addCompassSensors() {
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Sends the phone lying flat with its top pointing east, twenty times over. */
    static void sendHeadingEast() {
        for (int i = 0; i < 20; i++) {
            // Each round sends an accelerometer reading and then a magnetic one, so a listener
            // that needs both always holds a fresh pair.
            sensors().sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
            sensors().sendSensorEventToListeners(event(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f));
        }
    }

    private static SensorEvent event(int type, float x, float y, float z) {
        // The event's sensor is a new shadow sensor of the given type, so listeners can tell
        // readings apart by type.
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(new float[]{x, y, z}).build();
    }

    /** Runs the main looper while worker threads post to it, for about the given time. */
    static void runFor(long millis) throws InterruptedException {
        // The wait is wall-clock based: worker threads run in real time while the test sleeps 10
        // ms between idles, and each idle runs whatever they posted. The span can overrun by one
        // step.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
