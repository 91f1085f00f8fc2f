/*
 * Tests crash detection. BackgroundService takes simulated GPS fixes, and the speed it computes
 * reaches the camera activity's mSpeed. A stop that follows a speed above 30 km/h starts
 * ImpactAlertActivity with that fix's map URL. The second test calls
 * LocationCalculator.computeSpeed directly: a fix's own speed in m/s times 3.6 gives km/h,
 * otherwise distance from the reference fix over the time between them, and 0 without a reference
 * or accuracy.
 */
package drive.pi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import drive.pi.GatewayRun;
import drive.pi.impactdetect.alert.ImpactAlertActivity;
import drive.pi.recordtrip.CameraActivityImpact;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    /** J7: GPS fixes that cross 30 km/h and then stop open the alert with that fix's map URL; slower ones open nothing. */
    @Test
    public void crashOpensAlertSlowDriveDoesNot() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Cleared before the service starts, so the first fix below has no earlier reference to be
        // measured from.
        LocationCalculator.locationCalculator = null;
        // Built before the service, because the test reads the displayed speed from this
        // activity's mSpeed.
        CameraActivityImpact camera = Robolectric.buildActivity(CameraActivityImpact.class).setup().get();
        // Creates the service and delivers one start command with flags 0 and start ID 1.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        gps.simulateLocation(fix(40.7128, 0));
        gps.simulateLocation(fix(40.7129, 1000)); // 11.1 m in 1 s: 40 km/h
        shadowOf(Looper.getMainLooper()).idle();
        // mSpeed holds the rounded km/h as text: 11.1 m/s × 3.6 ≈ 40.
        assertEquals("40", camera.mSpeed);
        gps.simulateLocation(fix(40.7129, 2000)); // stopped
        // The alert is started on the application, so the wait polls its started activities for up
        // to 5 s.
        GatewayRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ImpactAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("http://maps.google.com/?q=40.7129,-74.006", alert.getStringExtra("LOCATION_URL"));
        // A real fix, not a simulation, so the SIMULATION extra is false.
        assertFalse(alert.getBooleanExtra("SIMULATION", false));

        gps.simulateLocation(fix(40.71295, 3000)); // 5.6 m in 1 s: 20 km/h
        gps.simulateLocation(fix(40.71295, 4000));
        // Waits 2 s with a condition that never holds, giving this stop after only 20 km/h time to
        // start an alert if it did.
        GatewayRun.idleUntil(() -> false, 2000);
        assertEquals("0", camera.mSpeed);
        assertNull(shadowOf(app).getNextStartedActivity());

        Location fast = fix(40.713, 5000);
        fast.setSpeed(13.9f); // the fix's own speed, m/s: 50 km/h
        gps.simulateLocation(fast);
        // 13.9 × 3.6 = 50.04 km/h from the fix's own speed, above 30, so this stop raises a second
        // alert.
        gps.simulateLocation(fix(40.713, 6000));
        GatewayRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals("http://maps.google.com/?q=40.713,-74.006", shadowOf(app).getNextStartedActivity().getStringExtra("LOCATION_URL"));
    }

    /** The fix's own speed in m/s gives km/h; otherwise distance over fix time in km/h; no reference fix or no accuracy gives 0. */
    @Test
    public void speedRules() {
        LocationCalculator calculator = new LocationCalculator();
        // No reference fix yet, so the first call gives 0.
        assertEquals(0, calculator.computeSpeed(fix(40.7128, 0)), 0);
        Location noAccuracy = new Location(LocationManager.GPS_PROVIDER);
        noAccuracy.setLatitude(41.0);
        noAccuracy.setTime(500);
        assertEquals(0, calculator.computeSpeed(noAccuracy), 0);
        // 0.001 degrees of latitude is about 111.2 m from the first fix at time 0. Then 111.2 / 10
        // s = 11.12 m/s, and × 3.6 = 40.03 km/h, which shows the fix without accuracy was not kept
        // as the reference.
        assertEquals(40.03, calculator.computeSpeed(fix(40.7138, 10000)), 0.01); // 111.2 m in 10 s
        Location withSpeed = fix(40.8, 11000);
        withSpeed.setSpeed(12.5f);
        // 12.5 m/s × 3.6 = 45 km/h, taken from the fix's own speed rather than from distance.
        assertEquals(45, calculator.computeSpeed(withSpeed), 0.001);
    }

    /**
     * Builds a GPS fix at the given latitude and time in ms, with a fixed longitude and a 5 m
     * accuracy so computeSpeed does not return 0 for lack of accuracy.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-74.006);
        location.setAccuracy(5);
        location.setTime(time);
        return location;
    }
}
