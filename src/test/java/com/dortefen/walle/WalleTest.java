/*
 * Checks the location component through LocationObserable: with permissions granted and the
 * network provider enabled, a simulated fix reaches a registered observer as WubaLocationData
 * updates. Also routes requests whose component, action or path is missing and checks the result
 * code each one yields.
 */
package com.dortefen.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Walle components as their callers use them: the location component of assets/walle/components
 * registered, routed and notified through LocationObserable; calls to a missing component or action.
 */
@RunWith(RobolectricTestRunner.class)
public class WalleTest {

    @Test
    public void locationObserverGetsTheFixThroughTheLocationComponent() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and the network provider enabled before updates are
        // requested, so the request can register with the LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        List<ILocation.WubaLocationData> updates = new CopyOnWriteArrayList<>();
        // The observer casts each notification to WubaLocationData and collects it in a
        // thread-safe list.
        Observer observer = (o, data) -> updates.add((ILocation.WubaLocationData) data);
        LocationObserable locations = LocationObserable.getInstance(app);
        locations.addLocationObserver(observer);
        // The observer is removed in finally, even when an assertion fails.
        try {
            locations.requestLocationUpdates();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setTime(System.currentTimeMillis());
            // The shadow manager delivers the fix to registered listeners; the idle runs what that
            // posts to the main looper.
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();

            // The first update has state 0 and the last state 4, which carries the fix's
            // coordinates as strings.
            assertEquals(0, updates.get(0).state);
            ILocation.WubaLocationData last = updates.get(updates.size() - 1);
            assertEquals(4, last.state);
            assertEquals("39.9", last.location.lat);
            assertEquals("116.4", last.location.lon);
        } finally {
            locations.removeLocationObserver(observer);
        }
    }

    @Test
    public void callsToAMissingComponentOrActionAreRefused() {
        // no properties file in assets/walle/components names a "house" component
        Response missingComponent = Walle.route(Request.obtain().setPath("house/getDetail"));
        // A missing component yields -202 and a false "result".
        assertEquals(-202, missingComponent.getResultCode());
        assertFalse(missingComponent.getBoolean("result"));

        // A known component with an unknown action yields -301; a request with no path yields
        // -201.
        assertEquals(-301, Walle.route(Request.obtain().setPath("location/noSuchAction")).getResultCode());
        assertEquals(-201, Walle.route(Request.obtain()).getResultCode());
    }
}
