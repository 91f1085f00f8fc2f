/*
 * Collects an event's title, location, description, start and end date and time, and attendees,
 * then submits them either as a new calendar event or as changes to an existing one. The event
 * being edited comes from the shared EventDataSingleton, and onCreate fills the fields from it
 * when the launching intent's "Update" extra is true. One date dialog and one time dialog serve
 * both start and end: each of the four picker buttons raises exactly one of four flags, and the
 * dialog listeners write the picked value into the field whose flag is up. On submit, getDateTime
 * turns each date and time text pair into a DateTime, and the result goes to the base class's
 * performCalendarOperation as a new EventData or as the edited Event.
 */
package drive.pi.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import drive.pi.model.CalendarOperation;
import drive.pi.model.EventData;
import drive.pi.model.EventDataSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import specter.pi.law.R;

public class CreateKalEventActivity extends CalendarBaseActivity{

    /**
     * Date fields hold text as M/d/yyyy and time fields as H:m in 24-hour form, without zero
     * padding, for example 3/7/2024 and 9:5. The picker buttons and getDateTime read the text back
     * in that form.
     */
    EditText mSummaryET, mLocationET,  mDescriptionET, mEndTimeET, mEndDateET, mStartTimeET, mStartDateET, mAttendeesET;

    DateTime mStartDateTime, mEndDateTime;

    /**
     * These choose which field the next picker result goes to. Each picker button sets one of them
     * to true and the other three to false before the shared dialog reports a value.
     */
    boolean mStartDateSet, mEndDateSet, mStartTimeSet, mEndTimeSet;

    /**
     * These hold the last date shown or picked. onCreate sets them to today, onDateSet overwrites
     * them, and onCreateDialog uses them as the date dialog's starting value. month is zero-based,
     * as Calendar and DatePicker count it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * These hold the last picked hour and minute. Nothing sets them before the first pick, so the
     * first time dialog opens at 0:00.
     */
    private int hour;
    private int mMinute;

    /**
     * These ids are passed to showDialog and switched on in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int TIME_PICKER_ID = 2222;
    /**
     * Both stay null until onCreateDialog first builds them. The Activity then reuses the same
     * dialog for its id, so the buttons move these instances with updateDate and updateTime rather
     * than building new ones.
     */
    private TimePickerDialog mTimePicker;
    private DatePickerDialog mDatePicker;

    /**
     * Set from the intent extra "Update". When true, submit edits mEvent instead of building a new
     * EventData.
     */
    boolean mIsUpdateEvent;

