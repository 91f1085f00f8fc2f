/*
 * Tests the expenses screen's refresh against the Drive server of the DriveStandIn rule, starting
 * from a local expenses.csv with one Taxi row. With a "My Expenses" folder that holds a Drive copy
 * and its receipt image, refresh replaces the local file with the Drive copy, and later Delete and
 * Save write the local file back to Drive. Without the folder, refresh shows no rows and leaves
 * the local file as written. Helpers build the signed-in activity, open the screen through two
 * list taps and upload into the folder whose ID HomeActivity keeps in a static field.
 */
package drive.pi.mydata.myexpense;

import static drive.pi.DriveStandIn.rows;
import static drive.pi.DriveStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drive.pi.DriveStandIn;
import drive.pi.HomeActivity;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.Constants;
import specter.pi.law.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExpenseRefreshTest {
    /**
     * Header plus one row. openExpenses asserts its "Taxi: $20.0" row, and the second test expects
     * the file to still hold exactly these bytes.
     */
    private static final String LOCAL = "Name,Cost($),Date and Time,Name of Receipt Image\nTaxi,20.0,Mar 01 09:00 AM,\n";

    @Rule
    public DriveStandIn drive = new DriveStandIn();

    /** J17 refresh: the Drive copy of expenses.csv in "My Expenses" replaces the local file; the list shows its rows and total, an edit its receipt; Delete and Save reach Drive. */
    @Test
    public void refreshReplacesLocalCsvWithDriveCopy() throws Exception {
        // Drive is filled before the expenses screen registers for Drive results.
        HomeActivity home = startHome();
        FileData folder = new FileData();
        folder.mFileName = Constants.MYEXPENSE;
        home.createFile(folder, DriveOperationType.CREATE_FOLDER);
        waitFor(() -> drive.storedNames().size() == 1);
        // Cleared first, so the wait below passes only once populateDriveFolderIDs has set the ID
        // of the folder just created; upload reads this field as its parent.
        HomeActivity.MYEXPENSEFOLDERID = null;
        home.populateDriveFolderIDs();
        waitFor(() -> HomeActivity.MYEXPENSEFOLDERID != null);
        File copy = new File(Environment.getExternalStorageDirectory(), "upload/expenses.csv");
        copy.getParentFile().mkdirs();
        // The first name holds a comma, so it is quoted, and the refreshed list must show it whole
        // as "Lunch, downtown", not split at the comma.
        Files.write(copy.toPath(), ("Name,Cost($),Date and Time,Name of Receipt Image\n"
                + "\"Lunch, downtown\",12.5,Mar 02 12:30 PM,Lunch.jpg\nParking,8,Mar 02 01:00 PM,\n").getBytes(StandardCharsets.UTF_8));
        upload(home, copy);
        waitFor(() -> drive.storedNames().size() == 2);
        File receipt = new File(copy.getParentFile(), "Lunch.jpg");
        // The image's name matches the Lunch row's receipt field, and editing that row later shows
        // an image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", receipt);
        upload(home, receipt);
        waitFor(() -> drive.storedNames().size() == 3);

        openExpenses(home);
        home.findViewById(R.id.refreshBtn).performClick();
        ListView list = (ListView) home.findViewById(R.id.expenseLV);
        // The total is 12.5 + 8 = 20.5, shown as ": $20.5".
        waitFor(() -> Arrays.asList("Lunch, downtown: $12.5", "Parking: $8").equals(rows(list)));
        assertEquals(": $20.5", ((TextView) home.findViewById(R.id.TotalTV)).getText().toString());
        // The local file is rewritten from the Drive copy with every field quoted, including
        // Parking's empty receipt field as "".
        assertEquals("\"Name\",\"Cost($)\",\"Date and Time\",\"Name of Receipt Image\"\n\"Lunch, downtown\",\"12.5\",\"Mar 02 12:30 PM\",\"Lunch.jpg\"\n"
                + "\"Parking\",\"8\",\"Mar 02 01:00 PM\",\"\"\n", new String(Files.readAllBytes(localCsv().toPath()), StandardCharsets.UTF_8));
        assertTrue(HomeActivity.mExpenseFiles.stream().anyMatch(file -> file.getName().equals(Constants.CSVFILENAME)));

        list.performItemClick(null, 0, 0); // the edit shows the row's receipt from Drive
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ((ImageView) home.findViewById(R.id.receiptImage)).getDrawable() != null);

        // Delete and Save upload the local file over the Drive copy, a delete takes the row's receipt along, each goes back once
        home.findViewById(R.id.deleteBtn).performClick();
        // After Delete, Lunch.jpg is gone from Drive along with its row. expenses.csv is still a
        // single entry, so the upload replaced the Drive copy instead of adding another.
        waitFor(() -> Arrays.asList("My Expenses", "expenses.csv").equals(drive.storedNames())
                && Arrays.asList("Parking: $8").equals(rows((ListView) home.findViewById(R.id.expenseLV))));
        ((ListView) home.findViewById(R.id.expenseLV)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) home.findViewById(R.id.costEditText)).setText("9");
        home.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> Arrays.asList("Parking: $9").equals(rows((ListView) home.findViewById(R.id.expenseLV))));
        // With the local file deleted, the next refresh can rebuild it only from Drive, so the
        // Parking $9 row proves Save reached Drive.
        localCsv().delete();
        home.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> localCsv().exists());
        assertEquals(Arrays.asList("Parking: $9"), rows((ListView) home.findViewById(R.id.expenseLV)));
        assertEquals(Arrays.asList("My Expenses", "expenses.csv"), drive.storedNames());
    }

    /** A refresh whose download fails (no "My Expenses" on Drive) reaches the screen as no data: an empty list, the local file kept. */
    @Test
    public void refreshWithoutDriveCopyKeepsLocalFile() throws Exception {
        HomeActivity home = openExpenses(startHome());
        home.findViewById(R.id.refreshBtn).performClick();
        // No folder exists, so the download fails; the list empties while the file keeps the LOCAL
        // bytes.
        waitFor(() -> Collections.emptyList().equals(rows((ListView) home.findViewById(R.id.expenseLV))));
        assertEquals(LOCAL, new String(Files.readAllBytes(localCsv().toPath()), StandardCharsets.UTF_8));
    }

    /** Uploads the file under its own name into "My Expenses". */
    private static void upload(HomeActivity home, File file) {
        FileData data = new FileData();
        data.mFilePath = file.getPath();
        data.mFileName = file.getName();
        // Both MIME fields get the same getMimeType value. The parent is the folder ID, so
        // MYEXPENSEFOLDERID must be set before this is called.
        data.mMimeType2 = data.mMimeType = home.getMimeType(data.mFilePath, null);
        data.mParentId = HomeActivity.MYEXPENSEFOLDERID;
        home.uploadFile(data, DriveOperationType.UPLOAD_TO_DRIVE);
    }

    /** Signed in, with a local expenses.csv holding one row. */
    private static HomeActivity startHome() throws Exception {
        DriveStandIn.signIn("ann@gmail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        localCsv().getParentFile().mkdirs();
        // Written before HomeActivity is built, so the screen finds the one-row file when it
        // opens.
        Files.write(localCsv().toPath(), LOCAL.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens My Data, then its expenses row. */
    private static HomeActivity openExpenses(HomeActivity home) {
        ((ListView) home.findViewById(R.id.homeList)).performItemClick(null, 5, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.homeList)).performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Taxi: $20.0"), rows((ListView) home.findViewById(R.id.expenseLV)));
        return home;
    }

    private static File localCsv() {
        // The path is joined by string concatenation, not File(parent, child), so any separators
        // come only from the two constants.
        return new File(Environment.getExternalStorageDirectory() + Constants.LOCALEXPENSEFOLDER + Constants.CSVFILENAME);
    }
}
