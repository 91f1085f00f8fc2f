/*
 * Runs one Google Calendar request per call, on a new background thread, against the primary
 * calendar. Each call builds a fresh client from the stored account name and the CALENDAR_ROOT_URL
 * preference. On success the collected events go to onCalendarProcessSuccess on the UI thread, and
 * subclasses such as HomeActivity pass them on to a handler. On an IOException the message appears
 * in a toast and the success callback is not called. The Drive callbacks get empty bodies here, so
 * subclasses only need to handle what they use.
 */
package drive.pi.calendar;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.CalendarOperation;
import drive.pi.model.DriveOperationType;
import drive.pi.model.EventData;
import drive.pi.model.FileData;
import drive.pi.sampledrive.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import specter.pi.law.R;

/**
 * Google Calendar v3 calls for the signed-in account; results come back on the UI thread through
 * onCalendarProcessSuccess.
 */
public abstract class CalendarBaseActivity extends BaseActivity implements ICalendarDataHandler {

    /**
     * INSERT_EVENT builds the event from eventData; UPDATE_EVENT and DELETE_EVENT act on event's id;
     * LIST_EVENTS lists the primary calendar. All run off the UI thread.
     */
    public void performCalendarOperation(final EventData eventData, final CalendarOperation operation, final Event event) {
        final Calendar service = getCalendarService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Final so the UI-thread callback can capture it. It ends up holding the
                    // inserted or updated event, the listed events, or nothing after a delete.
                    final List<Event> eventList = new ArrayList<>();
                    switch (operation) {
                        case INSERT_EVENT:
                            // The handler receives the server's copy of the new event, which
                            // includes its id.
                            eventList.add(service.events().insert("primary", buildEvent(eventData)).execute());
                            break;
                        case UPDATE_EVENT:
                            // Sends the whole event as the caller changed it. event must be
                            // non-null and carry the id of an existing event.
                            eventList.add(service.events().update("primary", event.getId(), event).execute());
                            break;
                        case DELETE_EVENT:
                            // A delete returns no body, so the handler receives an empty list.
                            service.events().delete("primary", event.getId()).execute();
                            break;
                        case LIST_EVENTS:
                            // This is a single request, so only the first page of results the
                            // server returns is listed.
                            eventList.addAll(service.events().list("primary").execute().getItems());
                            break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCalendarProcessSuccess(eventList, operation);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure reaches the user only as this toast; no handler is told.
                            showMessage(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Each attendee string becomes an EventAttendee with only its email set, and an empty list
     * gives an event with no attendees. Start and end are set through dateTime, so the event is
     * timed rather than all-day.
     */
    private Event buildEvent(EventData eventData) {
        List<EventAttendee> attendees = new ArrayList<>();
        for (String email : eventData.mEventAttendeeList) {
            attendees.add(new EventAttendee().setEmail(email));
        }
        return new Event().setSummary(eventData.mEventTitle).setDescription(eventData.mEventDescription)
                .setLocation(eventData.mEventLocation)
                .setStart(new EventDateTime().setDateTime(eventData.mEventStartDate))
                .setEnd(new EventDateTime().setDateTime(eventData.mEventEndDate)).setAttendees(attendees);
    }

    /**
     * The client for the account chosen at sign-in. The sign-in stand-in has no OAuth tokens, so
     * the account name is sent as the bearer token, as Drive calls do.
     */
    private Calendar getCalendarService() {
        // When the preference is unset, the root URL falls back to the library's default Calendar
        // endpoint.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String accountName = getAccountName();
        return new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
                if (accountName != null) {
                    request.getHeaders().setAuthorization("Bearer " + accountName);
                }
            }
        }).setRootUrl(preferences.getString("CALENDAR_ROOT_URL", Calendar.DEFAULT_ROOT_URL))
                .setApplicationName(getString(R.string.app_name)).build();
    }

    /**
     * Empty on purpose: subclasses that use Drive results override these.
     */
    @Override
    public void onDriveProcessSuccess(List<com.google.api.services.drive.model.File> fileList, DriveOperationType driveOperationType) {
    }

    @Override
    public void onFilePickSuccess(FileData fileData) {
    }
}
