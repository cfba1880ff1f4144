/*
 * Starts MainActivity under different network states and checks which first fragment it shows.
 * With network access the start screen appears. With Wi-Fi disabled and the mobile network
 * removed, the offline screen appears, and its reload image restarts the app.
 */
package com.github.meldatia.fenixbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs queued work, so the first fragment has been committed before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheStartScreenWhenOnline() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragInit);
    }

    @Test
    public void startShowsTheOfflineScreenWithoutWifiOrMobileData() {
        Context context = RuntimeEnvironment.getApplication();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Type 0 is ConnectivityManager.TYPE_MOBILE, and null removes its network info.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(0, null);
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragOffline);

        // The reload image finishes this activity and starts a new MainActivity, so the network
        // check runs again.
        activity.findViewById(R.id.image_load).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
