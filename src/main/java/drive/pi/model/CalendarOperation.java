/*
 * Chooses which request performCalendarOperation makes on the primary calendar.
 */
package drive.pi.model;

public enum CalendarOperation {
    INSERT_EVENT, UPDATE_EVENT, DELETE_EVENT, LIST_EVENTS
}
