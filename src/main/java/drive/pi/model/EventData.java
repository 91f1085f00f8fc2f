package drive.pi.model;

import com.google.api.client.util.DateTime;

import java.util.ArrayList;

/**
 * The fields of a calendar event to insert.
 */
public class EventData {
    public String mEventTitle;
    public String mEventDescription;
    public String mEventLocation;
    public DateTime mEventStartDate;
    public DateTime mEventEndDate;
    public ArrayList<String> mEventAttendeeList = new ArrayList<>();
}
