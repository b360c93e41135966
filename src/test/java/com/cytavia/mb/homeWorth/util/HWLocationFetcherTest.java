/*
 * Tests the location lookup that RedHomeActivity starts. With both location permissions granted
 * and GPS on, setting up the screen registers one location listener. The first simulated fix leads
 * to the city id and name from the portal's reply being stored in shared preferences. Destroying
 * the screen before any fix removes the listener.
 */
package com.cytavia.mb.homeWorth.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HWLocationFetcherTest {

    @BeforeClass
    public static void portal() {
        Portal.start();
    }

    private static LocationManager gpsAllowedAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the application's shadow makes permission checks pass for the whole test.
        // Both coarse and fine location are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the activity is built, because the listener is
        // registered during setup, as the second test counts right afterwards.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    @Test
    public void theFirstFixAfterTheAppStartsStoresTheCityTheServerFinds() {
        LocationManager manager = gpsAllowedAndOn();
        Robolectric.buildActivity(RedHomeActivity.class).setup();

        Location hinjewadi = new Location(LocationManager.GPS_PROVIDER);
        hinjewadi.setLatitude(18.59);
        hinjewadi.setLongitude(73.74);
        // simulateLocation delivers the fix to the listeners registered on this manager.
        shadowOf(manager).simulateLocation(hinjewadi);
        HWSharedPreference prefs = new HWSharedPreference(RuntimeEnvironment.getApplication());
        // The city comes from a network reply, so this waits on ct. ctname is read only after ct
        // has been set.
        Portal.idleUntil(() -> "4378".equals(prefs.getData("ct")));
        assertEquals("Pune", prefs.getData("ctname"));
    }

    @Test
    public void closingTheHomeScreenBeforeAnyFixStopsTheUpdates() {
        LocationManager manager = gpsAllowedAndOn();
        ActivityController<RedHomeActivity> home = Robolectric.buildActivity(RedHomeActivity.class).setup();
        // Exactly one listener, so building the screen once registers once.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());

        home.pause().stop().destroy();
        // Stopping and destroying the screen before any fix leaves no listener behind.
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }
}
