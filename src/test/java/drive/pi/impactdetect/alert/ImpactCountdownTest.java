/*
 * Checks the impact countdown end to end under Robolectric. Two preference files supply the sender
 * address and the emergency phone and e-mail. Two ImpactDialog instances and an ImpactAlert dialog
 * then start counting on one host activity, and one ImpactDialog is cancelled at once. The test
 * waits on GatewayRun until two SMS and two e-mail posts are recorded, then checks their
 * recipients, sender, subject and location links.
 */
package drive.pi.impactdetect.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import drive.pi.GatewayRun;
import drive.pi.util.Constants;
import standin.NotificationGateway;

@RunWith(RobolectricTestRunner.class)
public class ImpactCountdownTest {

    /** J8: ImpactDialog and ImpactAlert.showDialog each count down 15 s and then post the SMS and the e-mail; a dismissed one posts nothing. */
    @Test
    public void dialogsPostBothMessagesAfterCountdown() throws Exception {
        // Reset first, before any dialog runs, so the size checks below count only the posts this
        // test causes.
        GatewayRun.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("PI_LAWIMPACT", Context.MODE_PRIVATE).edit()
                .putString(Constants.MYEMAIL, "ann@mail.example").commit();
        host.getSharedPreferences("PI_LAWIMPACT_EMERGENCY", Context.MODE_PRIVATE).edit()
                .putString(Constants.EMERGENCYPHONE1, "+15552220001").putString(Constants.EMERGENCYEMAIL1, "bob@mail.example").commit();
        // Taken before any dialog is shown, so the elapsed-time check later covers a whole
        // countdown.
        long start = System.currentTimeMillis();
        ImpactDialog counting = new ImpactDialog();
        counting.show(host.getFragmentManager(), "impact");
        ImpactDialog dismissed = new ImpactDialog();
        dismissed.show(host.getFragmentManager(), "dismissed");
        new ImpactAlert().showDialog(host, "http://maps.google.com/?q=40.7128,-74.006");
        // Runs the queued fragment transactions so both ImpactDialog instances have live dialogs
        // before getDialog is called on them.
        host.getFragmentManager().executePendingTransactions();
        dismissed.getDialog().cancel(); // back: that countdown ends and sends nothing
        TextView message = (TextView) counting.getDialog().findViewById(android.R.id.message);
        // Waits up to 3 s for the first tick to put a digit into the message; by then one second
        // of the 15 has passed, so the text reads 14.
        GatewayRun.idleUntil(() -> message.getText().toString().matches(".*\\d.*"), 3000);
        assertEquals("Sending Emergency Help Message in 14 seconds", message.getText().toString());

        GatewayRun.idleUntil(() -> GatewayRun.messages(NotificationGateway.SMS).size() == 2
                && GatewayRun.messages(NotificationGateway.EMAIL).size() == 2, 30000);
        assertTrue(System.currentTimeMillis() - start >= 15000);
        // Idles 1.5 s more with a condition that never holds, so a late third post, such as one
        // from the cancelled dialog, would show in the counts below.
        GatewayRun.idleUntil(() -> false, 1500);
        List<JsonObject> sms = GatewayRun.messages(NotificationGateway.SMS);
        List<JsonObject> mail = GatewayRun.messages(NotificationGateway.EMAIL);
        // Exactly two of each kind. Below, a TreeSet sorts the two location strings, and "http:"
        // sorts before "https" because ':' precedes 's', so the expected text holds whatever order
        // the posts arrive in.
        assertEquals(2, sms.size());
        assertEquals(2, mail.size());
        // Both posts of each kind share recipient, sender and subject, since both countdowns read
        // the same two preference files.
        for (int i = 0; i < 2; i++) {
            assertEquals("[\"+15552220001\"]", sms.get(i).get("to").toString());
            assertEquals("[\"bob@mail.example\"]", mail.get(i).get("to").toString());
            assertEquals("ann@mail.example", mail.get(i).get("from").getAsString());
            assertEquals("Help. I am involved in a car crash", mail.get(i).get("subject").getAsString());
        }
        // ImpactDialog's fixed link and the URL given to ImpactAlert, in either order
        assertEquals("[http://maps.google.com/?q=40.7128,-74.006, https://maps.example/location]",
                new TreeSet<>(Arrays.asList(sms.get(0).get("location").getAsString(), sms.get(1).get("location").getAsString())).toString());
    }
}
