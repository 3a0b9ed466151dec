/*
 * Combines a compass dial, driven by the accelerometer and magnetometer, with a GPS trip meter on
 * one full-screen screen. While resumed, the fused provider delivers fixes about once a second.
 * While a trip is running (toggled by startTime), each fix updates the stored top speed, the
 * distance and average speed, and the visual and sound speed warnings, all against thresholds read
 * from shared preferences. Sensor readings are smoothed and turned into a heading that rotates the
 * dial. Background threads for the clock, the trip timer and the warning blinker post their work
 * to the UI thread. They stop on the shared flags elapsedSeconds and warningState, or when the
 * activity is destroyed.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActivityCompass extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private ImageView compassImage;
    private TextView angleText;

    /**
     * Built in onCreate. The settings check in onResume and the start and stop of updates all use
     * this same request and callback.
     */
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    /**
     * Newest fix. The trip timer adds seconds only once this is non-null, so time spent waiting
     * for the first fix is not counted.
     */
    Location lastLocation;
    /**
     * First fix of the current trip. startTime clears it and endLocation, so the next fix becomes
     * the new start point.
     */
    private Location startLocation = null;
    private Location endLocation = null;
    private TextView avgSpeedText;
    private TextView distanceText;

    /**
     * Distance in km or miles, depending on the unit of the latest fix. The average speed is shown
     * only while this, as set by the previous fix, is above zero.
     */
    private double totalDistance = 0;

    /**
     * Smoothed sensor vectors. They start at zero and are updated by the low-pass filter in
     * onSensorChanged.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];
    ImageView settingsButton;
    TextView maxSpeedText;
    Thread warningThread;
    /**
     * 1 when a blink is requested, 0 on every fix of a running trip, and -1 to end the blinker
     * loop. It is volatile because the blinker thread reads it.
     */
    volatile int warningState = 0;
    /**
     * Looping alarm. It is made in onCreate, released and nulled by stopWarningSound, and
     * recreated on demand by the next fix over the limit.
     */
    MediaPlayer warningPlayer;
    /**
     * Seconds counted by the trip timer. The value -1 tells the timer thread to stop.
     */
    int elapsedSeconds = 0;
    /**
     * Location fixes are processed only while this is true. When it is false, each fix silences
     * the warnings instead.
     */
    boolean tripRunning = false;
    /**
     * Heading of the previous sensor reading, from 0 to 360 degrees. The next dial animation
     * starts from it.
     */
    private float lastAzimuth = 0f;
    SharedPreferences prefs;
    /**
     * Toggled on the UI thread by each blink step, to alternate the warning image between shown
     * and hidden.
     */
    int blinkState = 0;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Created only when the AdMob banner fails to load.
     */
    private com.facebook.ads.AdView bannerAd;
    Thread timerThread;

    private FirebaseAnalytics analytics;
    private long startTimeMillis = 0;

    /**
     * Logs one analytics event whose value is the seconds since onCreate, as a string. For
     * example, 12,345 ms gives "12.345". It is reached only from onBackPressed when no
     * interstitial is shown.
     */
    private void logElapsedTime() {
        Bundle params = new Bundle();
        params.putString(
                "ButtonsActivity",
                String.valueOf((System.currentTimeMillis() - startTimeMillis) / 1000.0));
        analytics.logEvent(
                "moduleStartAt", params);
    }

    /**
     * Asks the settings client whether the device's location settings satisfy locationRequest, and
     * starts updates if they do. onResume calls this every time the screen comes back.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                startLocationUpdates();
            }
        });

        // On failure, updates are not started. Only a ResolvableApiException leads to a resolution
        // attempt; if sending it fails, that is ignored.
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(ActivityCompass.this, 125);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    /**
     * Returns silently until onCreate has built the client, callback and request. With
     * fine-location permission granted, updates go to locationCallback. Without it, the permission
     * is requested with code 101 on API 23 and above, and nothing happens on older versions.
     */
    private void startLocationUpdates() {
        if (locationClient == null || locationCallback == null || locationRequest == null) return;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }
        }
    }

    /**
     * Detaches locationCallback so no more fixes arrive. It is called from onPause and onDestroy.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Stops the player if it is playing, then resets and releases it. Nulling the field makes the
     * next fix over the limit build a fresh looping player. It is called from onStop and for each
     * fix below the sound limit.
     */
    private void stopWarningSound() {
        if (warningPlayer != null) {

            if (warningPlayer.isPlaying()) {
                warningPlayer.stop();
            }
            warningPlayer.reset();
            warningPlayer.release();
            warningPlayer = null;
        }
    }

    private void recordStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * The speed must already be in the user's unit. At or above the visual threshold (default
     * 150), a thread blinks the warning image every 50 ms; while it runs, later fixes start no
     * other. Below it, the image is hidden and warningState is set to -1, which makes the blinker
     * exit.
     */
    public void checkSpeedWarning(double speed) {
        // The preference is a string parsed with Integer.valueOf and compared against a double.
        // For example, 41.7 m/s × 3.6 = 150.12 km/h is at or above the default of 150, so blinking
        // starts.
        if (speed >= Integer.valueOf(prefs.getString(getString(R.string.VisualWarningKey), "150"))) {
            warningState = 1;
            // The Handler binds to the calling thread's looper, so the posted toggles run on that
            // thread, where views may be changed.
            final Handler handler = new Handler();
            Runnable blinker = new Runnable() {
                @Override
                public void run() {
                    // The loop ends only when warningState becomes -1. That happens in the
                    // below-limit branch, when the trip is not running and at onDestroy.
                    while (warningState != -1) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each 50 ms step posts one toggle, so the image is shown and hidden
                        // alternately, about ten blinks a second.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (blinkState == 0) {
                                    findViewById(R.id.visualWarningimg).setVisibility(View.VISIBLE);

                                    blinkState = 1;
                                } else {
                                    blinkState = 0;
                                    findViewById(R.id.visualWarningimg).setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }
            };
            if (warningThread == null || !warningThread.isAlive()) {
                warningThread = new Thread(blinker);
                warningThread.start();
            }
        } else {
            findViewById(R.id.visualWarningimg).setVisibility(View.INVISIBLE);
            warningState = -1;
        }
    }

    /**
     * Opens a dialog that edits the sound-warning speed, not the recorded top speed. Number input
     * with at most three characters allows only unsigned whole numbers from 0 to 999, which
     * onLocationResult later parses with Integer.valueOf. Empty text saves nothing, and the label
     * keeps its value.
     */
    public void changeMaxSpeed(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Sound Warning Speed");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                String entered = input.getText().toString();
                if (entered.isEmpty()) {
                    input.setError("Please Enter a Speed");
                    Toast.makeText(ActivityCompass.this, "NO value Entered", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString(getString(R.string.SoundWarningKey), input.getText().toString());
                    editor.apply();
                    // The label shows the new limit at once. Fixes read the saved preference, so
                    // the sound limit changes from the next fix.
                    maxSpeedText.setText(input.getText().toString());
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Back presses and outside touches do not dismiss the dialog. Only OK or Cancel close it.
        alert.setCancelable(false);
        alert.show();
    }

    public void editMaxSpeed(View view) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Shows a loaded interstitial and finishes once it is closed. Otherwise it finishes at once.
     * Only this second path logs the elapsed time.
     */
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
            logElapsedTime();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compass);

        // Hides the status and navigation bars. onWindowFocusChanged applies the same flags again
        // whenever focus returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        compassImage = findViewById(R.id.civ);
        analytics = FirebaseAnalytics.getInstance(this);
        recordStartTime();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        angleText = findViewById(R.id.angle);
        prefs = getSharedPreferences("p", MODE_PRIVATE);

        // The player is prepared and set to loop but not started. The first fix at or above the
        // sound limit starts it.
        warningPlayer = MediaPlayer.create(ActivityCompass.this, R.raw.warningsound);
        warningPlayer.setLooping(true);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The AdMob banner appears only once it loads. On failure it is hidden, and a 50 dp
        // Facebook banner is added to its own container instead.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                LinearLayout bannerContainer = findViewById(R.id.fb_banner_container);
                bannerAd = new com.facebook.ads.AdView(ActivityCompass.this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(bannerAd);
                bannerAd.loadAd();
            }
        });
        avgSpeedText = findViewById(R.id.tv_avgSpeed);
        distanceText = findViewById(R.id.distanceTextView);
        // Refreshes the clock once a second on the UI thread until the activity is destroyed. The
        // pattern gives 12-hour time, then weekday and month, then a tab and the day, with newlines
        // between.
        Thread clock = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isDestroyed()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar cal = Calendar.getInstance();
                                // SimpleDateFormat uses the default locale, so weekday and month
                                // names follow the device language.
                                SimpleDateFormat format = new SimpleDateFormat(" hh:mm \n EEE MMM\n\tdd");
                                String currentDateTime = format.format(cal.getTime());
                                TextView clockText = findViewById(R.id.metertimedate);
                                clockText.setText(currentDateTime);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };
        clock.start();
        settingsButton = findViewById(R.id.settingBtn);
        maxSpeedText = findViewById(R.id.max_speed_text);
        maxSpeedText.setText(prefs.getString(getString(R.string.SoundWarningKey), "150"));
        // Opening settings also ends any trip. tripRunning false stops fix processing,
        // elapsedSeconds -1 makes the timer exit after its current sleep, and the button shows
        // "start" so the next tap begins a new trip.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActivityCompass.this, SettingActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                tripRunning=false;
                elapsedSeconds=-1;
                findViewById(R.id.sstop).setBackgroundResource(R.drawable.start);
            }
        });

        // Asks for a fix every 1000 ms, accepts them as often as every 500 ms, and prefers high
        // accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); // normal interval
        locationRequest.setFastestInterval(500);  // fastest location updates
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (tripRunning) {
                    // Any value other than -1 keeps an existing blinker running. checkSpeedWarning
                    // below sets -1 if this fix is under the visual limit.
                    warningState = 0;
                    if (locationResult != null) {
                        List<Location> locations = locationResult.getLocations();
                        // When fixes arrive in a batch, only the last one is used.
                        lastLocation = locations.get(locations.size() - 1);

                        if (lastLocation != null) {
                            if (startLocation == null)
                                startLocation = lastLocation;
                            endLocation = lastLocation;
                            // The fallback of 1.1 applies only if reading or parsing the stored
                            // value throws. The stored default of "0" means the first moving fix
                            // is always recorded.
                            float maxSpeed = 1.1F;
                            try {
                                String storedMaxSpeed = prefs.getString(getString(R.string.MAxSpeedKey), "0");
                                if (storedMaxSpeed != null) {
                                    maxSpeed = Float.valueOf(storedMaxSpeed);
                                }
                            } catch (Exception e) {
                            }
                            // The record is always kept in km/h, whatever the display unit. For
                            // example, with "27.78" stored, a fix at 8 m/s gives 28.8 km/h, which
                            // is higher, so "28.8" is stored.
                            if (maxSpeed < (lastLocation.getSpeed() * 3.6)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                // "#.##" keeps at most two decimals: 27.777 is stored as "27.78",
                                // with a point in every locale so that Float.valueOf reads it back.
                                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ROOT));
                                editor.putString(getString(R.string.MAxSpeedKey), df.format(lastLocation.getSpeed() * 3.6));
                                editor.apply();

                            }
                            // Only the exact string "MPH" selects miles. Any other value,
                            // including the default, uses km/h. The sound limit is compared in the
                            // chosen unit.
                            String unit = prefs.getString(getString(R.string.SpeedUnitKey), "km/h");
                            int soundWarningSpeed = Integer.valueOf(prefs.getString(getString(R.string.SoundWarningKey), "150"));
                            if (unit.equals("MPH")) {
                                // Multiplying by 2.23694 converts m/s to mph: 10 m/s gives 22.37
                                // mph.
                                checkSpeedWarning((lastLocation.getSpeed()  * 2.23694));
                                if (totalDistance > 0) {
                                    // Straight-line metres from the first fix, divided by trip
                                    // seconds, then multiplied by 2.237 for mph. For example, 1000
                                    // m over 100 s is 10 m/s, which gives 22.37 mph. The formatter
                                    // uses the device locale's decimal mark.
                                    avgSpeedText.setText(new DecimalFormat("#.##").format((startLocation.distanceTo(endLocation) / elapsedSeconds) * 2.237));
                                }
                                if (lastLocation.getSpeed() * 2.23694 >= soundWarningSpeed) {
                                    // A new looping player is made only when none exists; one
                                    // that is not playing (made in onCreate, or paused when the
                                    // trip stopped) is started.
                                    if (warningPlayer == null) {
                                        warningPlayer = MediaPlayer.create(ActivityCompass.this, R.raw.warningsound);
                                        warningPlayer.setLooping(true);
                                    }
                                    if (!warningPlayer.isPlaying()) {
                                        warningPlayer.start();
                                    }
                                } else {
                                    stopWarningSound();
                                }
                                // 1609.344 m make one mile, so 3218.688 m between the first and
                                // latest fix gives "2 mi". "#.##" drops trailing zeros.
                                totalDistance = startLocation.distanceTo(endLocation) / 1609.344;
                                distanceText.setText(new DecimalFormat("#.##").format(totalDistance) + " mi");
                            } else {
                                // Multiplying by 3.6 converts m/s to km/h: 25 m/s gives 90 km/h.
                                checkSpeedWarning(lastLocation.getSpeed() * 3.6);
                                if (totalDistance > 0) {
                                    // For example, 1000 m over 100 s is 10 m/s, which gives 36
                                    // km/h.
                                    avgSpeedText.setText(new DecimalFormat("#.##").format((startLocation.distanceTo(endLocation) / elapsedSeconds) * 3.6));
                                }
                                if (lastLocation.getSpeed() * 3.6 >= soundWarningSpeed) {
                                    if (warningPlayer == null) {
                                        warningPlayer = MediaPlayer.create(ActivityCompass.this, R.raw.warningsound);
                                        warningPlayer.setLooping(true);
                                    }
                                    if (!warningPlayer.isPlaying()) {
                                        warningPlayer.start();
                                    }
                                } else {
                                    stopWarningSound();
                                }
                                // Metres divided by 1000 give km: 2500 m gives 2.5, shown as "2.5
                                // km".
                                totalDistance = startLocation.distanceTo(endLocation) / 1000.0;
                                distanceText.setText(new DecimalFormat("#.##").format(totalDistance) + " km");
                            }
                        } else {

                            // A null newest fix only shows a toast. Start, end and the displayed
                            // values stay as they were.
                            Toast.makeText(ActivityCompass.this, "Location Getting Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // With no trip running, a playing alarm is paused rather than released, so a
                    // later trip can restart it. Both paths hide the image and end the blinker.
                    if (warningPlayer != null && warningPlayer.isPlaying()) {
                        warningPlayer.pause();
                        findViewById(R.id.visualWarningimg).setVisibility(View.INVISIBLE);
                        warningState = -1;
                    } else {
                        warningState = -1;
                        findViewById(R.id.visualWarningimg).setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Removes location updates, ends the blinker loop and destroys both banners. The clock thread
     * ends by itself once isDestroyed returns true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        warningState = -1;
        if (adView != null) {
            adView.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Sensors and location stop here, so the dial and trip values freeze until onResume registers
     * them again. The trip timer thread is not stopped, so once a fix has arrived it keeps
     * counting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        stopLocationUpdates();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Hidden until a blinker toggles it visible again.
        findViewById(R.id.visualWarningimg).setVisibility(View.GONE);
        // Location updates start again only through the settings check, once it succeeds.
        checkLocationSettings();
        try {
            // registerListener returns false when the default sensor is absent. A missing
            // magnetometer or accelerometer shows a dialog whose only button closes the screen.
            boolean hasMag = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
            boolean hasAcc = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            if (!hasMag || !hasAcc) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sensor not found")
                        .setMessage("You device did not have magnet sensor.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompass.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityCompass.this, "Something Wrong Happen", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // low-pass filter on the raw sensor values
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Keeps 90% of the old value and adds 10% of the new one. Starting from zero, a
                // steady 9.8 reading reaches 0.98 after one event and about 65% of its value after
                // ten.
                accelerometerValues[0] = 0.9f * accelerometerValues[0] + (1 - 0.9f) * event.values[0];
                accelerometerValues[1] = 0.9f * accelerometerValues[1] + (1 - 0.9f) * event.values[1];
                accelerometerValues[2] = 0.9f * accelerometerValues[2] + (1 - 0.9f) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues[0] = 0.9f * magnetometerValues[0] + (1 - 0.9f) * event.values[0];
                magnetometerValues[1] = 0.9f * magnetometerValues[1] + (1 - 0.9f) * event.values[1];
                magnetometerValues[2] = 0.9f * magnetometerValues[2] + (1 - 0.9f) * event.values[2];
            }

            float[] I = new float[9];
            float[] R = new float[9];

            // getRotationMatrix returns false when the vectors are unusable, for instance in free
            // fall. Then the text and dial keep their last state.
            if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues)) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is the azimuth in radians, from -π to π. For example, -30°
                // becomes 330° after the next step.
                float azimuth = (float) Math.toDegrees(orientation[0]);
                azimuth = (azimuth + 360f) % 360f; // normalize to 0–360

                // The cast truncates: 359.7 is shown as "359°".
                angleText.setText(((int) azimuth) + "°");

                // the dial turns opposite to the heading
                float targetAzimuth = -azimuth;
                float startAzimuth = -lastAzimuth;

                // Rotates about the image centre, from the previous negated heading to the new
                // one. The raw angles are interpolated, so a change from 350° to 10° animates from
                // -350 to -10.
                RotateAnimation ra = new RotateAnimation(
                        startAzimuth,
                        targetAzimuth,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                lastAzimuth = azimuth;

                ra.setDuration(500);
                ra.setRepeatCount(0);
                // Keeps the final angle after the 500 ms animation. Each sensor event starts a new
                // animation from lastAzimuth.
                ra.setFillAfter(true);

                compassImage.startAnimation(ra);
            }
        }
    }

    /**
     * Releases the alarm player whenever the screen leaves view. The next fix over the limit
     * builds a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopWarningSound();
    }

    /**
     * Applies the full-screen flags again each time the window regains focus.
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat on, so older versions get the flags
     * without it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }
    /**
     * Toggles the trip. elapsedSeconds of -1 is the stop signal for the timer thread, and each call
     * interrupts the previous timer, so a trip restarted within a second keeps one. A new thread
     * object is built on every call but started only when a trip begins.
     */
    public void startTime(View v) {
        // The interrupt reaches the old thread in sleep. Its InterruptedException is caught
        // outside the loop, which ends that thread.
        if (timerThread != null) timerThread.interrupt();
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (elapsedSeconds != -1) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (elapsedSeconds != -1 && lastLocation != null) {
                                    elapsedSeconds = elapsedSeconds +1;

                                    // Splits the count into hours, minutes and seconds: 3725 gives
                                    // "01:02:05".
                                    int hours = elapsedSeconds / 3600;
                                    int minutes = (elapsedSeconds % 3600) / 60;
                                    int seconds = elapsedSeconds % 60;

                                    String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                                    TextView tripTimeText = findViewById(R.id.swapTimetext);
                                    tripTimeText.setText(timeString);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        if (!tripRunning ) {
            v.setBackgroundResource(R.drawable.stop);
            // Set before start, so that the new thread's loop condition holds on its first check.
            elapsedSeconds = 0;
            timerThread.start();
            tripRunning = true;
            endLocation = null;
            startLocation = null;
        } else {
            v.setBackgroundResource(R.drawable.start);
            // The timer exits after its current sleep. No more seconds are added, because the
            // posted update also checks for -1.
            elapsedSeconds = -1;
            tripRunning=false;
        }
    }
}
