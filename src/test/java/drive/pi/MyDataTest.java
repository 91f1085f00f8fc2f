/*
 * Walks the My Data section from the home list through its three rows. Each row first requests the
 * one runtime permission it lacks and opens its screen only once that permission is granted. The
 * test grants permissions on the application's shadow between taps, so it controls which request
 * fires. It then writes CSV files to external storage and checks that the e-mail button attaches
 * only the files that exist. Last, it saves the activity state, clears a static label array and
 * rebuilds the activity from the bundle to check that the list still fills.
 */
package drive.pi;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static drive.pi.MyDataSteps.click;
import static drive.pi.MyDataSteps.external;
import static drive.pi.MyDataSteps.openMyData;
import static drive.pi.MyDataSteps.tapRow;
import static drive.pi.MyDataSteps.top;
import static drive.pi.MyDataSteps.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drive.pi.mydata.MyDataFragment;
import drive.pi.mydata.myPainJournal.MyPainJournalListFrag;
import drive.pi.mydata.myexpense.MyExpenseMain;
import drive.pi.mydata.mytasks.MyTasksListFragment;
import specter.pi.law.R;
import standin.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

    /** J14: each row asks for its missing permission first, then opens its screen; e-mail attaches the CSVs that exist. */
    @Test
    public void rowsOpenAfterPermissionsAndMailCarriesCsvFiles() throws Exception {
        // Registers the test calendar provider under the calendar authority, so calendar queries
        // from these screens have a provider to reach.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // No permissions are granted, so each row begins with a request.
        HomeActivity home = openMyData();
        Fragment myData = top(home);
        assertTrue(myData instanceof MyDataFragment);
        ListView rows = (ListView) view(home, R.id.homeList);
        assertEquals(3, rows.getCount());

        tapRow(rows, 0);
        // Granting READ_CALENDAR before row 1 leaves WRITE_CALENDAR as the only permission row 1
        // requests.
        assertArrayEquals(new String[]{READ_CALENDAR}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR);
        tapRow(rows, 1);
        assertArrayEquals(new String[]{WRITE_CALENDAR}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        tapRow(rows, 2);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // While requests are pending, no screen is pushed and My Data stays on top.
        assertSame(myData, top(home));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_CALENDAR, CAMERA);
        Class<?>[] screens = {MyPainJournalListFrag.class, MyTasksListFragment.class, MyExpenseMain.class};
        for (int i = 0; i < 3; i++) {
            tapRow(rows, i);
            // The order of the screens array maps positions to screens: 0 pain journal, 1 tasks, 2
            // expenses.
            assertEquals(screens[i], top(home).getClass());
            // Each screen goes on the back stack, so back returns to the same MyDataFragment
            // instance.
            home.onBackPressed();
            assertSame(myData, top(home));
        }

        File expenses = external("PI/Expense/expenses.csv");
        expenses.getParentFile().mkdirs();
        // At first only the expense CSV exists, so the mail carries one attachment.
        Files.write(expenses.toPath(), "\"Name\",\"Cost($)\"\n\"Taxi\",\"12\"\n".getBytes());
        click(home, R.id.emailBtn);
        assertArrayEquals(new Uri[]{Uri.fromFile(expenses)}, attachments(home));
        File journal = external("PainJournal.csv");
        Files.write(journal.toPath(), "\"Journal Date & Time\"\n".getBytes());
        click(home, R.id.emailBtn);
        // Once the journal exists, both files are attached, expenses first.
        assertArrayEquals(new Uri[]{Uri.fromFile(expenses), Uri.fromFile(journal)}, attachments(home));

        Bundle state = new Bundle(); // the process is killed in the background, the system restores the screen
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        // Nulling the static mHomeArr reproduces a fresh process in which statics are gone. To
        // still show three rows, the restored activity must rebuild its labels instead of reusing
        // the field.
        Field labels = MyDataFragment.class.getDeclaredField("mHomeArr");
        labels.setAccessible(true);
        labels.set(null, null);
        assertEquals(3, ((ListView) view(Robolectric.buildActivity(HomeActivity.class).setup(state).get(), R.id.homeList)).getCount());
    }

    private Uri[] attachments(HomeActivity home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail intent sits inside the chooser under EXTRA_INTENT, so its extras are read from
        // there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"contact@lawfirm.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The attachments come back in the order of the EXTRA_STREAM list, which is the order the
        // asserts compare.
        return mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toArray(new Uri[0]);
    }
}