    /**
     * This is the same Event object held by EventDataSingleton, so the update path changes the
     * shared event in place before sending it.
     */
    Event mEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kal_event);

        mSummaryET = (EditText) findViewById(R.id.summaryEditText);
        mLocationET = (EditText) findViewById(R.id.locationEditText);
        mDescriptionET = (EditText) findViewById(R.id.descriptionEditText);
        mStartDateET = (EditText) findViewById(R.id.startDateEditText);
        mEndDateET = (EditText) findViewById(R.id.endDateEditText);
        mStartTimeET = (EditText) findViewById(R.id.startTimeEditText);
        mEndTimeET = (EditText) findViewById(R.id.endTimeEditText);
        mAttendeesET = (EditText) findViewById(R.id.attendeesEditText);

        getSupportActionBar().setTitle("Create Calendar Event");

        // Without extras, mIsUpdateEvent keeps its default false and the screen creates a new
        // event.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsUpdateEvent = bundle.getBoolean("Update");
        }

        mEvent = EventDataSingleton.getInstance().mEvent;

        if(mIsUpdateEvent){
            Event tempEvent = EventDataSingleton.getInstance().mEvent;
            if(tempEvent.getSummary()!=null){
                mSummaryET.setText(tempEvent.getSummary());
            }
            if(tempEvent.getLocation()!=null){
                mLocationET.setText(tempEvent.getLocation());
            }
            if(tempEvent.getDescription()!=null){
                mDescriptionET.setText(tempEvent.getDescription());
            }
            // An all-day event has a date and no date-time. Its date and time fields stay empty, so
            // submit keeps its days.
            if(tempEvent.getStart()!=null && tempEvent.getStart().getDateTime()!=null){
                // The stored value is milliseconds since the epoch, and Date's getters read it in
                // the device's default time zone, the same zone getDateTime uses. For example,
                // 14:05 on March 7, 2024 shows as 14:5 and 3/7/2024, because getMonth is
                // zero-based and getYear counts from 1900.
                long longValue = tempEvent.getStart().getDateTime().getValue();
                Date date = new Date(longValue);
                mStartTimeET.setText(date.getHours() + ":" +  date.getMinutes());
                mStartDateET.setText((date.getMonth() + 1) + "/" +  date.getDate() + "/" + (date.getYear() + 1900));
            }
            if(tempEvent.getEnd()!=null && tempEvent.getEnd().getDateTime()!=null){
                long longValue = tempEvent.getEnd().getDateTime().getValue();
                Date date = new Date(longValue);
                mEndTimeET.setText(date.getHours() + ":" +  date.getMinutes());
                mEndDateET.setText((date.getMonth() + 1) + "/" +  date.getDate() + "/" + (date.getYear() + 1900));
            }
            if(tempEvent.getAttendees() != null && tempEvent.getAttendees().size()>0){
                List<EventAttendee> attendeeList = tempEvent.getAttendees();
                // Joining with ", " lets submit's split on commas and trim give back the same
                // addresses.
                StringBuilder email = new StringBuilder();
                for(int i = 0; i < attendeeList.size(); i++){
                    if(i > 0)
                        email.append(", ");
                    email.append(attendeeList.get(i).getEmail());
                }
                mAttendeesET.setText(email);
            }
        }

        // This only seeds the date dialog's first value; hour and minute are left untouched.
        final Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        Button addStartDateBtn = (Button) findViewById(R.id.startDateBtn);
        addStartDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text that is not M/d/yyyy, like an empty field, leaves the picker as it was.
                if(mStartDateET.getText().toString().matches("\\d{1,2}/\\d{1,2}/\\d{1,4}")) {
                    // For example, 12/31/2024 splits into 12, 31 and 2024, and moves the picker to
                    // year 2024, month 11, day 31, since DatePicker months run from 0.
                    String[] dateArray = mStartDateET.getText().toString().split("\\/");
                    // On the first click mDatePicker is still null, so this step is skipped and
                    // the dialog opens at today's date from onCreateDialog.
                    if (dateArray.length > 0 && mDatePicker != null) {
                        int currentYear = Integer.parseInt(dateArray[2]);
                        int currentMonth = Integer.parseInt(dateArray[0]);
                        int currentDay = Integer.parseInt(dateArray[1]);
                        mDatePicker.updateDate(currentYear, currentMonth - 1, currentDay);
                    }
                }
                // showDialog returns at once and the listener fires only after the user confirms.
                // The flags set below are therefore already in place when the value arrives.
                showDialog(DATE_PICKER_ID);

                mStartDateSet = true;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        Button addStartTimeBtn = (Button) findViewById(R.id.startTimeBtn);
        addStartTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text like 9:5 puts the picker at 9:05. On the first click mTimePicker is null,
                // so this is skipped.
                if(mStartTimeET.getText().toString().matches("\\d{1,2}:\\d{1,2}")){
                    String[] timeArray = mStartTimeET.getText().toString().split(":");
                    if(timeArray.length > 0 && mTimePicker != null){
                        int currentHour = Integer.parseInt(timeArray[0]);
                        int currentMinute = Integer.parseInt(timeArray[1]);
                        mTimePicker.updateTime(currentHour, currentMinute);
                    }
                }
                showDialog(TIME_PICKER_ID);

                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = true;
                mEndTimeSet = false;
            }
        });

        Button addEndDateBtn = (Button) findViewById(R.id.endDateBtn);
        addEndDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works like the start date button but aims the shared dialog at the end date
                // field.
                if(mEndDateET.getText().toString().matches("\\d{1,2}/\\d{1,2}/\\d{1,4}")) {
                    String[] dateArray = mEndDateET.getText().toString().split("\\/");
                    if (dateArray.length > 0 && mDatePicker != null) {
                        int currentYear = Integer.parseInt(dateArray[2]);
                        int currentMonth = Integer.parseInt(dateArray[0]);
                        int currentDay = Integer.parseInt(dateArray[1]);
                        mDatePicker.updateDate(currentYear, currentMonth - 1, currentDay);
                    }
                }
                showDialog(DATE_PICKER_ID);

                mStartDateSet = false;
                mEndDateSet = true;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        Button addEndTimeBtn = (Button) findViewById(R.id.endTimeBtn);
        addEndTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works like the start time button but aims the shared dialog at the end time
                // field.
                if(mEndTimeET.getText().toString().matches("\\d{1,2}:\\d{1,2}")){
                    String[] timeArray = mEndTimeET.getText().toString().split(":");
                    if(timeArray.length > 0 && mTimePicker != null){
                        int currentHour = Integer.parseInt(timeArray[0]);
                        int currentMinute = Integer.parseInt(timeArray[1]);
                        mTimePicker.updateTime(currentHour, currentMinute);
                    }
                }
                showDialog(TIME_PICKER_ID);

                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = true;
            }
        });

        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsUpdateEvent) {
                    EventData eventData = null;

                    // A new event needs a title, both dates and both times. If any of them is
                    // empty, eventData stays null and nothing is sent. Nothing is sent either when a
                    // date and time do not parse.
                    if (mSummaryET.getText().toString().length() > 0 && mStartDateET.getText().toString().length() > 0
                            && mEndDateET.getText().toString().length() > 0 && mStartTimeET.getText().toString().length() > 0
                            && mEndTimeET.getText().toString().length() > 0) {

                        eventData = new EventData();
                        eventData.mEventTitle = mSummaryET.getText().toString();
                        eventData.mEventDescription = mDescriptionET.getText().toString();
                        eventData.mEventStartDate = getDateTime(mStartDateET.getText().toString(), mStartTimeET.getText().toString());
                        eventData.mEventEndDate = getDateTime(mEndDateET.getText().toString(), mEndTimeET.getText().toString());
                    }

                    if (eventData != null && eventData.mEventStartDate != null && eventData.mEventEndDate != null) {
                        if (mLocationET.getText().toString().length() > 0) {
                            eventData.mEventLocation = mLocationET.getText().toString();
                        }
                        if (mDescriptionET.getText().toString().length() > 0) {
                            eventData.mEventDescription = mDescriptionET.getText().toString();
                        }
                        // Attendees are typed as a comma-separated list of e-mail addresses.
                        if (mAttendeesET.getText().toString().length() > 0) {
                            for (String email : mAttendeesET.getText().toString().split(","))
                                eventData.mEventAttendeeList.add(email.trim());
                        }
                        if (mIsUpdateEvent) {
                            performCalendarOperation(eventData, CalendarOperation.UPDATE_EVENT, null);
                        } else {
                            performCalendarOperation(eventData, CalendarOperation.INSERT_EVENT, mEvent);
                        }
                    }
                }
                else{
                    // Only non-empty fields overwrite the loaded event, so clearing a field keeps
                    // its old value, as does a date and time that do not parse.
                    if(mSummaryET.getText().toString().length() > 0)
                        mEvent.setSummary(mSummaryET.getText().toString());
                    if(mLocationET.getText().toString().length() > 0)
                        mEvent.setLocation(mLocationET.getText().toString());
                    if(mDescriptionET.getText().toString().length() > 0)
                        mEvent.setDescription(mDescriptionET.getText().toString());
                    // getDateTime runs twice here, once as a test and once to build the value.
                    // Both calls parse the same text, so they agree.
                    if(mStartDateET.getText().toString().length() > 0 && mStartTimeET.getText().toString().length() > 0
                            && getDateTime(mStartDateET.getText().toString(), mStartTimeET.getText().toString()) != null)
                        mEvent.setStart(new EventDateTime().setDateTime(getDateTime(mStartDateET.getText().toString(), mStartTimeET.getText().toString())));
                    if(mEndDateET.getText().toString().length() > 0 && mEndTimeET.getText().toString().length() > 0
                            && getDateTime(mEndDateET.getText().toString(), mEndTimeET.getText().toString()) != null)
                        mEvent.setEnd(new EventDateTime().setDateTime(getDateTime(mEndDateET.getText().toString(), mEndTimeET.getText().toString())));
                    // A non-empty attendee field replaces the whole attendee list with one entry
                    // for each comma-separated address in the field.
                    if(mAttendeesET.getText().toString().length() > 0){
                        List<EventAttendee> eventAttendeeList = new ArrayList<EventAttendee>();
                        for(String email : mAttendeesET.getText().toString().split(",")){
                            EventAttendee eventAttendee = new EventAttendee();
                            eventAttendee.setEmail(email.trim());
                            eventAttendeeList.add(eventAttendee);
                        }
                        mEvent.setAttendees(eventAttendeeList);
                    }
                    // The edited mEvent goes out with no EventData.
                    if(mIsUpdateEvent)
                        performCalendarOperation(null, CalendarOperation.UPDATE_EVENT, mEvent);
                    else
                        performCalendarOperation(null, CalendarOperation.INSERT_EVENT, null);
                }
            }
        });
    }

    /**
     * Parses the date and time text as one string in the default time zone and wraps the result in
     * a DateTime that records that zone's offset. For example, "3/7/2024" and "9:5" parse as March
     * 7, 2024 at 09:05 local time, because SimpleDateFormat accepts fewer digits than pattern
     * letters when parsing. It is lenient by default, so 13/40/2024 rolls over to February 9, 2025
     * instead of failing.
     */
    public DateTime getDateTime(String date, String time) {

        DateTime dateTimeVal = null;
        try {
            // Time fields hold 24-hour values from the time picker
            SimpleDateFormat dateFormatTemp = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date eventDate = dateFormatTemp.parse(date + " " + time);

            TimeZone timezone = TimeZone.getDefault();
            dateTimeVal = new DateTime(eventDate, timezone);
            Log.i("DateTime", "DateTime: " + dateTimeVal + " : " + timezone);
        }catch (ParseException ex){
            ex.printStackTrace();
        }
        // This is null when the text does not match the pattern. The parse error is only printed,
        // and the callers then send nothing or keep the old value.
        return dateTimeVal;
    }


    /**
     * The body is empty, so a success report changes nothing on this screen.
     */
    @Override
    public void onCalendarProcessSuccess(List<Event> eventList, CalendarOperation calendarOperation) {

    }

    @Override
    public void moveToNextActivity() {

    }

    /**
     * The Activity calls this the first time showDialog receives each id and reuses the returned
     * dialog after that. Any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_PICKER_ID:
                // false makes the dialog show a 12-hour clock. onTimeSet still receives hours 0 to
                // 23, which is what the text fields and getDateTime's HH expect.
                mTimePicker = new TimePickerDialog(this, timePickerListener, hour, mMinute,
                        false);
                return mTimePicker;

            case DATE_PICKER_ID:
                // set date picker as current date
                mDatePicker = new DatePickerDialog(this, pickerListener, year, month,day);
                return mDatePicker;
        }
        return null;
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    // The pick is stored so the values stay current, then only the flagged field
                    // is written. For example, 14 and 5 become "14:5".
                    hour = selectedHour;
                    mMinute = selectedMinute;

                    if (mStartTimeSet) {
                        mStartTimeET.setText(hour + ":" + mMinute);
                    }
                    if (mEndTimeSet) {
                        mEndTimeET.setText(hour + ":" + mMinute);
                    }
                }
            };

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // selectedMonth is zero-based, hence the + 1 below, so picking March 7, 2024 writes
            // 3/7/2024.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            if (mStartDateSet) {
                mStartDateET.setText((month + 1) + "/" + day + "/" + year);
            }
            if (mEndDateSet) {
                mEndDateET.setText((month + 1) + "/" + day + "/" + year);
            }
        }
    };
}
