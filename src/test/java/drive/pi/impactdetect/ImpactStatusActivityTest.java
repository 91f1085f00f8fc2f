/*
 * Tests ImpactStatusActivity's detection switch, its simulate button and its reaction to GPS
 * provider changes. The switch state is stored in PI_LAWIMPACT_IMPACTDETECTION and starts or stops
 * BackgroundService, and the simulate button vibrates for 500 ms and opens ImpactAlertActivity
 * with a SIMULATION flag. Everything runs in one method because the later checks rely on the
 * stored switch state and on the first controller still being alive until the end.
 */
package drive.pi.impactdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import drive.pi.impactdetect.alert.ImpactAlertActivity;
import drive.pi.service.BackgroundService;
import drive.pi.util.Constants;
import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class ImpactStatusActivityTest {

    /** J5: the switch stores the choice and stops/starts the service; "simulate" vibrates and opens the alert. */
    @Test
    public void switchAndSimulate() {
        ActivityController<ImpactStatusActivity> controller = Robolectric.buildActivity(ImpactStatusActivity.class).setup();
        ImpactStatusActivity activity = controller.get();
        SharedPreferences prefs = activity.getSharedPreferences("PI_LAWIMPACT_IMPACTDETECTION", Context.MODE_PRIVATE);
        Switch detection = activity.findViewById(R.id.automaticDetectionSwitch);
        // a first open shows detection on and runs it
        assertTrue(detection.isChecked());
        // With no stored choice, the first open shows the switch on and starts the service.
        assertEquals(BackgroundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // performClick toggles the switch the way a tap does, so its listeners run.
        detection.performClick();
        // The getter defaults to true, so only a stored false passes.
        assertFalse(prefs.getBoolean(Constants.STARTIMPACTDETECTIONSERVICE, true));
        assertEquals(BackgroundService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Impact Service Deactivated! ", ShadowToast.getTextOfLatestToast());
        detection.performClick();
        assertTrue(prefs.getBoolean(Constants.STARTIMPACTDETECTIONSERVICE, false));
        assertEquals(BackgroundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // the stored choice starts the service on the next visit
        ActivityController<ImpactStatusActivity> again = Robolectric.buildActivity(ImpactStatusActivity.class).setup();
        assertEquals(BackgroundService.class.getName(), shadowOf(again.get()).getNextStartedService().getComponent().getClassName());
        // The second screen is destroyed at once; only the first screen takes part in the checks
        // that follow.
        again.destroy();

        activity.findViewById(R.id.simulateAccidentBtn).performClick();
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImpactAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getBooleanExtra("SIMULATION", false));
        // No location fix has been given yet, so the location extra holds only the map query
        // prefix with no coordinates after it.
        assertEquals("http://maps.google.com/?q=", alert.getStringExtra("LOCATION_URL"));

        // GPS switched on while the screen lives opens the alert too; after it is gone, nothing does
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImpactAlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the same broadcast starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
