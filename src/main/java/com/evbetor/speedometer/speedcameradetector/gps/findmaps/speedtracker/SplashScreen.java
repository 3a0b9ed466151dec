/*
 * A full-screen splash screen that moves to ButtonsActivity after a short delay, but only when
 * Google Play services are available. onCreate starts loading an interstitial ad. Each onResume
 * checks Play services and, if they are present, posts a 2500 ms task. That task shows the ad if
 * it has loaded, or otherwise opens the next screen directly. onPause clears the handler, so
 * leaving early cancels the move, and returning starts the full delay again.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GoogleApiAvailability;

public class SplashScreen extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * The handler is created while the activity is constructed on the main thread, so posted tasks
     * run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Returns true only when Play services report success. In every other case, including a thrown
     * exception, it returns false, so onResume schedules nothing.
     */
    public boolean checkPlayServices() {
        try {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            // 0 is the Play services success result.
            if (result == 0) {
                return true;
            } else if (GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
            } else {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
                Toast.makeText(this, "Due to some error you can not make a Map request", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPlayServices()) {
            // A new 2500 ms delay is posted each time onResume passes the check; onPause removes it.
            handler.postDelayed(new Runnable() {
                //Showing splash screen with a timer.
                @Override
                public void run() {
                    try {
                        // If the ad is not ready when the delay ends, it is skipped and the next
                        // screen opens at once.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // When the condition holds, the next screen opens only once
                                    // the callback's onAdClosed() runs.
                                    startActivity(new Intent(SplashScreen.this, ButtonsActivity.class));
                                    finish();
                                }
                            });
                        } else {
                            startActivity(new Intent(SplashScreen.this, ButtonsActivity.class));
                            finish();
                        }
                    } catch (Exception t) {
                        t.printStackTrace();
                    }
                }
            }, 2500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending task on this handler, including the delayed move to
        // the next screen.
        handler.removeCallbacksAndMessages(null);
    }

}
