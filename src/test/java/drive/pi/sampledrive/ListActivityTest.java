/*
 * Tests ListActivity against the Drive server of the DriveStandIn rule; rows read as the name, "
 * :\n " and the MIME type. The first test lists an empty root, creates a folder and uploads
 * through the menu and picker. A new activity then lists the same root and opens the folder as a
 * nested ListActivity from the started intent, where an upload appears and survives a rebuild from
 * that intent. The second test shows that a signed-out listing and a listing from a stopped server
 * both end as an empty list.
 */
package drive.pi.sampledrive;

import static drive.pi.DriveStandIn.pick;
import static drive.pi.DriveStandIn.rows;
import static drive.pi.DriveStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import drive.pi.DriveStandIn;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    @Rule
    public DriveStandIn drive = new DriveStandIn();

    /** J21: the root listing, a folder tap opening the nested list, uploads through the menu into the listed folder. */
    @Test
    public void listsRootOpensFolderAndUploads() throws Exception {
        DriveStandIn.signIn("ann@gmail.example");
        ListActivity root = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView list = (ListView) root.findViewById(R.id.listDrive);
        // The root starts empty; each later check waits until the list holds exactly the expected
        // rows.
        waitFor(() -> Collections.emptyList().equals(rows(list)));
        FileData folder = new FileData();
        folder.mFileName = "Receipts";
        root.createFile(folder, DriveOperationType.CREATE_FOLDER);
        // A folder row carries the Drive folder MIME type after its name.
        waitFor(() -> Collections.singletonList("Receipts :\n application/vnd.google-apps.folder").equals(rows(list)));
        shadowOf(root).clickMenuItem(R.id.menu_uploadfile);
        pick(root, "notes.txt", "call the insurer".getBytes("UTF-8"));
        // The upload adds notes.txt as text/plain after the folder.
        waitFor(() -> Arrays.asList("Receipts :\n application/vnd.google-apps.folder", "notes.txt :\n text/plain").equals(rows(list)));

        ListActivity again = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView againList = (ListView) again.findViewById(R.id.listDrive);
        // A fresh activity lists the same two rows, so they come from Drive and not from the first
        // activity.
        waitFor(() -> Arrays.asList("Receipts :\n application/vnd.google-apps.folder", "notes.txt :\n text/plain").equals(rows(againList)));
        againList.performItemClick(null, 1, 0);
        // Tapping a file row starts nothing; only the folder row opens a list.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        againList.performItemClick(null, 0, 0);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());

        // Built from the started intent, the nested activity lists only that folder's contents,
        // which are empty at first.
        ListActivity nested = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        ListView nestedList = (ListView) nested.findViewById(R.id.listDrive);
        waitFor(() -> Collections.emptyList().equals(rows(nestedList)));
        shadowOf(nested).clickMenuItem(R.id.menu_uploadfile);
        pick(nested, "scan.pdf", "%PDF-1.4".getBytes("UTF-8"));
        waitFor(() -> Collections.singletonList("scan.pdf :\n application/pdf").equals(rows(nestedList)));
        // A second activity from the same intent shows scan.pdf, so the intent identifies the
        // folder and the upload went into it.
        ListActivity reopened = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        waitFor(() -> Collections.singletonList("scan.pdf :\n application/pdf").equals(rows((ListView) reopened.findViewById(R.id.listDrive))));
    }

    /**
     * Drive calls carry the signed-in account, and a failed call reaches the screen as an empty
     * list: signed out the stand-in refuses the listing, and so does a stand-in that is down.
     */
    @Test
    public void failedListingShowsEmptyList() throws Exception {
        DriveStandIn.signIn("ann@gmail.example");
        ListActivity root = Robolectric.buildActivity(ListActivity.class).setup().get();
        FileData folder = new FileData();
        folder.mFileName = "Receipts";
        root.createFile(folder, DriveOperationType.CREATE_FOLDER);
        waitFor(() -> drive.storedNames().equals(Collections.singletonList("Receipts")));
        // After sign-out, the next activity's Drive calls carry no account and the listing is
        // refused, so the list is empty even though Receipts exists.
        root.signOut();
        ListActivity signedOut = Robolectric.buildActivity(ListActivity.class).setup().get();
        waitFor(() -> Collections.emptyList().equals(rows((ListView) signedOut.findViewById(R.id.listDrive))));
        DriveStandIn.signIn("ann@gmail.example");
        // Signed in again, so the stopped server is the only cause of the empty list below.
        drive.server.stop();
        ListActivity down = Robolectric.buildActivity(ListActivity.class).setup().get();
        waitFor(() -> Collections.emptyList().equals(rows((ListView) down.findViewById(R.id.listDrive))));
    }
}
