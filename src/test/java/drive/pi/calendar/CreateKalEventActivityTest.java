/*
 * Tests CreateKalEventActivity against a local calendar HTTP server that CalendarServer runs over
 * a fresh temporary folder for each test. startCalendar points the CALENDAR_ROOT_URL default
 * preference at that server's port and clears EventDataSingleton's event, and stopCalendar shuts
 * the server down. The server keeps one JSON file per event under a folder named by the account,
 * so await polls that folder while idling the main looper until the background request has landed.
 * pick drives the date and time dialogs the way a user would, and millis gives the expected epoch
 * milliseconds for the test day in the default zone.
 */
package drive.pi.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drive.pi.model.EventDataSingleton;
import drive.pi.util.Constants;
import specter.pi.law.R;
import standin.CalendarServer;

@RunWith(RobolectricTestRunner.class)
public class CreateKalEventActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * The account folder the server writes for the signed-in name; how many files it holds is how
     * many events exist.
     */
    private File calendar;

    @Before
    public void startCalendar() throws Exception {
        // The port is read back from the server's address, so the preference always matches the
        // running server.
        server = CalendarServer.start(folder.getRoot(), 0);
        calendar = new File(folder.getRoot(), "ann@mail.example");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CALENDAR_ROOT_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        // The update tests put an event in this shared singleton; clearing it keeps a later test
        // from opening in update mode.
        EventDataSingleton.getInstance().mEvent = null;
    }

    @After
    public void stopCalendar() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** J22: create from typed fields and the dialogs (blank summary sends nothing), then update it. */
    @Test
    public void createThenUpdateEvent() throws Exception {
        // Without a stored account name the server refuses the request, as
        // notSignedInShowsTheError shows.
        signIn();
        Activity create = Robolectric.buildActivity(CreateKalEventActivity.class).setup().get();
        type(create, R.id.locationEditText, "Main St office");
        type(create, R.id.descriptionEditText, "Bring the report");
        type(create, R.id.attendeesEditText, "lawyer@firm.example, clerk@firm.example");
        // The month argument is written one-based here; pick subtracts one for the dialog.
        pick(create, R.id.startDateBtn, 2024, 3, 7);
        pick(create, R.id.startTimeBtn, 9, 5, 0);
        pick(create, R.id.endDateBtn, 2024, 3, 7);
        pick(create, R.id.endTimeBtn, 10, 30, 0);
        // The summary is still blank here, so this submit sends nothing; otherwise await would see
        // two files and never match.
        create.findViewById(R.id.submitBtn).performClick();
        type(create, R.id.summaryEditText, "Meet lawyer");
        create.findViewById(R.id.submitBtn).performClick();
        Event event = await("Meet lawyer");
        assertEquals("Main St office", event.getLocation());
        assertEquals("Bring the report", event.getDescription());
        assertEquals("lawyer@firm.example", event.getAttendees().get(0).getEmail());
        assertEquals("clerk@firm.example", event.getAttendees().get(1).getEmail());
        // pick set 9:05 in the dialog and millis(9, 5) builds the same local instant, so the whole
        // path from dialog to text field to DateTime keeps the hour and minute.
        assertEquals(millis(9, 5), event.getStart().getDateTime().getValue());
        assertEquals(millis(10, 30), event.getEnd().getDateTime().getValue());

        // The created event is put in the singleton, and the "Update" extra makes the new screen
        // load it, which is why the end time field already reads "10:30".
        EventDataSingleton.getInstance().mEvent = event;
        Activity update = Robolectric.buildActivity(CreateKalEventActivity.class,
                new Intent().putExtra("Update", true)).setup().get();
        assertEquals("10:30", ((EditText) update.findViewById(R.id.endTimeEditText)).getText().toString());
        type(update, R.id.summaryEditText, "Meet lawyer again");
        pick(update, R.id.endTimeBtn, 11, 45, 0);
        update.findViewById(R.id.submitBtn).performClick();
        Event changed = await("Meet lawyer again");
        // The same id, the kept start and attendees, and a single file together show that the
        // event was changed in place rather than added again.
        assertEquals(event.getId(), changed.getId());
        assertEquals(millis(9, 5), changed.getStart().getDateTime().getValue());
        assertEquals(millis(11, 45), changed.getEnd().getDateTime().getValue());
        assertEquals("lawyer@firm.example", changed.getAttendees().get(0).getEmail());
        assertEquals("clerk@firm.example", changed.getAttendees().get(1).getEmail());
        assertEquals(1, calendar.list().length);
    }

    /** With no account chosen the Calendar refuses the call; the user sees why and nothing is stored. */
    @Test
    public void notSignedInShowsTheError() throws Exception {
        // No signIn here, so no account name is stored.
        CreateKalEventActivity create = Robolectric.buildActivity(CreateKalEventActivity.class).setup().get();
        type(create, R.id.summaryEditText, "Meet lawyer");
        // The fields are typed directly rather than picked, in the same unpadded text the dialogs
        // would write.
        type(create, R.id.startDateEditText, "3/7/2024");
        type(create, R.id.endDateEditText, "3/7/2024");
        type(create, R.id.startTimeEditText, "9:5");
        type(create, R.id.endTimeEditText, "10:30");
        create.findViewById(R.id.submitBtn).performClick();
        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper until the request's
        // result shows a toast.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
        // The root folder is still empty, so not even an account folder was created.
        assertEquals(0, folder.getRoot().list().length);
    }

    /** getDateTime reads the unpadded M/d/yyyy and 24-hour H:m the dialogs write, in the device zone. */
    @Test
    public void getDateTimeParsesDialogText() {
        CreateKalEventActivity activity = Robolectric.buildActivity(CreateKalEventActivity.class).setup().get();
        // "9:5" with an unpadded minute is read as 9:05.
        DateTime morning = activity.getDateTime("3/7/2024", "9:5");
        assertEquals(millis(9, 5), morning.getValue());
        // The zone shift is in minutes: the default zone's offset at that instant divided by
        // 60000.
        assertEquals(TimeZone.getDefault().getOffset(millis(9, 5)) / 60000, morning.getTimeZoneShift());
        assertTrue(morning.toStringRfc3339().startsWith("2024-03-07T09:05:00"));
        // Zero-padded month, day and hour forms are accepted too.
        assertEquals(millis(14, 30), activity.getDateTime("03/07/2024", "14:30").getValue());
        // A dash-separated date and an empty time both give null instead of throwing.
        assertNull(activity.getDateTime("2024-03-07", "9:05"));
        assertNull(activity.getDateTime("3/7/2024", ""));
    }

    /** An all-day event opens for update; date and time text the pickers cannot read leaves them as they were. */
    @Test
    public void allDayEventAndMistypedDateOrTime() {
        // An all-day event has only dates and no date-times, so the start date field stays empty
        // when it opens.
        EventDataSingleton.getInstance().mEvent = new Event().setSummary("Holiday")
                .setStart(new EventDateTime().setDate(DateTime.parseRfc3339("2024-03-07")))
                .setEnd(new EventDateTime().setDate(DateTime.parseRfc3339("2024-03-08")));
        Activity update = Robolectric.buildActivity(CreateKalEventActivity.class,
                new Intent().putExtra("Update", true)).setup().get();
        EditText date = update.findViewById(R.id.startDateEditText);
        EditText time = update.findViewById(R.id.startTimeEditText);
        assertEquals("", date.getText().toString());
        pick(update, R.id.startDateBtn, 2024, 3, 7);
        // The text "3/7" has no year; reopening the picker over it must still work and overwrite
        // the field with the picked date.
        type(update, R.id.startDateEditText, "3/7");
        pick(update, R.id.startDateBtn, 2024, 3, 8);
        // The end date field gets text with a word for the month, and its picker is then reopened
        // over it in the same way.
        type(update, R.id.endDateEditText, "March/8/2024");
        pick(update, R.id.endDateBtn, 2024, 3, 9);
        assertEquals("3/8/2024", date.getText().toString());
        pick(update, R.id.startTimeBtn, 9, 5, 0);
        // A time with no minute is also unreadable, and the picker's choice then replaces it as
        // "10:15".
        type(update, R.id.startTimeEditText, "9");
        pick(update, R.id.startTimeBtn, 10, 15, 0);
        assertEquals("10:15", time.getText().toString());
    }

    private void signIn() {
        // commit writes synchronously, so the account name is there before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE).edit()
                .putString(Constants.PREF_ACCOUNT_NAME, "ann@mail.example").commit();
    }

    private static long millis(int hour, int minute) {
        // GregorianCalendar months are zero-based, so 2 is the third month; the default zone is
        // used, and seconds and milliseconds are 0.
        return new GregorianCalendar(2024, 2, 7, hour, minute).getTimeInMillis();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button, sets its dialog to year/month/day or hour/minute, presses OK. */
    private static void pick(Activity activity, int button, int a, int b, int day) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, hence b - 1; for a time dialog the day argument is
        // ignored, and callers pass 0.
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(a, b - 1, day);
        } else {
            ((TimePickerDialog) dialog).updateTime(a, b);
        }
        // Pressing the positive button runs the dialog's set listener, and idling lets its posted
        // work update the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) until the stand-in's only event has the summary, and returns it. */
    private Event await(String summary) throws Exception {
        // 200 polls of 50 ms, about 10 seconds in all.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = calendar.listFiles();
            // Exactly one file is required, so an extra event never matches and the wait ends in
            // the AssertionError.
            if (files != null && files.length == 1) {
                // A file read while the server is still writing it can fail to parse; the error is
                // swallowed and the file read again on the next round.
                try {
                    Event event = GsonFactory.getDefaultInstance().fromString(
                            new String(Files.readAllBytes(files[0].toPath()), "UTF-8"), Event.class);
                    if (summary.equals(event.getSummary())) {
                        return event;
                    }
                } catch (Exception halfWritten) {
                    // read again
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + summary);
    }
}
