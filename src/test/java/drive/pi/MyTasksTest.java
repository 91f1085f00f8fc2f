/*
 * Runs the tasks screen against the test calendar provider registered under the calendar
 * authority, checking what the screen writes to the events and reminders tables as well as what it
 * shows. An event is added with a start picked through the date and time dialogs, then renamed,
 * moved and deleted. After each save the test queries the provider and compares the joined
 * columns. The expected start comes from GregorianCalendar in the default time zone, and every
 * expected end is 30 minutes later. Last, a provider whose insert returns null makes the screen
 * show a failure toast.
 */
package drive.pi;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static drive.pi.MyDataSteps.click;
import static drive.pi.MyDataSteps.openMyData;
import static drive.pi.MyDataSteps.rowText;
import static drive.pi.MyDataSteps.tapRow;
import static drive.pi.MyDataSteps.top;
import static drive.pi.MyDataSteps.type;
import static drive.pi.MyDataSteps.view;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import specter.pi.law.R;
import standin.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

    /** J16: add an event through the date and time dialogs, see it listed, rename it, move it, delete it. */
    @Test
    public void addEditDeleteEvent() {
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        HomeActivity home = openMyData(READ_CALENDAR, WRITE_CALENDAR);
        tapRow((ListView) view(home, R.id.homeList), 1);

        click(home, R.id.addEventBtn);
        type(home, R.id.titleET, "Hearing");
        type(home, R.id.descET, "Bring the report");
        // The month is zero-based, as in Calendar, so 2 is March.
        pickStart(home, 2031, 2, 14, 10, 30);
        // Picking only the start also sets the end 30 minutes later: 10:30 AM to 11:00 AM.
        assertEquals("3/14/2031 10:30 AM 3/14/2031 11:00 AM", shownTimes(home));
        top(home).onResume(); // the user leaves the app and comes back
        // A resume must keep the picked times instead of resetting them.
        assertEquals("3/14/2031 10:30 AM 3/14/2031 11:00 AM", shownTimes(home));
        click(home, R.id.saveBtn);

        long start = new GregorianCalendar(2031, 2, 14, 10, 30).getTimeInMillis();
        // Expected row: title, description, the location LawFirm, the start, and the start plus
        // 1800000 ms, which is 30 minutes.
        assertEquals("Hearing|Bring the report|LawFirm|" + start + "|" + (start + 1800000), events());
        // One reminder row carries the new event's id, method 1 and 60 minutes.
        assertEquals(events("_id") + "|1|60", reminders());
        ListView list = (ListView) view(home, R.id.tasksLV);
        assertEquals(1, list.getCount());
        assertEquals("Hearing", rowText(list, 0, R.id.titleTV));
        // The list row uses a shorter format without the year.
        assertEquals("Mar 14 10:30 AM", rowText(list, 0, R.id.dateTimeTV));

        tapRow(list, 0);
        assertEquals("Hearing", ((TextView) view(home, R.id.titleET)).getText().toString());
        // Edit mode shows zero-padded months, unlike the format shown right after picking.
        assertEquals("03/14/2031 10:30 AM 03/14/2031 11:00 AM", shownTimes(home)); // the stored times, not now
        type(home, R.id.titleET, "Hearing renamed");
        click(home, R.id.saveBtn);
        // Renaming keeps the stored start and end.
        assertEquals("Hearing renamed|Bring the report|LawFirm|" + start + "|" + (start + 1800000), events());

        tapRow((ListView) view(home, R.id.tasksLV), 0);
        type(home, R.id.titleET, "Hearing moved");
        pickStart(home, 2031, 2, 15, 9, 0);
        click(home, R.id.saveBtn);
        start = new GregorianCalendar(2031, 2, 15, 9, 0).getTimeInMillis();
        assertEquals("Hearing moved|Bring the report|LawFirm|" + start + "|" + (start + 1800000), events());
        list = (ListView) view(home, R.id.tasksLV);
        assertEquals("Hearing moved", rowText(list, 0, R.id.titleTV));
        // After the move there is still one reminder, tied to the event's id.
        assertEquals(events("_id") + "|1|60", reminders());

        tapRow(list, 0);
        click(home, R.id.deleteBtn);
        // Delete removes the event and its reminder alike.
        assertEquals("", events());
        assertEquals("", reminders());
        assertEquals(0, ((ListView) view(home, R.id.tasksLV)).getCount());
        // The empty-list label appears once no events remain.
        assertEquals(View.VISIBLE, view(home, R.id.emptyListTV).getVisibility());

        // Registering NoCalendar replaces the provider for the authority, so the next insert
        // returns null.
        Robolectric.setupContentProvider(NoCalendar.class, "com.android.calendar");
        click(home, R.id.addEventBtn);
        type(home, R.id.titleET, "Hearing");
        click(home, R.id.saveBtn);
        assertEquals("The event could not be saved to the calendar.", ShadowToast.getTextOfLatestToast());
    }

    /** A device calendar without the calendar id 1: it returns no URI for a new event. */
    public static class NoCalendar extends CalendarProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The screen treats a null URI as a failed save.
            return null;
        }
    }

    /** Sets the start through HomeActivity's date dialog (1111) and time dialog (2222), as the user does. */
    private static void pickStart(HomeActivity home, int year, int month, int day, int hour, int minute) {
        click(home, R.id.eventStartDateTV);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(year, month, day);
        // The positive button delivers the picked date. Idling runs the work the listener posts
        // before the time dialog opens.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyDataSteps.idle();
        click(home, R.id.eventStartTimeTV);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyDataSteps.idle();
    }

    private static String shownTimes(HomeActivity home) {
        String shown = "";
        // Order: start date, start time, end date, end time, joined by single spaces.
        for (int id : new int[]{R.id.eventStartDateTV, R.id.eventStartTimeTV, R.id.eventEndDateTV, R.id.eventEndTimeTV}) {
            shown += " " + ((TextView) view(home, id)).getText();
        }
        return shown.trim();
    }

    private static String events(String... columns) {
        // With no columns given, the five event fields the assertions compare are used;
        // events("_id") asks for the ids only.
        return rows(Events.CONTENT_URI, columns.length > 0 ? columns
                : new String[]{Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND});
    }

    private static String reminders() {
        return rows(Reminders.CONTENT_URI, new String[]{Reminders.EVENT_ID, Reminders.METHOD, Reminders.MINUTES});
    }

    /** The provider's rows, columns joined by "|", rows by newlines. */
    private static String rows(android.net.Uri uri, String[] columns) {
        // The query goes through the app's resolver, so it reaches whichever provider is currently
        // registered for the authority.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, null);
        String rows = "";
        while (cursor.moveToNext()) {
            for (int i = 0; i < columns.length; i++) {
                // The first column of a row gets a newline before it, except on the first row, and
                // later columns get a bar. An empty table yields an empty string, which the delete
                // checks expect.
                rows += (i == 0 ? (rows.isEmpty() ? "" : "\n") : "|") + cursor.getString(i);
            }
        }
        cursor.close();
        return rows;
    }
}
