/*
 * Simulates a drive on a chosen speedometer face: holding a finger on the touch layer makes a
 * background thread raise currentSpeed every 50 ms, and lifting it makes another thread count an
 * integer speed back down to zero, each thread posting needle and text updates to the UI thread.
 * The two threads coordinate only through the volatile flags accelerating and stopped, and through
 * speed and currentSpeed, which hand the point where one phase ended to the next phase. Thresholds
 * stored in preferences make a warning image blink and a warning sound loop while the speed is
 * above them. The "tag" extra picks the layout, needle and engine sound. onPause releases the
 * sound players, and onResume recreates them and registers the accelerometer and magnetometer,
 * whose smoothed readings rotate a compass image. Banner and interstitial ads are loaded
 * alongside.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.anastr.speedviewlib.components.Indicators.ImageIndicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TestMeters extends AppCompatActivity implements SensorEventListener{


    /**
     * Both runnables and threads are rebuilt on every start call, so these fields always refer to
     * the most recently started phase; the warning callbacks read accelerateThread when they run.
     */
    Runnable accelerateTask, decelerateTask;
    Thread accelerateThread, decelerateThread;
    /**
     * blinkState toggles the blinking warning; speed is the integer speed where deceleration stands
     * and where the next acceleration starts.
     */
    volatile int blinkState = 0, visualWarningVisible = 0, speed = 0;
    /**
     * accelerating is true from startAccelerating until startDecelerating; stopped ends the
     * acceleration loop and keeps the deceleration loop going; paused is set in onPause, cleared
     * in onResume, and blocks the warning sound from starting.
     */
    volatile boolean accelerating = false, stopped = false, paused = false;
    TextView speedText;

    /**
     * Looked up after the final setContentView, so it belongs to the layout chosen by tag.
     */
    ImageSpeedometer speedometer;
    private MediaPlayer engineSound, warningSound;

    /**
     * Replaced in onCreate by the needle image for the tag before it is attached with
     * setIndicator.
     */
    ImageIndicator needle;
    RelativeLayout touchLayer;
    /**
     * Holds the intent extra; only "1" to "8" select a face and sound, and it is null when the
     * extra is absent.
     */
    String tag;

    ImageView changeMeter, settingBtn;
    /**
     * Preference file "p"; every setting is read as a string, including the numeric warning
     * thresholds.
     */
    SharedPreferences prefs;

    private InterstitialAd interstitialAd;


    private com.facebook.ads.AdView fbBannerAd;
    AdView adSmall;
    SensorManager sensorManager;
    ImageView compassImage;
    /**
     * Written by the acceleration thread and read both by its UI posts and by startDecelerating as
     * the value to count down from.
     */
    float currentSpeed = 0;

    /**
     * The smoothed vectors start at zero, so the first readings are pulled toward zero; after one
     * accelerometer event of 9.8 on an axis that component holds 0.98.
     */
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    /**
     * lastAzimuth is the angle the next compass animation starts from.
     */
    float azimuth = 0f, lastAzimuth = 0f;

    private long startTimeMillis = 0;
    private FirebaseAnalytics analytics;

    /**
     * Logs the seconds since recordStartTime as a string; for example 12345 ms elapsed is sent as
     * "12.345" under the "ButtonsActivity" key of the "moduleStartAt" event.
     */
    private void logElapsedTime() {
        Bundle params = new Bundle();
        double elapsedTimeSec = (System.currentTimeMillis() - startTimeMillis) / 1000.0;
        params.putString("ButtonsActivity", String.valueOf(elapsedTimeSec));
        analytics.logEvent("moduleStartAt", params);

    }

    /**
     * Called once in onCreate, so logElapsedTime measures time since the activity was created.
     */
    private void recordStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Maps tag "1" to "8" to an engine sound; any other tag returns before engineSound is touched,
     * so the current player stays as it is.
     */
    public void prepareEngineSound() {
        int sound;
        switch (tag) {
            case "1":
                sound = R.raw.car1;
                break;
            case "2":
                sound = R.raw.car2;
                break;
            case "3":
                sound = R.raw.car3;
                break;
            case "4":
                sound = R.raw.car4;
                break;
            case "5":
                sound = R.raw.car5;
                break;
            case "6":
                sound = R.raw.car6;
                break;
            case "7":
                sound = R.raw.car7;
                break;
            case "8":
                sound = R.raw.car8;
                break;
            default:
                return;
        }
        // The old player is released before the new one replaces it, so only one engine player is
        // held at a time.
        if (engineSound != null) {
            engineSound.release();
        }
        engineSound = MediaPlayer.create(this, sound);
    }

    /**
     * The Handler binds to the looper of the calling thread; since this is called from the touch
     * listener, its posts run on the UI thread.
     */
    public void startAccelerating() {
        stopped = false;
        accelerating = true;

        final Handler uiHandler = new Handler();
        accelerateTask = new Runnable() {
            @Override
            public void run() {
                // Starts from speed, the integer where the last deceleration stood, and runs until
                // the dial maximum is reached or startDecelerating sets stopped; the step is done
                // in the body, not the loop header.
                for (currentSpeed = speed; speedometer.getMaxSpeed() > currentSpeed && !stopped; ) {
                    try {
                        Thread.sleep(50);

                        // Speed grows more slowly as it approaches the maximum
                        if (speedometer.getMaxSpeed() - 10 < currentSpeed) {
                            // With a maximum of 200: up to 100 the step is 1 per tick, above 100
                            // it is 0.4, above 150 it is 0.2 and above 190 it is 0.07; at 50 ms a
                            // tick, 0 to 100 takes about 5 seconds.
                            currentSpeed += 0.07f;
                        } else if (speedometer.getMaxSpeed() - 50 < currentSpeed) {
                            currentSpeed += 0.2f;
                        } else if (speedometer.getMaxSpeed() / 2 < currentSpeed) {
                            currentSpeed += 0.4f;
                        } else {
                            currentSpeed += 1f;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each tick posts a UI runnable that reads currentSpeed when it runs, not when
                    // it was posted.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            speedometer.setSpeedAt(currentSpeed);
                            // Rounds to two decimals; 123.456 becomes 12345.6, rounds to 12346,
                            // and divides back to 123.46.
                            double roundedSpeed = (double) Math.round(currentSpeed * 100) / 100;

                            // The threshold is read and parsed on every tick with "150" as the
                            // default, so the stored value must parse as an integer and a changed
                            // setting takes effect at once.
                            if (roundedSpeed > Integer.valueOf(prefs.getString(getString(R.string.VisualWarningKey), "150"))) {
                                // This Handler is made on the UI thread, so the toggle below runs
                                // there; each tick above the threshold starts a short thread that
                                // waits 50 ms and then flips the image, so it blinks about once
                                // per tick.
                                final Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!accelerateThread.isInterrupted()) {
                                                    // blinkState only alternates between 0 and 1 to toggle
                                                    // visibility.
                                                    if (blinkState == 0) {
                                                        findViewById(R.id.visualWarningimg).setVisibility(View.VISIBLE);
                                                        blinkState = 1;
                                                    } else {
                                                        blinkState = 0;
                                                        findViewById(R.id.visualWarningimg).setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                };
                                new Thread(r).start();
                            }


                            // The sound threshold has its own key and the same "150" default;
                            // above it the warning sound is started and set to loop on each tick,
                            // below it a playing sound is paused.
                            if (roundedSpeed > Integer.valueOf(prefs.getString(getString(R.string.SoundWarningKey), "150"))) {
                                final Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The paused check keeps a toggle queued before
                                                // onPause from restarting the warning sound after
                                                // the activity left the screen.
                                                if (!accelerateThread.isInterrupted() && !paused) {
                                                    if (warningSound != null) {
                                                        warningSound.start();
                                                        warningSound.setLooping(true);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                };
                                new Thread(r).start();
                            } else {
                                if (warningSound != null && warningSound.isPlaying()) {
                                    warningSound.pause();
                                }
                            }


                            // Only the label follows the unit setting; the number shown is the
                            // same value either way.
                            if (prefs.getString(getString(R.string.SpeedUnitKey), "km/h").equals("m/s")) {
                                speedText.setText(roundedSpeed + "\nm/s");
                            } else {
                                speedText.setText(roundedSpeed + "\nkm/h");
                            }
                        }
                    });

                }

            }
        };
        accelerateThread = new Thread(accelerateTask);
        accelerateThread.start();

    }

    /**
     * Sleeps 50 ms on the calling thread before setting stopped, so the acceleration loop exits at
     * its next check and currentSpeed holds its last value.
     */
    public void startDecelerating() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        stopped = true;
        accelerating = false;

        final Handler uiHandler = new Handler();
        decelerateTask = new Runnable() {
            @Override
            public void run() {
                // speed starts at currentSpeed truncated, e.g. 87.6 gives 87; the loop runs while
                // stopped stays true, so a new touch, which clears stopped, ends it.
                for (speed = (int) currentSpeed; speed > 0 && stopped; ) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The decrement happens inside the posted runnable, so the counter drops by
                    // one for each UI post that runs, about 20 per second; from 87 it reaches 0
                    // after roughly 4.4 seconds.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            speedometer.setSpeedAt(speed);
                            String speedUnit = prefs.getString(getString(R.string.SpeedUnitKey), "km/h");

                            // Every deceleration tick hides the warning image and pauses the
                            // warning sound, whatever the thresholds are.
                            findViewById(R.id.visualWarningimg).setVisibility(View.GONE);
                            if (warningSound != null && warningSound.isPlaying()) {
                                warningSound.pause();
                            }

                            if (speedUnit.equals("m/s")) {
                                speedText.setText(speed + "\nm/s");
                            } else {
                                speedText.setText(speed + "\nkm/h");
                            }
                            // Decrementing after display shows 87, 86 and so on down to 1 before
                            // the loop sees 0.
                            speed--;
                        }
                    });
                }

            }
        };
        decelerateThread = new Thread(decelerateTask);
        decelerateThread.start();

    }


    /**
     * The layout speedometer6, engine sound car3 and needle layer8needle are the defaults,
     * replaced below when tag names another face.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.speedometer6);
        engineSound = MediaPlayer.create(this, R.raw.car3);

        warningSound = MediaPlayer.create(this, R.raw.warningsound);
        analytics = FirebaseAnalytics.getInstance(this);
        recordStartTime();

        needle = new ImageIndicator(this.getApplicationContext(), R.drawable.layer8needle);
        prefs = getSharedPreferences("p", MODE_PRIVATE);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The touch hint dialog appears on every launch while the setting is "0", its default.
        String touchDialogSetting = prefs.getString(getString(R.string.touchdialogkey), "0");
        if (touchDialogSetting.equals("0")) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View promptsView = inflater.inflate(R.layout.touchwarning_dialog, null, false);
            final Button close = promptsView.findViewById(R.id.cancel_btn);
            Button doNotShow = promptsView.findViewById(R.id.donot_show);
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(promptsView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            doNotShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing "1" here makes later launches skip the dialog; the close button only
                    // dismisses it.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString(getString(R.string.touchdialogkey), "1");
                    ed.apply();
                    dialog.dismiss();
                }
            });
        }

        tag = getIntent().getStringExtra("tag");
        // A null tag, or one not in "1" to "8", keeps the default layout, needle and sound.
        if (tag != null) {
            switch (tag) {
                case "2":
                    setContentView(R.layout.speedometer1);
                    engineSound = MediaPlayer.create(this, R.raw.car2);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.needle);
                    break;
                case "1":
                    setContentView(R.layout.speedometer2);
                    engineSound = MediaPlayer.create(this, R.raw.car1);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer2needle);
                    break;
                case "3":
                    setContentView(R.layout.speedometer3);
                    engineSound = MediaPlayer.create(this, R.raw.car3);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer3needle);
                    break;
                case "4":
                    setContentView(R.layout.speedometer4);
                    engineSound = MediaPlayer.create(this, R.raw.car4);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer4needle);
                    break;
                case "5":
                    setContentView(R.layout.speedometer5);
                    engineSound = MediaPlayer.create(this, R.raw.car5);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer5needle);
                    break;
                case "6":
                    setContentView(R.layout.speedometer6);
                    engineSound = MediaPlayer.create(this, R.raw.car6);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.layer8needle);
                    break;
                case "7":
                    setContentView(R.layout.speedometer7);
                    engineSound = MediaPlayer.create(this, R.raw.car7);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer7needle);
                    break;
                case "8":
                    setContentView(R.layout.speedometer8);
                    engineSound = MediaPlayer.create(this, R.raw.car8);

                    needle = new ImageIndicator(this.getApplicationContext(), R.drawable.speedometer8needle);
                    break;
            }
        }

        // These lookups must follow the last setContentView, since each face layout supplies its
        // own views.
        changeMeter = findViewById(R.id.changeMeter);
        settingBtn = findViewById(R.id.settingBtn);
        speedText = findViewById(R.id.speed);
        speedometer = findViewById(R.id.imageSpeedometer);
        touchLayer = findViewById(R.id.tscr);
        compassImage = findViewById(R.id.civ);
        sensorManager = (SensorManager) this.getSystemService(Activity.SENSOR_SERVICE);

        adSmall = findViewById(R.id.adView);
        adSmall.loadAd(new AdRequest.Builder().build());


        // onAdLoaded shows the banner; onAdFailedToLoad hides it and adds a banner
        // built from fb_banner into fb_banner_container instead.
        adSmall.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adSmall.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adSmall.setVisibility(View.GONE);
                LinearLayout bannerContainer = findViewById(R.id.fb_banner_container);
                fbBannerAd = new com.facebook.ads.AdView(TestMeters.this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(fbBannerAd);
                fbBannerAd.loadAd();
            }


        });

        // Opens the face picker with a slide-up transition; the settings button below opens the
        // settings screen the same way.
        changeMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestMeters.this, SelectMeter.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestMeters.this, SettingActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });


        // Attaches the needle chosen for the tag to the dial.
        speedometer.setIndicator(needle);
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger starts deceleration only while accelerating; the engine sound,
                // when there is one, pauses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (accelerating) {
                        if (engineSound != null) {
                            engineSound.pause();
                        }
                        startDecelerating();
                    }
                    return true;
                }

                // Any other action, such as down or move, starts acceleration only when it is not
                // already running, so moves during a hold are ignored; returning true consumes the
                // event so the layer keeps receiving the gesture until the finger lifts.
                if (!accelerating) {

                    // The engine sound setting defaults to "ON"; when it is off, a playing engine
                    // sound is stopped rather than paused.
                    if (prefs.getString(getString(R.string.EngineSoundKey), "ON").equals("ON")) {
                        if (engineSound != null) {
                            engineSound.start();
                            engineSound.setLooping(true);
                        }

                    } else {
                        if (engineSound != null && engineSound.isPlaying()) {
                            engineSound.stop();
                        }
                    }
                    startAccelerating();
                }
                return true;
            }
        });


    }

    /**
     * Destroys the fallback banner, which exists only if the first banner failed to load.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
    }
    @Override
    public void onBackPressed() {
        // When this check passes, finish is left to the listener's onAdClosed() and no elapsed
        // time is logged; otherwise the activity finishes at once and logs it.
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
    protected void onPause() {
        super.onPause();
        // Set first so that warning-sound toggles still queued on the UI thread see it.
        paused = true;
        // Releasing the players and setting them to null is what the null checks in the touch and
        // warning code rely on. The engine release, sensor unregistering and adSmall.pause() all run
        // only when warningSound was non-null.
        if (warningSound != null) {
            if (warningSound.isPlaying()) {
                warningSound.stop();
            }
            warningSound.reset();
            warningSound.release();
            warningSound = null;

            if (engineSound != null) {
                if (engineSound.isPlaying()) {
                    engineSound.stop();
                }
                engineSound.reset();
                engineSound.release();
                engineSound = null;
            }

            sensorManager.unregisterListener(this);
            if (adSmall != null) {
                adSmall.pause();
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // tag then holds the tag saved under "my_string", or keeps the intent's tag when none was
        // saved; a value outside "1".."8" makes prepareEngineSound leave engineSound unchanged.
        tag = savedInstanceState.getString("my_string", tag);
    }


    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A new warning player is created on every resume after onPause released the previous
        // one; the first resume keeps the one from onCreate.
        if (warningSound == null) {
            warningSound = MediaPlayer.create(this, R.raw.warningsound);
        }

        // Rebuilds the engine player released in onPause; with a null tag engineSound is left as
        // it is.
        if (tag != null) {
            prepareEngineSound();
        }
        if (adSmall != null) {
            adSmall.resume();
        }

        // Hides the warning image so a warning shown before leaving does not reappear.
        findViewById(R.id.visualWarningimg).setVisibility(View.GONE);
        // The compass setting defaults to "ON" and only shows or hides its layout; the sensors are
        // registered either way.
        if (prefs.getString(getString(R.string.CompassKey), "ON").equals("ON")) {
            findViewById(R.id.compasslayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.compasslayout).setVisibility(View.GONE);
        }

        try {
            // Both sensors are registered at game rate; a false result from either registration
            // makes the dialog below appear, and it can only be closed with its button.
            boolean hasMag = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
            boolean hasAcc = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);

            if (!hasMag || !hasAcc) {
                new AlertDialog.Builder(this).setTitle("Sensor not found").setMessage("You device did not have magnet sensor.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something Wrong Happen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores tag under "my_string", the key onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        savedInstanceState.putString("my_string", tag);
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * Accuracy changes are not used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Synchronized on the activity, so readings of the two sensors are filtered and combined one
     * event at a time.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {

            // Low-pass filter on the raw sensor readings
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each component keeps 90% of its old value and takes 10% of the new reading; old
                // 0 and reading 9.8 give 0.98.
                gravity[0] = 0.9f * gravity[0] + (1 - 0.9f) * event.values[0];
                gravity[1] = 0.9f * gravity[1] + (1 - 0.9f) * event.values[1];
                gravity[2] = 0.9f * gravity[2] + (1 - 0.9f) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic[0] = 0.9f * geomagnetic[0] + (1 - 0.9f) * event.values[0];
                geomagnetic[1] = 0.9f * geomagnetic[1] + (1 - 0.9f) * event.values[1];
                geomagnetic[2] = 0.9f * geomagnetic[2] + (1 - 0.9f) * event.values[2];
            }

            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false for input it cannot use, such as smoothed vectors
            // that are still zero, and the compass is then left unchanged.
            if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);

                // orientation[0] is in radians from -π to π, so degrees run from -180 to 180;
                // adding 360 and taking the remainder maps -90 to 270 and leaves 90 as 90.
                azimuth = (float) Math.toDegrees(orientation[0]);
                azimuth = (azimuth + 360) % 360;
                // Rotates the image about its centre by the negative azimuth, from the previous
                // angle to the new one; going from 10 to 30 degrees animates from -10 to -30.
                Animation anim = new RotateAnimation(-lastAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                lastAzimuth = azimuth;

                anim.setDuration(500);
                anim.setRepeatCount(0);
                // fillAfter keeps the final rotation on screen until the next animation starts.
                anim.setFillAfter(true);
                compassImage.startAnimation(anim);
            }
        }
    }
}
