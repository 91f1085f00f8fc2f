/*
 * Holds one process-wide Event, created lazily on the first getInstance call, so one screen can
 * set mEvent and another can read it.
 */
package drive.pi.model;

import com.google.api.services.calendar.model.Event;

/**
 * Hands the event to edit to CreateKalEventActivity.
 */
public class EventDataSingleton {
    private static EventDataSingleton mInstance;

    public Event mEvent;

    public static EventDataSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new EventDataSingleton();
        }
        return mInstance;
    }
}
