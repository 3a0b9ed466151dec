/*
 * Covers the launch path and the home screen. The launcher intent must open SplashScreen, which
 * after a delay moves on to ButtonsActivity only when a package named like Play services is
 * installed. The home buttons start the meter and compass screens. Both of those screens end up
 * with a Facebook AdView in their banner container, while the adView view is hidden.
 */
package com.evbetor.speedometer.speedcameradetector.gps.findmaps.speedtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {

    private SplashScreen launch() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // The launch intent comes from the manifest, so this also checks that SplashScreen is the
        // launch entry.
        Intent intent = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // Advancing the main looper by 2600 ms lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return splash;
    }

    @Test
    public void splashOpensHomeWhenPlayServicesArePresent() {
        // Installing a package under the Play services name is enough for the splash to move on.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        SplashScreen splash = launch();

        assertEquals(ButtonsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStaysWithoutPlayServices() {
        SplashScreen splash = launch();

        // Without that package, nothing starts and the splash stays open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenSpeedometerAndCompass() {
        ButtonsActivity home = Robolectric.setupActivity(ButtonsActivity.class);

        home.findViewById(R.id.speedometerBtn).performClick();
        assertEquals(TestMeters.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.compassBtn).performClick();
        assertEquals(ActivityCompass.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedBannerFallsBackToFacebookBanner() {
        // The meter screen creates sound players, so the sounds are registered before either
        // screen opens.
        AppHost.knowSounds();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(TestMeters.class, ActivityCompass.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();

            LinearLayout container = activity.findViewById(R.id.fb_banner_container);
            // In this host, exactly one Facebook AdView is placed in the container and the adView
            // view is GONE.
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
            assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
            // Each screen is closed before the next one opens.
            controller.pause().stop().destroy();
        }
    }
}
