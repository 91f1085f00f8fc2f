/*
 * Drives the sign-in button on the screen opened by row 5 of the home list. Without the
 * GET_ACCOUNTS permission a press only shows a toast. With it, each press starts an account
 * picker: a cancelled pick leaves the user signed out, an accepted pick signs in and relabels the
 * button, and the next press signs out.
 */
package drive.pi.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import drive.pi.HomeActivity;
import drive.pi.util.Constants;
import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** J14: the sign-in button picks an account from AccountManager and becomes sign-out; sign-out forgets it. */
    @Test
    public void signInAndOutChangesButton() {
        Context app = RuntimeEnvironment.getApplication();
        // The account is added to the shadow AccountManager before HomeActivity is built, so the
        // accepted result below can name an account that exists there.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.example", "com.google"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.homeList)).performItemClick(null, 5, 0);
        // Idles the main looper so the screen opened by the list tap is attached before its button
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button button = (Button) home.findViewById(R.id.signinBtn);
        assertEquals("Sign In", button.getText().toString());

        button.performClick();
        // No permission yet, so the press posts the permission toast and starts no picker.
        assertEquals(Constants.PERMESSION_ERROR_MSG, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        button.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // A cancelled result with no data must leave the user signed out and the label unchanged.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(home.isSignedIn());
        assertEquals("Sign In", button.getText().toString());

        button.performClick();
        picker = shadowOf(home).getNextStartedActivity();
        Account chosen = AccountManager.get(app).getAccountsByType("com.google")[0];
        // The accepted result carries the account's name and type under the AccountManager extra
        // keys.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, chosen.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, chosen.type));
        assertEquals("ann@gmail.example", home.getAccountName());
        assertEquals("Sign Out", button.getText().toString());

        button.performClick();
        assertFalse(home.isSignedIn());
        assertEquals("Sign In", button.getText().toString());
        // After sign-out the PREF_CREATE_FOLDER flag reads true; the false default passed here
        // makes a missing key fail the check.
        assertTrue(app.getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE).getBoolean(Constants.PREF_CREATE_FOLDER, false));
    }
}
