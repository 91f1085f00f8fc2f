/*
 * Tests the documents screen against the Drive server run by the DriveStandIn rule. Each test
 * signs in, opens the screen from row 6 of the home list and waits for the "My Expenses" folder
 * the first visit creates. The first test uploads files through the picker, checks the listing
 * order, a download into Sample.png followed by a view intent, and a nested folder fragment with
 * its own upload. The second test shows an uploaded image in ImageViewerFrag. Uploads are
 * confirmed through the rule's storedNames before the list is refreshed and read.
 */
package drive.pi.mydata.mydocuments;

import static drive.pi.DriveStandIn.pick;
import static drive.pi.DriveStandIn.rows;
import static drive.pi.DriveStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import drive.pi.DriveStandIn;
import drive.pi.HomeActivity;
import specter.pi.law.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {
    /**
     * As a JUnit rule it wraps each test, and the tests read what reached Drive through its
     * storedNames.
     */
    @Rule
    public DriveStandIn drive = new DriveStandIn();

    /**
     * J19: the first visit creates "My Expenses"; picked files are uploaded; the root lists folders
     * first, then by type; a file downloads to Sample.<ext> and opens in a viewer; a folder opens
     * and lists the file uploaded into it.
     */
    @Test
    public void documentsOnDrive() throws Exception {
        HomeActivity home = openMyDocuments();
        MyDocumentsFragment documents = (MyDocumentsFragment) home.getSupportFragmentManager().getFragments().get(0);
        byte[] png = png(3, 2);
        documents.getView().findViewById(R.id.uploadFileBtn).performClick();
        pick(home, "Alpha.png", png);
        // Waiting for the count to go from 1 to 2 before the next press keeps the two uploads from
        // overlapping.
        waitFor(() -> drive.storedNames().size() == 2);
        documents.getView().findViewById(R.id.uploadFileBtn).performClick();
        pick(home, "Zeta.pdf", "%PDF-1.4".getBytes("UTF-8"));
        waitFor(() -> drive.storedNames().size() == 3);
        ListView list = (ListView) documents.getView().findViewById(R.id.driveLV);
        documents.getView().findViewById(R.id.refreshBtn).performClick();
        // The folder comes first, then Zeta.pdf ahead of Alpha.png, so files are not ordered by
        // name.
        waitFor(() -> Arrays.asList("My Expenses", "Zeta.pdf", "Alpha.png").equals(rows(list)));

        // Row 2 is Alpha.png; its bytes land in Sample.png, named with the file's extension, and a
        // view intent for that file with type image/png follows.
        list.performItemClick(null, 2, 0);
        File sample = new File(Environment.getExternalStorageDirectory(), "Sample.png");
        waitFor(sample::exists);
        assertArrayEquals(png, Files.readAllBytes(sample.toPath()));
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(sample), viewer.getData());
        assertEquals("image/png", viewer.getType());

        // Row 0 is the folder. It opens as a child fragment of the documents fragment, whose own
        // list starts empty and receives the next upload.
        list.performItemClick(null, 0, 0);
        waitFor(() -> documents.getChildFragmentManager().getFragments().size() == 1);
        MyDocumentsFragment folder = (MyDocumentsFragment) documents.getChildFragmentManager().getFragments().get(0);
        ListView folderList = (ListView) folder.getView().findViewById(R.id.driveLV);
        waitFor(() -> Collections.emptyList().equals(rows(folderList)));
        folder.getView().findViewById(R.id.uploadFileBtn).performClick();
        pick(home, "expenses.csv", "Name,Cost($)\nLunch,12.5\n".getBytes("UTF-8"));
        waitFor(() -> Collections.singletonList("expenses.csv").equals(rows(folderList)));
        // Every upload stays on Drive. The names come back in plain string order, capitals before
        // lower case, so "expenses.csv" is last.
        assertEquals(Arrays.asList("Alpha.png", "My Expenses", "Zeta.pdf", "expenses.csv"), drive.storedNames());
    }

    /** J20: ImageViewerFrag downloads the Drive image and shows it. */
    @Test
    public void imageViewerShowsDriveImage() throws Exception {
        HomeActivity home = openMyDocuments();
        MyDocumentsFragment documents = (MyDocumentsFragment) home.getSupportFragmentManager().getFragments().get(0);
        documents.getView().findViewById(R.id.uploadFileBtn).performClick();
        pick(home, "crash.png", png(5, 4));
        waitFor(() -> drive.storedNames().size() == 2);
        documents.getView().findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> rows((ListView) documents.getView().findViewById(R.id.driveLV)).size() == 2);

        // After the refresh, index 0 of mFilesList is the folder and index 1 the image, matching
        // the list order. A second viewer made for index 0 and never shown must not change what
        // the first displays, and the 5 by 4 size proves it still shows crash.png.
        ImageViewerFrag viewer = ImageViewerFrag.newInstance(documents.mFilesList.get(1));
        ImageViewerFrag.newInstance(documents.mFilesList.get(0)); // a later viewer, of another file
        home.addFragment(viewer);
        // The viewer becomes the activity's second fragment, after the documents fragment.
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        ImageView image = (ImageView) home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(5, shown.getWidth());
        assertEquals(4, shown.getHeight());
    }

    /**
     * Encodes a width by height RGB image as PNG with its top-left pixel red, so a test can check
     * that a decoded image has these dimensions.
     */
    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Signed in, taps the home list's "My Documents" row; the first visit creates "My Expenses". */
    private HomeActivity openMyDocuments() throws Exception {
        // Signs in before the activity is built, so its Drive calls carry the account.
        DriveStandIn.signIn("ann@gmail.example");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.homeList)).performItemClick(null, 6, 0);
        // Blocks until the folder made on the first visit is the only stored name, so the callers'
        // counts start at one.
        waitFor(() -> drive.storedNames().equals(Collections.singletonList("My Expenses")));
        return home;
    }
}
