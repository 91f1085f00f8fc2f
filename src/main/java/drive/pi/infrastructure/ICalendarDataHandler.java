package drive.pi.infrastructure;

import com.google.api.services.calendar.model.Event;

import drive.pi.model.CalendarOperation;

import java.util.List;

/**
 * Receives the result of a Calendar call on the UI thread.
 */
public interface ICalendarDataHandler {
    void moveToNextActivity();

    void onCalendarProcessSuccess(List<Event> eventList, CalendarOperation calendarOperation);
}
