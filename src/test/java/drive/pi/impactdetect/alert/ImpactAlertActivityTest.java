/*
 * Tests the emergency alert's SMS and e-mail sending through a notification gateway whose recorded
 * messages GatewayRun exposes. setUp clears those records and grants fine location permission, so
 * each test counts only its own messages. The first test stores the contacts through their own
 * screens, starts the alert from the simulate intent, gives it a GPS fix and waits for the alert
 * to close and the e-mail to arrive. The second test stores contacts directly in
 * PI_LAWIMPACT_EMERGENCY and calls sendSms and sendMail itself. fill and only are shared helpers.
 */
package drive.pi.impactdetect.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drive.pi.GatewayRun;
import drive.pi.HomeActivity;
import drive.pi.impactdetect.ImpactStatusActivity;
import drive.pi.impactdetect.mycontact.EmergencyContactActivity;
import drive.pi.impactdetect.mycontact.MyContactActivity;
import drive.pi.util.Constants;
import specter.pi.law.R;
import standin.NotificationGateway;

@RunWith(RobolectricTestRunner.class)
public class ImpactAlertActivityTest {

    @Before
    public void setUp() throws Exception {
        GatewayRun.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** J6: after the countdown the gateway holds one SMS and one e-mail to the stored contacts with the map link; Cancel sends nothing. */
    @Test
    public void alertSendsStoredContactsAndCancelSendsNothing() throws Exception {
        fill(Robolectric.buildActivity(MyContactActivity.class).setup().get(),
                new int[] {R.id.nameEdit, R.id.phoneEdit, R.id.emailEdit}, "Ann Lee", "5551234567", "ann@mail.example");
        Activity noPhone = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        // Every field except contact 2's phone is set to "x".
        for (int id : new int[] {R.id.name1Edit, R.id.phone1Edit, R.id.email1Edit, R.id.name2Edit, R.id.email2Edit})
            ((EditText) noPhone.findViewById(id)).setText("x");
        noPhone.findViewById(R.id.saveBtn).performClick();
        assertFalse(noPhone.isFinishing()); // contact 2 lacks a phone: a warning, and nothing erased
        // fill asserts that the screen finishes, which shows that the complete form is accepted.
        fill(Robolectric.buildActivity(EmergencyContactActivity.class).setup().get(),
                new int[] {R.id.name1Edit, R.id.phone1Edit, R.id.email1Edit, R.id.name2Edit, R.id.phone2Edit, R.id.email2Edit},
                "Bob Lee", "5552220001", "bob@mail.example", "Cy Lee", "5552220002", "cy@mail.example");
        Activity status = Robolectric.buildActivity(ImpactStatusActivity.class).setup().get();
        status.findViewById(R.id.simulateAccidentBtn).performClick();
        // The same simulate intent is used for both alert screens below.
        Intent simulate = shadowOf(status).getNextStartedActivity();

        final ImpactAlertActivity alert = Robolectric.buildActivity(ImpactAlertActivity.class, simulate).setup().get();
        ImpactAlertActivity cancelled = Robolectric.buildActivity(ImpactAlertActivity.class, simulate).setup().get();
        // The second alert is cancelled straight away; since only asserts exactly one message of
        // each kind, the cancelled alert must send nothing.
        cancelled.findViewById(R.id.cancelBtn).performClick();
        assertTrue(cancelled.isFinishing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        // The coordinates of this fix appear in both messages' location text.
        shadowOf((LocationManager) alert.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Waits up to 15000 ms until the alert has closed and the e-mail has been recorded, so
        // both checks below see the messages.
        GatewayRun.idleUntil(() -> alert.isFinishing() && GatewayRun.messages(NotificationGateway.EMAIL).size() > 0, 15000);
        assertTrue(alert.isFinishing());
        String map = "http://maps.google.com/?q=40.7128,-74.006";
        JsonObject sms = only(NotificationGateway.SMS);
        // The stored phones carry the "+1" prefix and come in contact order, followed by a further
        // number that was not typed on these screens.
        assertEquals("[\"+15552220001\",\"+15552220002\",\"+15555550100\"]", sms.get("to").toString());
        assertEquals(map, sms.get("location").getAsString());
        JsonObject mail = only(NotificationGateway.EMAIL);
        assertEquals("[\"bob@mail.example\",\"cy@mail.example\"]", mail.get("to").toString());
        assertEquals(map, mail.get("location").getAsString());
        assertEquals("Emergency Alert !", mail.get("subject").getAsString());

        // A tap on the root layout after sending opens home.
        alert.findViewById(R.id.rootLyt).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    /** The recipient lists skip blank contacts; with none stored the e-mail has no recipients and the gateway refuses it. */
    @Test
    public void recipientListsSkipBlankContacts() throws Exception {
        ImpactAlertActivity alert = Robolectric.buildActivity(ImpactAlertActivity.class).setup().get();
        // Cancelling first stops the countdown from sending anything on its own, so only the
        // direct calls below produce messages.
        alert.findViewById(R.id.cancelBtn).performClick();
        alert.sendMail("L0");
        alert.sendSms("L0");
        // With no contacts stored, the SMS still goes to one number and no e-mail is recorded.
        GatewayRun.idleUntil(() -> GatewayRun.messages(NotificationGateway.SMS).size() > 0, 10000);
        assertEquals("[\"+15555550100\"]", only(NotificationGateway.SMS).get("to").toString());
        assertEquals(0, GatewayRun.messages(NotificationGateway.EMAIL).size());

        // The gateway records are cleared, so only below each kind must again hold exactly one
        // message.
        NotificationGateway.clear();
        // Contact 2's phone and e-mail are blank, so both lists keep contacts 1 and 3 in their
        // stored order.
        alert.getSharedPreferences("PI_LAWIMPACT_EMERGENCY", Context.MODE_PRIVATE).edit()
                .putString(Constants.EMERGENCYPHONE1, "+15552220001").putString(Constants.EMERGENCYEMAIL1, "bob@mail.example")
                .putString(Constants.EMERGENCYPHONE2, "").putString(Constants.EMERGENCYEMAIL2, "")
                .putString(Constants.EMERGENCYPHONE3, "+15552220003").putString(Constants.EMERGENCYEMAIL3, "di@mail.example")
                .commit();
        alert.sendSms("L1");
        alert.sendMail("L1");
        GatewayRun.idleUntil(() -> GatewayRun.messages(NotificationGateway.EMAIL).size() > 0, 10000);
        assertEquals("[\"+15552220001\",\"+15552220003\",\"+15555550100\"]", only(NotificationGateway.SMS).get("to").toString());
        assertEquals("[\"bob@mail.example\",\"di@mail.example\"]", only(NotificationGateway.EMAIL).get("to").toString());
    }

    /**
     * Pairs ids with values by index, so there must be at least as many values as ids; it then
     * saves and asserts that the screen closed.
     */
    private static void fill(Activity screen, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++)
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Asserts that exactly one message of the kind was recorded and returns it, so a duplicate or
     * missing send fails here.
     */
    private static JsonObject only(String kind) {
        assertEquals(1, GatewayRun.messages(kind).size());
        return GatewayRun.messages(kind).get(0);
    }
}
