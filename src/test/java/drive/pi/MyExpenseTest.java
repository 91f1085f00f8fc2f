/*
 * Exercises the expense screen against the CSV file at PI/Expense/expenses.csv on external
 * storage, reading the file back with OpenCSV after each save or delete. The first test covers
 * validation, adding with a camera receipt, editing with a gallery receipt, adding a second entry
 * and deleting the first, and after each step checks the file, the list rows and the total. The
 * second test seeds a file that contains a repeated header line, and shows that rows are matched
 * by their line in the file: edits and deletes touch the right line while the extra header stays.
 * Private helpers wrap the photo dialog, the total label and the CSV reads.
 */
package drive.pi;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static drive.pi.MyDataSteps.click;
import static drive.pi.MyDataSteps.external;
import static drive.pi.MyDataSteps.openMyData;
import static drive.pi.MyDataSteps.rowText;
import static drive.pi.MyDataSteps.tapRow;
import static drive.pi.MyDataSteps.type;
import static drive.pi.MyDataSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.opencsv.CSVReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class MyExpenseTest {

    /** J17: a blank title is refused; add with a camera receipt, edit with a gallery receipt, add another, delete the first; total follows. */
    @Test
    public void addEditDeleteExpenses() throws Exception {
        HomeActivity home = openMyData(CAMERA, READ_EXTERNAL_STORAGE);
        tapRow((ListView) view(home, R.id.homeList), 2);
        // The total is shown as a double, so an empty file reads 0.0.
        assertEquals(": $0.0", total(home));

        click(home, R.id.addNewBtn);
        // A title of only spaces counts as blank, so the title is trimmed before the check.
        type(home, R.id.titleEditText, "  ");
        type(home, R.id.costEditText, "12.5");
        click(home, R.id.saveBtn);
        assertEquals("Fields cannot be blank.", ShadowToast.getTextOfLatestToast());
        // A refused save writes no file at all.
        assertFalse(csvFile().exists());
        type(home, R.id.titleEditText, "Taxi");
        ShadowActivity.IntentForResult camera = photo(home, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(23, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result is played by writing a 1280-pixel-wide JPEG at the requested output
        // path.
        ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        MyDataSteps.idle();
        // The receipt preview of the 1280-wide image is 320 wide, one quarter.
        assertEquals(320, ((BitmapDrawable) ((ImageView) view(home, R.id.receiptImage)).getDrawable()).getBitmap().getWidth());
        click(home, R.id.saveBtn);

        List<String[]> csv = csv();
        // One header line plus one data line.
        assertEquals(2, csv.size());
        assertEquals("Name|Cost($)|Date and Time|Name of Receipt Image", String.join("|", csv.get(0)));
        assertEquals("Taxi|12.5", csv.get(1)[0] + "|" + csv.get(1)[1]);
        // The receipt name is the title, an underscore, five word characters, an underscore, six
        // digits, then the image's extension.
        assertTrue(csv.get(1)[3], csv.get(1)[3].matches("Taxi_\\w{5}_\\d{6}\\.jpg"));
        ListView list = (ListView) view(home, R.id.expenseLV);
        assertEquals("Taxi: $12.5", rowText(list, 0, R.id.textView));
        // The list shows the date and time exactly as stored in the CSV's third column.
        assertEquals(csv.get(1)[2], rowText(list, 0, R.id.textView1));
        assertEquals(": $12.5", total(home));

        // Tapping a row loads it into the form for editing.
        tapRow(list, 0);
        assertEquals("Taxi", ((TextView) view(home, R.id.titleEditText)).getText().toString());
        type(home, R.id.costEditText, "20");
        ShadowActivity.IntentForResult gallery = photo(home, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(2, gallery.requestCode);
        File picked = external("DCIM/receipt.png");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The gallery pick is played by a PNG file whose URI comes back as the result data.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        MyDataSteps.idle();
        click(home, R.id.saveBtn);
        csv = csv();
        // The edit replaces the line rather than appending one, so the file still has two lines.
        assertEquals(2, csv.size());
        assertEquals("Taxi|20", csv.get(1)[0] + "|" + csv.get(1)[1]);
        // The new receipt name takes the .png extension of the picked file.
        assertTrue(csv.get(1)[3], csv.get(1)[3].matches("Taxi_\\w{5}_\\d{6}\\.png"));

        click(home, R.id.addNewBtn);
        type(home, R.id.titleEditText, "Pharmacy");
        type(home, R.id.costEditText, "7.25");
        click(home, R.id.saveBtn);
        // 12.5 edited to 20, plus 7.25, gives 27.25.
        assertEquals(": $27.25", total(home));
        tapRow((ListView) view(home, R.id.expenseLV), 0);
        click(home, R.id.deleteBtn);
        csv = csv();
        assertEquals(2, csv.size());
        // Deleting list row 0 leaves Pharmacy. It has no receipt, so its fourth column is empty.
        assertEquals("Pharmacy|7.25|", csv.get(1)[0] + "|" + csv.get(1)[1] + "|" + csv.get(1)[3]);
        assertEquals(1, ((ListView) view(home, R.id.expenseLV)).getCount());
        assertEquals(": $7.25", total(home));
    }

    /** Rows are found by their line in the file: a repeated header line is left out of the list but keeps its place on edit and delete. */
    @Test
    public void editAndDeleteReplaceTheRowAtItsLine() throws Exception {
        csvFile().getParentFile().mkdirs();
        // The line order is: full header, Lunch 5, a two-column repeated header, Bus 3.
        Files.write(csvFile().toPath(), ("\"Name\",\"Cost($)\",\"Date and Time\",\"Name of Receipt Image\"\n"
                + "\"Lunch\",\"5\",\"Mar 14 12:00 PM\",\"\"\n\"Name\",\"Cost($)\"\n\"Bus\",\"3\",\"Mar 14 01:00 PM\",\"\"\n").getBytes());
        HomeActivity home = openMyData(CAMERA);
        tapRow((ListView) view(home, R.id.homeList), 2);
        ListView list = (ListView) view(home, R.id.expenseLV);
        // The repeated header is not listed, so two rows show and the total is 5 + 3 = 8.0.
        assertEquals(2, list.getCount());
        assertEquals(": $8.0", total(home));

        tapRow(list, 1);
        type(home, R.id.costEditText, "4");
        click(home, R.id.saveBtn);
        // Both header lines stay in place.
        assertEquals("Name Lunch Name Bus", firstColumns());
        assertEquals("4", csv().get(3)[1]);
        assertEquals(": $9.0", total(home));

        tapRow((ListView) view(home, R.id.expenseLV), 0);
        // Deleting list row 0 removes only the Lunch line.
        click(home, R.id.deleteBtn);
        assertEquals("Name Name Bus", firstColumns());
        // The cost shows as typed, 4, while the total is printed as a double.
        assertEquals("Bus: $4", rowText((ListView) view(home, R.id.expenseLV), 0, R.id.textView));
        assertEquals(": $4.0", total(home));
    }

    /** Opens the photo choice and picks item 0 (camera) or 1 (gallery); returns the intent started for a result. */
    private static ShadowActivity.IntentForResult photo(HomeActivity home, int item) {
        // The choice dialog lists the camera as item 0 and the gallery as item 1.
        click(home, R.id.takePhotoBtn);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
        // peek leaves the intent in the shadow's queue, unlike getNextStartedActivityForResult.
        return shadowOf(home).peekNextStartedActivityForResult();
    }

    private static String total(HomeActivity home) {
        return ((TextView) view(home, R.id.TotalTV)).getText().toString();
    }

    private static File csvFile() {
        return external("PI/Expense/expenses.csv");
    }

    private static List<String[]> csv() throws Exception {
        // readAll parses the quoted fields, so values come back without the quotes the file
        // stores.
        return new CSVReader(new FileReader(csvFile())).readAll();
    }

    private static String firstColumns() throws Exception {
        // Joins column 0 of every line, header lines included, with single spaces.
        String names = "";
        for (String[] row : csv()) {
            names += " " + row[0];
        }
        return names.trim();
    }
}
