/*
 * Checks where SplashScreen sends the user on the first run and on later runs: the disclaimer,
 * then the contact form, then home, and straight to home once both are done. launch builds an
 * activity, asserts that it finished itself and returns the intent it started, so each screen is
 * opened from the intent the previous one produced. Progress is kept in the
 * PI_LAWIMPACT_DISCLAIMER and PI_LAWIMPACT preference files, so the steps only pass in this order
 * within one test.
 */
package drive.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import drive.pi.impactdetect.disclaimer.DisclaimerActivity;
import drive.pi.impactdetect.mycontact.MyContactActivity;
import drive.pi.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** J1: disclaimer first, "I agree" leads to my contact and then home; later launches go home. */
    @Test
    public void firstRunThenLaterLaunch() {
        Intent disclaimer = launch(SplashScreen.class, null);
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        // The disclaimer is built from this same intent, so it receives NAVIGATETOHOMEEXTRA set to
        // true.
        assertTrue(disclaimer.getBooleanExtra(Constants.NAVIGATETOHOMEEXTRA, false));

        Activity agree = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get();
        agree.findViewById(R.id.iagreeBtn).performClick();
        Context context = RuntimeEnvironment.getApplication();
        // The getter defaults to true, so this passes only if agreeing actually stored false.
        assertFalse(context.getSharedPreferences("PI_LAWIMPACT_DISCLAIMER", Context.MODE_PRIVATE)
                .getBoolean(Constants.SHOWDISCLAIMER, true));
        Intent contact = shadowOf(agree).getNextStartedActivity();
        assertEquals(MyContactActivity.class.getName(), contact.getComponent().getClassName());
        assertTrue(contact.getBooleanExtra(Constants.FROMSPLASH, false));

        Activity myContact = Robolectric.buildActivity(MyContactActivity.class, contact).setup().get();
        // A save with every field blank only shows a toast and starts nothing.
        myContact.findViewById(R.id.saveBtn).performClick();
        assertEquals("Fields cannot be Blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) myContact.findViewById(R.id.nameEdit)).setText("Ann Lee");
        ((EditText) myContact.findViewById(R.id.phoneEdit)).setText("5551234567");
        ((EditText) myContact.findViewById(R.id.emailEdit)).setText("ann@mail.example");
        myContact.findViewById(R.id.saveBtn).performClick();
        // The ten typed digits are stored with a "+1" prefix.
        assertEquals("+15551234567", context.getSharedPreferences("PI_LAWIMPACT", Context.MODE_PRIVATE)
                .getString(Constants.MYPHONE, ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(myContact).getNextStartedActivity().getComponent().getClassName());

        // With the stored state in place, a second splash run starts HomeActivity directly.
        assertEquals(HomeActivity.class.getName(), launch(SplashScreen.class, null).getComponent().getClassName());
    }

    private Intent launch(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each launched screen hands over and closes, so finishing is asserted before its started
        // intent is read.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
