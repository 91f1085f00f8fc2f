/*
 * Drives the pain journal screens under Robolectric and checks that the list, the JSON file and
 * the CSV export stay in step. The first test goes through the MyDataSteps helpers and
 * MyNewPainFrag to add, reopen, edit and delete entries, then reads PainJournalObj.txt through
 * entries() and PainJournal.csv through CSVReader. The second test skips the UI: it fills the
 * shared PainJournal instance directly and calls AppUtil.writeToCSV to check the table's header
 * and row layout. Both tests depend on the @Before reset, because PainJournal is reached through a
 * static instance that lasts across tests.
 */
package drive.pi;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static drive.pi.MyDataSteps.click;
import static drive.pi.MyDataSteps.external;
import static drive.pi.MyDataSteps.openMyData;
import static drive.pi.MyDataSteps.tapRow;
import static drive.pi.MyDataSteps.type;
import static drive.pi.MyDataSteps.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opencsv.CSVReader;

import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drive.pi.model.DriveOperationType;
import drive.pi.model.PainData;
import drive.pi.model.PainJournal;
import drive.pi.mydata.myPainJournal.MyNewPainFrag;
import drive.pi.util.AppUtil;
import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class PainJournalTest {
    /** The type and level spinners of middle back, chest, abdomen, lower abdomen and groin. */
    private static final int[] TRUNK = {R.id.middleBackSpinner, R.id.middleBackSpinner1, R.id.chestSpinner, R.id.chestSpinner1,
            R.id.abdomenSpinner, R.id.abdomenSpinner1, R.id.lowerAbdomenSpinner, R.id.lowerAbdomenSpinner1, R.id.groinSpinner, R.id.groinSpinner1};

    /**
     * Without this reset, journalTableShape's getInstance could return a journal that still holds
     * entries, and its first export would not be empty.
     */
    @Before
    public void freshJournal() {
        PainJournal.setInstance(null); // a new app process starts without a journal in memory
    }

    /** J15: add two entries, edit the older one (every part restored), delete the newer; the JSON file, the CSV and the list follow. */
    @Test
    public void addEditDeleteEntries() throws Exception {
        // openMyData is given both calendar permissions; the first home row then leads to the
        // screen that holds addPainBtn, and its empty-list label is visible before any entry
        // exists.
        HomeActivity home = openMyData(READ_CALENDAR, WRITE_CALENDAR);
        tapRow((ListView) view(home, R.id.homeList), 0);
        assertEquals(View.VISIBLE, view(home, R.id.emptyListTV).getVisibility());

        click(home, R.id.addPainBtn);
        // The cast keeps a handle on the form fragment so that its upload callback can be fired by
        // hand after the save.
        MyNewPainFrag form = (MyNewPainFrag) MyDataSteps.top(home);
        assertEquals(View.INVISIBLE, view(home, R.id.deleteBtn).getVisibility()); // nothing to delete yet
        // Each of the ten trunk spinners is set to position 3, whether it is a type or a level
        // spinner; after reopening, all ten are checked again to prove every part is restored, not
        // only the head.
        for (int trunkSpinner : TRUNK) {
            pick(home, trunkSpinner, 3);       // Dizziness, level 3
        }
        pick(home, R.id.headSpinner, 1);       // Fog
        pick(home, R.id.headSpinner1, 7);
        pick(home, R.id.shoulderSpinner, 1);   // Left
        ((CompoundButton) view(home, R.id.neckSwitch)).setChecked(true);
        type(home, R.id.otherNotesET, "worse after work");
        click(home, R.id.saveBtn);
        form.onDriveProcessSuccess(null, DriveOperationType.UPLOAD_TO_DRIVE); // a late upload result leaves the list shown
        click(home, R.id.addPainBtn);
        pick(home, R.id.headSpinner, 3);       // Dizziness
        pick(home, R.id.shoulderSpinner, 2);   // Right
        click(home, R.id.saveBtn);
        // After the second save the list holds both entries and the empty label is hidden.
        ListView list = (ListView) view(home, R.id.tasksLV);
        assertEquals(2, list.getCount());
        assertEquals(View.INVISIBLE, view(home, R.id.emptyListTV).getVisibility());
        // JSON index 0 is the entry saved second, so the file keeps the newest entry first, while
        // list row 1 is the older one.
        assertEquals("Dizziness", entries().get(0).getAsJsonObject().get("HeadPain").getAsString());

        tapRow(list, 1);                       // the older entry: the form shows what was saved
        assertEquals("Fog", selected(home, R.id.headSpinner));
        assertEquals("7", selected(home, R.id.headSpinner1));
        assertEquals("Left", selected(home, R.id.shoulderSpinner));
        assertTrue(((CompoundButton) view(home, R.id.neckSwitch)).isChecked());
        assertEquals("worse after work", ((TextView) view(home, R.id.otherNotesET)).getText().toString());
        for (int trunkSpinner : TRUNK) {
            assertEquals(3, ((Spinner) view(home, trunkSpinner)).getSelectedItemPosition());
        }
        // The head level goes from 7 to 3 before the edit is saved; the JSON check later expects
        // "3".
        pick(home, R.id.headSpinner1, 3);
        click(home, R.id.saveBtn);
        // Row 0 is still the newer entry after the edit, so the edit did not move the older entry
        // to the top, and deleting row 0 leaves only the edited entry.
        tapRow((ListView) view(home, R.id.tasksLV), 0);
        click(home, R.id.deleteBtn);

        list = (ListView) view(home, R.id.tasksLV);
        assertEquals(1, list.getCount());
        JsonArray entries = entries();
        assertEquals(1, entries.size());
        JsonObject entry = entries.get(0).getAsJsonObject();
        // The list row title and the stored DateTime must be the same string.
        assertEquals(MyDataSteps.rowText(list, 0, R.id.titleTV), entry.get("DateTime").getAsString());
        // The five fields are joined with spaces: the edited level "3", the shoulder choice "Left"
        // and the switch stored as "Yes" all appear.
        assertEquals("Fog 3 Left Yes worse after work", entry.get("HeadPain").getAsString() + " " + entry.get("HeadPain1").getAsString()
                + " " + entry.get("ShoulderPain").getAsString() + " " + entry.get("NeckPain").getAsString() + " " + entry.get("OtherNotes").getAsString());
        // Groin is the last pair in TRUNK, so it shows that position 3 stored "Dizziness" as the
        // type and "3" as the level.
        assertEquals("Dizziness 3", entry.get("GroinPain").getAsString() + " " + entry.get("GroinPain1").getAsString());
        List<String[]> csv = new CSVReader(new FileReader(external("PainJournal.csv"))).readAll();
        // One header row plus one values row for the single remaining entry.
        assertEquals(2, csv.size());
        assertEquals("Journal Date & Time", csv.get(0)[0]);
        // Only columns 0, 1, 2, 5, 6, 7 and 8 of the data row are compared; columns 3 and 4 are
        // not checked.
        assertArrayEquals(new String[]{entry.get("DateTime").getAsString(), "Fog", "3", "Yes", "0", "Left", "0"},
                new String[]{csv.get(1)[0], csv.get(1)[1], csv.get(1)[2], csv.get(1)[5], csv.get(1)[6], csv.get(1)[7], csv.get(1)[8]});
    }

    /** The CSV table: the first entry gives the 45 labels and its values, each later entry one values row; none gives nothing. */
    @Test
    public void journalTableShape() throws Exception {
        // After the reset this journal is empty, so exporting it leaves a file of zero bytes: no
        // header and no rows.
        PainJournal journal = PainJournal.getInstance();
        AppUtil.writeToCSV(journal.getPlainData());
        assertEquals(0, Files.size(external("PainJournal.csv").toPath()));
        // Each level also builds the date string by putting "0" in front of it, so level "2" gives
        // a date that starts with "02-" and the rows can be matched in order.
        for (String level : new String[]{"2", "5", "9"}) {
            PainData data = new PainData();
            data.mDateTime = "0" + level + "-03-2031 10:00";
            data.mFootPain1 = level;
            data.mInsomniaData = "Yes";
            journal.mPainJournalList.add(data);
        }
        AppUtil.writeToCSV(journal.getPlainData());
        List<String[]> csv = new CSVReader(new FileReader(external("PainJournal.csv"))).readAll();
        // Three entries give 4 rows: the header taken from the first entry, then one values row
        // per entry.
        assertEquals(4, csv.size());
        // The header is 45 labels wide; the foot label sits at 23 with its level value at 24, and
        // insomnia is the last column, 44.
        assertEquals("Foot Area of Pain", csv.get(0)[23]);
        assertEquals("Quality of Sleep: Insomnia", csv.get(0)[44]);
        for (int i = 1; i < 4; i++) {
            assertEquals(45, csv.get(i).length);
            // Rows follow list order, so row i is the entry at index i - 1.
            assertEquals(journal.mPainJournalList.get(i - 1).mDateTime, csv.get(i)[0]);
            assertEquals(journal.mPainJournalList.get(i - 1).mFootPain1, csv.get(i)[24]);
            assertEquals("Yes", csv.get(i)[44]);
        }
    }

    /**
     * Sets the spinner's position directly; the tests treat position n of a level spinner as the
     * label "n".
     */
    private static void pick(HomeActivity home, int spinner, int position) {
        ((Spinner) view(home, spinner)).setSelection(position);
    }

    /**
     * Returns the selected item's text, so a check can compare labels such as "Fog" instead of
     * positions.
     */
    private static String selected(HomeActivity home, int spinner) {
        return ((Spinner) view(home, spinner)).getSelectedItem().toString();
    }

    /**
     * Reads PainJournalObj.txt from external storage as one JSON object and returns its
     * "PainJournal" array; it throws if the file is missing or is not an object.
     */
    private static JsonArray entries() throws Exception {
        String json = new String(Files.readAllBytes(external("PainJournalObj.txt").toPath()));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("PainJournal");
    }
}
