/*
 * Robolectric tests that drive the accident tool through its screens. `openFromHome` taps a home
 * row and builds `AccidentToolActivity` from the intent that tap produced. `takePhoto` and the
 * video steps play the camera app by writing files at the requested paths. The report text built
 * in steps 2 and 3 is checked against the e-mail intent and against a copy reloaded through
 * `AppUtil`. `AccidentToolData` is a singleton shared by the activity and the tests, so tests
 * reset it with `setInstance(null)`. `idle()` must follow any click that commits a fragment or
 * posts work, or the next `findViewById` sees the old screen.
 */
package drive.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drive.pi.accidenttool.ListFragment;
import drive.pi.model.AccidentImageData;
import drive.pi.model.AccidentToolData;
import drive.pi.model.DriverInfo;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class AccidentToolTest {

    /** J13: a new report from home (photos, a video, location, report, e-mail), then the saved report. */
    @Test
    public void newReportThenSavedReport() throws Exception {
        // Seeds stale data into the singleton; the empty address field asserted in step 2 shows
        // that opening a new report does not reuse it.
        AccidentToolData.getInstance().mLocationInfo.mAddress = "left from before";
        // Home row 1 starts a new report; row 2, used further down, opens the saved one.
        AccidentToolActivity tool = openFromHome(1);
        ListView rows = tool.findViewById(R.id.homeList);
        assertEquals("Take Photo", rowText(rows, 0));
        File first = takePhoto(tool, rows);
        // Waits for the clock's second to change before the second photo, so the two names differ
        // and the second file doesn't overwrite the first. For example, a first photo at 10:15:07
        // makes the loop sleep until 10:15:08.
        String stamp = new SimpleDateFormat("MMddyyyy_HHmmss").format(new Date());
        while (stamp.equals(new SimpleDateFormat("MMddyyyy_HHmmss").format(new Date()))) {
            Thread.sleep(20); // photos are named by the second
        }
        File second = takePhoto(tool, rows);
        // Photos are written under the `PI/AccidentPhotos` folder.
        assertTrue(first.getParent().endsWith("PI/AccidentPhotos"));

        // Row 1 of the new-report list opens a `ListFragment` in `homeContainer`.
        rows.performItemClick(null, 1, 0); // View Photos
        idle();
        assertTrue(tool.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof ListFragment);
        ListView photos = tool.findViewById(R.id.listView);
        // Compared as sets because the list's row order is not fixed by this test.
        assertEquals(new HashSet<>(Arrays.asList(first.getName(), second.getName())),
                new HashSet<>(Arrays.asList(rowName(photos, 0), rowName(photos, 1))));
        // Back pops the list fragment and leaves the container empty, so the home rows are usable
        // again.
        tool.onBackPressed();
        idle();
        assertNull(tool.getSupportFragmentManager().findFragmentById(R.id.homeContainer));
        rows.performItemClick(null, 2, 0); // Record Video: the camera app writes where it is asked
        // The path comes from the `EXTRA_OUTPUT` Uri; writing a one-byte file there makes a video
        // exist for View Videos to list.
        File video = new File(((Uri) shadowOf(tool).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(video.toPath(), new byte[]{0});
        rows.performItemClick(null, 3, 0); // View Videos
        idle();
        ((ListView) tool.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Tapping a video row starts a viewer whose data is that file's Uri.
        assertEquals(Uri.fromFile(video), shadowOf(tool).getNextStartedActivity().getData());
        tool.onBackPressed();
        idle();

        tool.findViewById(R.id.goToStep2Btn).performClick();
        idle();
        TextView address = tool.findViewById(R.id.addressET);
        // Empty despite the seeded address, since this report is new.
        assertEquals("", address.getText().toString());
        address.setText("12 Main St");
        // Two conditions are ticked; the report lists them space-separated in the order Dry then
        // Icy.
        tool.findViewById(R.id.dryCB).performClick();
        tool.findViewById(R.id.icyCB).performClick();
        // Date and time are prefilled; they are kept to compare with the report and with the
        // reloaded copy.
        String date = ((TextView) tool.findViewById(R.id.accidentDate)).getText().toString();
        String time = ((TextView) tool.findViewById(R.id.accidentTime)).getText().toString();
        assertFalse(date.isEmpty());
        tool.findViewById(R.id.goToStep3).performClick();
        idle();
        String report = ((TextView) tool.findViewById(R.id.reportTV)).getText().toString();
        // Date, time and address must appear as consecutive lines in this order.
        assertTrue(report, report.contains("Date: " + date + "\nTime: " + time + "\nAddress: 12 Main St\n"));
        assertTrue(report, report.contains("Road Conditions: Dry Icy\n"));

        tool.findViewById(R.id.sendReportBtn).performClick();
        // Sending opens a chooser; the actual mail intent is wrapped in its `EXTRA_INTENT`.
        Intent mail = shadowOf(tool).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(Arrays.asList(Constants.EMAIL_ADDRS), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(report, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Only the two photos are attached, in capture order; the video is not in the stream list.
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Clearing the singleton forces the saved report to be rebuilt from storage rather than
        // from memory.
        AccidentToolData.setInstance(null);
        AccidentToolActivity saved = openFromHome(2);
        rows = saved.findViewById(R.id.homeList);
        // A saved report has no Take Photo row, so its list starts at View Photos.
        assertEquals("View Photos", rowText(rows, 0));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertFalse(rowText(rows, i).equals("Take Photo"));
        }
        saved.findViewById(R.id.goToStep2Btn).performClick();
        idle();
        // The reloaded report restores step 2's fields and yields the same report text as before
        // sending.
        assertEquals(date, ((TextView) saved.findViewById(R.id.accidentDate)).getText().toString());
        assertEquals(time, ((TextView) saved.findViewById(R.id.accidentTime)).getText().toString());
        assertEquals("12 Main St", ((TextView) saved.findViewById(R.id.addressET)).getText().toString());
        assertTrue(((CheckBox) saved.findViewById(R.id.icyCB)).isChecked());
        saved.findViewById(R.id.goToStep3).performClick();
        idle();
        assertEquals(report, ((TextView) saved.findViewById(R.id.reportTV)).getText().toString());
    }

    /** The report's sections and their order, the owner line of driver 1 only, save and load. */
    @Test
    public void reportSectionsAndSavedCopy() {
        // A fresh singleton already holds one other-driver entry, which is why `get(0)` works
        // before anything is added.
        AccidentToolData.setInstance(null);
        AccidentToolData data = AccidentToolData.getInstance();
        data.mOtherDriverInfoList.get(0).mOwnerName = "Al";
        DriverInfo other = new DriverInfo();
        other.index = 2;
        other.mOwnerName = "Bo";
        other.mDriverName = "Cy";
        data.mOtherDriverInfoList.add(other);
        data.mLocationInfo.mCity = "Springfield";
        data.mLocationInfo.mWet = true;
        data.mImagesCaptured.add("/sdcard/PI/AccidentPhotos/IMG.jpg");
        String html = data.toString();
        // Each heading must appear after the previous one. `at` starts at -1, so a missing first
        // heading (`indexOf` gives -1) also fails the assertion.
        int at = -1;
        for (String section : new String[]{"Personal", "Vehicle", "Insurance", "Location", "Driver 1",
                "Driver 2", "Witness 1", "Police"}) {
            int next = html.indexOf("<br><br><B>" + section + " Information</B>");
            assertTrue(section, next > at);
            at = next;
        }
        // Only driver 1 gets an owner line; driver 2's owner "Bo" must not appear, and its driver
        // name follows the heading directly.
        assertTrue(html.contains("Owner Name: Al<br>Driver Name: "));
        assertTrue(html.contains("Driver 2 Information</B><br><br>Driver Name: Cy"));
        assertFalse(html.contains("Bo"));
        assertTrue(html.contains("City: Springfield<br>") && html.contains("Road Conditions: Wet<br>"));

        // Nothing has been saved yet in this test, so loading returns null; saving writes
        // `AccidentJson.txt` at the external storage root.
        assertNull(AppUtil.getAccidentObject());
        AppUtil.saveAccidentObject(data);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AccidentJson.txt").exists());
        AccidentToolData loaded = AppUtil.getAccidentObject();
        // The loaded copy is a new object but renders the same HTML and keeps the same image
        // paths.
        assertNotSame(data, loaded);
        assertEquals(html, loaded.toString());
        assertEquals(data.mImagesCaptured, loaded.mImagesCaptured);
    }

    /** A photo list kept over a rotation, no viewer app; step 2's typed date and Current Location after a restart. */
    @Test
    public void listAfterRotationAndLocationAfterRestart() {
        AccidentImageData photo = new AccidentImageData();
        photo.name = "IMG.jpg";
        photo.path = "/sdcard/IMG.jpg";
        ActivityController<AccidentToolActivity> tool = Robolectric.buildActivity(AccidentToolActivity.class).setup();
        // The fragment is given the photo list directly, without going through the home screen.
        tool.get().addFragment(ListFragment.newInstance(new ArrayList<>(Arrays.asList(photo))));
        idle();
        // Recreating the activity, as on a rotation, must bring back the same list contents.
        tool.recreate();
        idle();
        ListView photos = tool.get().findViewById(R.id.listView);
        assertEquals("IMG.jpg", rowName(photos, 0));
        // With activity checking on, starting an intent that no activity resolves fails, and the
        // tool answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        photos.performItemClick(null, 0, 0);
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
        tool.get().onBackPressed();
        idle();
        tool.get().findViewById(R.id.goToStep2Btn).performClick();
        idle();
        TextView date = tool.get().findViewById(R.id.accidentDate);
        date.setText("3-7-2024");
        // A stop and restart must not overwrite a date the user typed in step 2.
        tool.pause().stop().restart().start().resume();
        idle();
        assertEquals("3-7-2024", date.getText().toString());
        tool.get().findViewById(R.id.currentLocationBtn).performClick();
        // Current Location shows a dialog rather than filling the address at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Robolectric only records the started intent, so the test builds `AccidentToolActivity`
     * itself from that same intent and checks its target first.
     */
    private AccidentToolActivity openFromHome(int row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.homeList)).performItemClick(null, row, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AccidentToolActivity.class.getName(), intent.getComponent().getClassName());
        AccidentToolActivity tool = Robolectric.buildActivity(AccidentToolActivity.class, intent).setup().get();
        idle();
        return tool;
    }

    /** Plays the camera: writes a JPEG where the intent asks and answers RESULT_OK. */
    private File takePhoto(Activity tool, ListView rows) throws Exception {
        // Row 0 is Take Photo, which starts an image-capture request for a result.
        rows.performItemClick(null, 0, 0);
        Intent camera = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 8×8 JPEG rather than empty bytes, so the file holds valid image data.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the activity must rely on the output path it chose
        // itself.
        shadowOf(tool).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return photo;
    }

    /**
     * Home-list rows keep their label in `R.id.textView`; `getView` with a null convert view
     * inflates a fresh row.
     */
    private static String rowText(ListView rows, int i) {
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textView)).getText().toString();
    }

    /**
     * File-list rows keep the file name in `R.id.text` instead.
     */
    private static String rowName(ListView rows, int i) {
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Drains the main looper, running queued fragment transactions and posted callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
