/*
 * Lets the user create, edit or delete an event in the device calendar through the
 * CalendarContract content provider. newInstance puts the edit flag and event into static fields,
 * which onCreateView and onResume read later. onCreateView inflates the form, records the current
 * time and hands this fragment's picker listeners and calendar data handler to HomeActivity.
 * onResume wires the four date and time fields so that each tap sets one of four static flags and
 * asks HomeActivity for its shared date or time dialog. The listeners then use those flags to
 * decide which field receives the picked value. Save checks the title and the time order, then
 * inserts or updates an Events row; delete removes the row whose _ID matches the event id.
 */
package drive.pi.mydata.mytasks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.api.services.calendar.model.Event;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.model.EventData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import specter.pi.law.R;

public class AddEventFragment extends BaseFragment implements ICalendarDataHandler {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditText mTitleET;
    DEditText mDescriptionET;
    /**
     * Date views hold month/day/year text with no zero padding. Time views show 12-hour text such
     * as 2:05 PM and keep the 24-hour value as "H:m" in their tag (14:5), which is what the time
     * click handlers parse back.
     */
    TextView mStartDateTV;
    TextView mStartTimeTV;
    TextView mEndDateTV;
    TextView mEndTimeTV;

    /**
     * Static, so the picker listeners, which look views up through it, always write into the most
     * recently inflated layout, whichever instance set it.
     */
    static View mRootView;
    /**
     * Set by newInstance and read by every instance; onCreate may overwrite it from the ARG_PARAM1
     * argument when arguments exist.
     */
    private static boolean mIsEdit = false;
    private static Event mEvent;
    /**
     * Each field's click handler sets exactly one of these four flags to true before showing a
     * dialog. One date dialog and one time dialog serve two fields each, so without the flags the
     * listeners could not tell which field to fill.
     */
    static boolean mStartDateSet = false;
    static boolean mEndDateSet = false;
    static boolean mStartTimeSet = false;
    static boolean mEndTimeSet = false;

    private String mParam2;

    EventData eventData;

    public AddEventFragment() {
        // Required empty public constructor
    }

    static AddEventFragment fragment;

    /**
     * Keeps its inputs in static fields instead of an argument Bundle, so they apply to whichever
     * instance is shown next and are not restored from arguments.
     */
    public static AddEventFragment newInstance(boolean isEdit, Event event) {
        fragment = new AddEventFragment();
        mIsEdit = isEdit;
        mEvent = event;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the edit flag is read back from arguments; the event is not.
        if (getArguments() != null) {
            mIsEdit = getArguments().getBoolean(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_add_event, container, false);
        mRootView = rootView;
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();

        // The instance is kept across configuration changes. The line after it registers this
        // fragment as HomeActivity's calendar data handler, which is how onCalendarProcessSuccess
        // gets called here.
        setRetainInstance(true);

        ((HomeActivity) getActivity()).mCalendarDataHandler = this;

        mStartDateTV = (TextView) rootView.findViewById(R.id.eventStartDateTV);
        mStartTimeTV = (TextView) rootView.findViewById(R.id.eventStartTimeTV);
        mEndDateTV = (TextView) rootView.findViewById(R.id.eventEndDateTV);
        mEndTimeTV = (TextView) rootView.findViewById(R.id.eventEndTimeTV);
        mTitleET = (EditText) rootView.findViewById(R.id.titleET);
        mDescriptionET = (DEditText) rootView.findViewById(R.id.descET);
        mTitleET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mDescriptionET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        // The current time seeds both HomeActivity's picker fields and this fragment's fields.
        // hour takes the 12-hour HOUR, while hourDay takes the 24-hour HOUR_OF_DAY that onResume
        // uses for the default start.
        final Calendar c = Calendar.getInstance();

        day = (((HomeActivity) getActivity()).mDay = c.get(Calendar.DAY_OF_MONTH));
        month = (((HomeActivity) getActivity()).mMonth = c.get(Calendar.MONTH));
        year = (((HomeActivity) getActivity()).mYear = c.get(Calendar.YEAR));
        hour = (((HomeActivity) getActivity()).mHour = c.get(Calendar.HOUR));
        startDateTimeLong = c.getTimeInMillis();
        hourDay = c.get(Calendar.HOUR_OF_DAY);
        mMinute = (((HomeActivity) getActivity()).mMinute = c.get(Calendar.MINUTE));
        ((HomeActivity) getActivity()).timePickerListener = timePickerListener;
        ((HomeActivity) getActivity()).datePickerListener = pickerListener;
        // INVISIBLE rather than GONE, so the delete button keeps its place in the layout when not
        // editing.
        if (mIsEdit) {
            ((Button) rootView.findViewById(R.id.deleteBtn)).setVisibility(View.VISIBLE);
        } else {
            ((Button) rootView.findViewById(R.id.deleteBtn)).setVisibility(View.INVISIBLE);
        }

        ((Button) rootView.findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(mTitleET, getActivity());
                // Any non-empty title passes, including one made only of spaces, since the text is
                // not trimmed.
                if (mTitleET.getText().toString().length() > 0) {
                    // Start and end are each rebuilt from their date and time text. A positive
                    // compareTo means start falls after end, so 3:00 PM start with a 2:30 PM end
                    // on the same day stops here and nothing is saved. An equal start and end is
                    // allowed.
                    int compareValue = AppUtil.getDate(mStartDateTV.getText().toString(), mStartTimeTV.getText().toString()).compareTo(AppUtil.getDate(mEndDateTV.getText().toString(), mEndTimeTV.getText().toString()));
                    if (compareValue > 0) {
                        showMessage("Start Date Time should be greater than or equal to End Date Time.");
                    } else {
                        // Returns to the previous screen right away. When saveEvent could not save,
                        // it has told the user, and the screen still closes.
                        saveEvent(mTitleET.getText().toString(), mDescriptionET.getText().toString(), AppUtil.getDateTime(mStartDateTV.getText().toString(), mStartTimeTV.getText().toString()).getValue(), AppUtil.getDateTime(mEndDateTV.getText().toString(), mEndTimeTV.getText().toString()).getValue());
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                } else {
                    showMessage("Title cannot be Blank.");
                }
            }
        });

        ((Button) rootView.findViewById(R.id.deleteBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs on the provider at once, and the screen goes back without
                // checking whether a row was removed.
                AppUtil.hideKeyboard(mTitleET, getActivity());
                deleteEvent();
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Does nothing when no event was passed in. It removes the Events row whose _ID equals the
     * event id. A SecurityException is only printed, so unlike saveEvent the user sees no message.
     */
    private void deleteEvent() {
        if (mEvent != null) {
            String[] euargs = new String[]{mEvent.getId()};
            try {
               getActivity().getContentResolver().
                        delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + " =? ", euargs);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Listeners are set again on every resume, the field values only on the first one of each
        // view, so the user's picks stay. The start is now and the end now plus 30 minutes,
        // unless an event is being edited, whose values then overwrite them below.
        super.onResume();
        // The context is refreshed on each resume, because HomeActivity may have pointed it at
        // another screen meanwhile.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();
        // Returning false lets the editor still run its default handling of the action after the
        // keyboard is hidden.
        mDescriptionET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(mDescriptionET, getActivity());
                }
                return false;
            }
        });
        ((TextView) mRootView.findViewById(R.id.eventStartDateTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is preloaded only when HomeActivity has already created it and the
                // field is not blank. Splitting "3/7/<year>" gives month 3 and day 7, and
                // updateDate gets month 2 because DatePicker months start at zero.
                if (((HomeActivity) getActivity()).mDatePicker != null && mStartDateTV.getText().toString().trim().length() > 0) {
                    String[] selectedDate = mStartDateTV.getText().toString().split("\\/");
                    if (selectedDate.length > 2) {
                        int mYear = Integer.parseInt(selectedDate[2]);
                        int mMonth = Integer.parseInt(selectedDate[0]);
                        int mDay = Integer.parseInt(selectedDate[1]);
                        ((HomeActivity) getActivity()).mDatePicker.updateDate(mYear, mMonth - 1, mDay);
                    }
                }
                // DATE_PICKER_ID is shown for both date fields and TIME_PICKER_ID for both time
                // fields; HomeActivity creates those dialogs.
                getActivity().showDialog(Constants.DATE_PICKER_ID);
                mStartDateSet = true;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is parsed rather than the shown text, because the text has an AM/PM
                // suffix. A tag of "14:5" becomes updateTime(14, 5).
                if (((HomeActivity) getActivity()).mTimePicker != null && mStartTimeTV.getText().toString().trim().length() > 0) {
                    String[] selectedTime = mStartTimeTV.getTag().toString().split(":");
                    if (selectedTime.length > 0) {
                        int hourOfDay = Integer.parseInt(selectedTime[0]);
                        int minute = Integer.parseInt(selectedTime[1]);
                        ((HomeActivity) getActivity()).mTimePicker.updateTime(hourOfDay, minute);
                    }
                }
                ((HomeActivity) getActivity()).showDialog(Constants.TIME_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = true;
                mEndTimeSet = false;
            }
        });

        ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preload as the start date, reading the end date text instead.
                if (((HomeActivity) getActivity()).mDatePicker != null && mEndDateTV.getText().toString().trim().length() > 0) {
                    String[] selectedDate = mEndDateTV.getText().toString().split("\\/");
                    if (selectedDate.length > 0) {
                        int mYear = Integer.parseInt(selectedDate[2]);
                        int mMonth = Integer.parseInt(selectedDate[0]);
                        int mDay = Integer.parseInt(selectedDate[1]);
                        ((HomeActivity) getActivity()).mDatePicker.updateDate(mYear, mMonth - 1, mDay);
                    }
                }
                ((HomeActivity) getActivity()).showDialog(Constants.DATE_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = true;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preload as the start time, reading the end time tag.
                if (((HomeActivity) getActivity()).mTimePicker != null && mEndTimeTV.getText().toString().trim().length() > 0) {
                    String[] selectedTime = mEndTimeTV.getTag().toString().split(":");
                    if (selectedTime.length > 0) {
                        int hourOfDay = Integer.parseInt(selectedTime[0]);
                        int minute = Integer.parseInt(selectedTime[1]);
                        ((HomeActivity) getActivity()).mTimePicker.updateTime(hourOfDay, minute);
                    }
                }
                ((HomeActivity) getActivity()).showDialog(Constants.TIME_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = true;
            }
        });
        // The start time tag is first written further down, when the fields are filled, so a
        // non-null tag marks this view as already filled.
        if (mStartTimeTV.getTag() != null) {
            return;
        }

        // A fresh now, not the instant captured in onCreateView. The start text uses the fields
        // saved there, and the end is built from this calendar.
        final Calendar c = Calendar.getInstance();
        int hour = hourDay;
        int minute = mMinute;

        String timeString = hourDay + ":" + mMinute;
        try {
            // "H:mm" reads the 24-hour value and "K:mm a" writes it with hours 0 to 11. So 14:05
            // becomes 2:05 PM, 12:30 becomes 0:30 PM and 0:05 becomes 0:05 AM. When parsing fails,
            // the raw "H:m" text stays.
            Date date = new SimpleDateFormat("H:mm").parse(hour + ":" + minute);
            System.out.println(date);
            timeString = new SimpleDateFormat("K:mm a").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((TextView) mRootView.findViewById(R.id.eventStartDateTV)).setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
        ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setText(timeString);
        ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setTag(hourDay + ":" + mMinute);

        // Adding minutes carries into the hour, day, month and year. A start of 23:45 gives an end
        // of 0:15 AM, and the end date text below moves to the next day.
        c.add(Calendar.MINUTE, 30);

        endDateTimeLong = c.getTimeInMillis();
        int newDay = c.get(Calendar.DAY_OF_MONTH);
        int newMonth = c.get(Calendar.MONTH);
        int newYear = c.get(Calendar.YEAR);
        int newHour = c.get(Calendar.HOUR);
        int newHourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int newMinute = c.get(Calendar.MINUTE);

        // Same 24-hour to "K:mm a" conversion as the start time, with the same raw fallback.
        String endTimeString = newHourOfDay + ":" + newMinute;
        try {
            Date date = new SimpleDateFormat("H:mm").parse(newHourOfDay + ":" + newMinute);
            System.out.println(date);
            endTimeString = new SimpleDateFormat("K:mm a").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setText(new StringBuilder().append(newMonth + 1).append("/").append(newDay).append("/").append(newYear));
        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setText(endTimeString);
        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setTag(newHourOfDay + ":" + newMinute);

        // Event values overwrite the defaults only where present, so an event without a start or
        // end dateTime, such as an all-day one, keeps the now and now-plus-30 defaults. The start
        // date and time text are built from the event's etag read as milliseconds, while the start
        // tag comes from the start dateTime.
        if (mEvent != null) {
            if (mEvent.getSummary() != null) {
                mTitleET.setText(mEvent.getSummary());
            }
            if (mEvent.getDescription() != null) {
                mDescriptionET.setText(mEvent.getDescription());
            }
            if (mEvent.getStart() != null && mEvent.getStart().getDateTime() != null) {
                ((TextView) mRootView.findViewById(R.id.eventStartDateTV)).setText(AppUtil.getDateOnlyText(new Date(Long.parseLong(mEvent.getEtag()))));
                ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setText(AppUtil.getTimeText(new Date(Long.parseLong(mEvent.getEtag()))));
                ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setTag(AppUtil.getHourText(new Date(mEvent.getStart().getDateTime().getValue())) + ":" + AppUtil.getMinuteText(new Date(mEvent.getStart().getDateTime().getValue())));
            }
            if (mEvent.getEnd() != null && mEvent.getEnd().getDateTime() != null) {
                ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setText(AppUtil.getDateOnlyText(new Date(mEvent.getEnd().getDateTime().getValue())));
                ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setText(AppUtil.getTimeText(new Date(mEvent.getEnd().getDateTime().getValue())));
                ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setTag(AppUtil.getHourText(new Date(mEvent.getEnd().getDateTime().getValue())) + ":" + AppUtil.getMinuteText(new Date(mEvent.getEnd().getDateTime().getValue())));
            }
        }
    }

    /**
     * Refreshes HomeActivity's context, as onResume does, whenever the base class reloads.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();
    }


    /**
     * Inserts a new event when not editing. Otherwise it updates the row whose _ID equals mEvent's
     * id. A missing calendar permission shows up as a SecurityException, which is printed and
     * told to the user.
     */
    public void saveEvent(String title, String description, long startDate, long endDate) {
        // A new event goes into the calendar whose _ID is 1; edit mode instead updates the
        // existing row by id.
        if (!mIsEdit) {
            try {
                int calID = 1;

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.TITLE, title);
                // Both branches write Constants.CALENDARKEY as the event location.
                values.put(CalendarContract.Events.EVENT_LOCATION, Constants.CALENDARKEY);
                values.put(CalendarContract.Events.DESCRIPTION, description);
                values.put(CalendarContract.Events.DTSTART, startDate);
                values.put(CalendarContract.Events.DTEND, endDate);
                // The provider requires a time zone when an event is inserted. The update branch
                // leaves the stored zone unchanged.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                values.put(CalendarContract.Events.CALENDAR_ID, calID);

                Uri uri = getActivity().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                // The inserted row id is the last segment of the returned URI, and the reminder
                // below is tied to it. No URI means the calendar saved nothing.
                if (uri == null) {
                    showMessage("The event could not be saved to the calendar.");
                    return;
                }
                // A returned URI ending in /events/42 yields event id 42. A last segment that is
                // not numeric would throw here.
                long eventID = Long.parseLong(uri.getLastPathSegment());

                ContentValues reminders = new ContentValues();
                reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // An alert reminder 60 minutes before the start; the result of inserting it is not
                // checked.
                reminders.put(CalendarContract.Reminders.MINUTES, 60);
                getActivity().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);

            } catch (SecurityException ex) {
                ex.printStackTrace();
                showMessage(Constants.PERMESSION_ERROR_MSG);
            }
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.TITLE, title);
                values.put(CalendarContract.Events.EVENT_LOCATION, Constants.CALENDARKEY);
                values.put(CalendarContract.Events.DESCRIPTION, description);
                values.put(CalendarContract.Events.DTSTART, startDate);
                values.put(CalendarContract.Events.DTEND, endDate);

                // Matches the row by _ID, so edit mode needs mEvent to be non-null, or this line
                // throws.
                String[] euargs = new String[]{mEvent.getId()};
                getActivity().getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, CalendarContract.Events._ID + " =? ", euargs);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                showMessage(Constants.PERMESSION_ERROR_MSG);
            }
        }
    }

    @Override
    public void onCalendarProcessSuccess(List<Event> eventList, CalendarOperation calendarOperation) {
        // Results are handled only while this screen is visible or its menu is showing.
        if (isMenuVisible() || isVisible()) {
            if (mIsEdit) {
                // In edit mode a finished delete is followed by an insert of eventData through
                // HomeActivity when that data is set, so the edit is done as delete then
                // re-insert. Without eventData the screen just goes back.
                if (calendarOperation == CalendarOperation.DELETE_EVENT) {
                    if (eventData!=null) {
                        ((HomeActivity) getActivity()).performCalendarOperation(eventData, CalendarOperation.INSERT_EVENT, null);
                    } else {
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                } else if (calendarOperation == CalendarOperation.INSERT_EVENT || calendarOperation == CalendarOperation.UPDATE_EVENT) {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            } else {
                // When not editing, any insert, update or delete result closes the screen.
                if (calendarOperation == CalendarOperation.INSERT_EVENT || calendarOperation == CalendarOperation.UPDATE_EVENT || calendarOperation == CalendarOperation.DELETE_EVENT) {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            }
        }
    }

    /**
     * day, month and year hold the last picked date, with month zero-based. hour starts as the
     * 12-hour value and is later overwritten with the picker's 24-hour value.
     */
    private int day, month, year, hour, mMinute, hourDay;

    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener()
            {
                // The picked time is formatted once, then routed by the start and end flags. Only
                // the field whose flag the last tap set is changed.
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    hour = selectedHour;
                    mMinute = selectedMinute;
                    String timeString = hour + ":" + mMinute;
                    try {
                        Date date = new SimpleDateFormat("H:mm").parse(hour + ":" + mMinute);
                        System.out.println(date);
                        timeString = new SimpleDateFormat("K:mm a").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (mStartTimeSet) {
                        ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setText(timeString);
                        ((TextView) mRootView.findViewById(R.id.eventStartTimeTV)).setTag(selectedHour + ":" + selectedMinute);
                        final Calendar c = Calendar.getInstance();
                        // The end date text supplies the day, so after a start time is picked the
                        // end lands 30 minutes later on the end date. When that text has fewer
                        // than three parts, today's date is used.
                        String[] endDate = ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).getText().toString().split("/");
                        if (endDate.length > 2) {
                            c.set(Calendar.MONTH, Integer.parseInt(endDate[0]) - 1);
                            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endDate[1]));
                            c.set(Calendar.YEAR, Integer.parseInt(endDate[2]));
                        }

                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, mMinute);

                        startDateTimeLong = c.getTimeInMillis();
                        Log.d("AppLog", "Start Time: " + hour + " : " + mMinute);
                        // The end is always pushed to 30 minutes after the new start. Picking
                        // 23:50 gives an end of 0:20 AM and moves the end date text one day
                        // forward.
                        c.add(Calendar.MINUTE, 30);
                        int newDay = c.get(Calendar.DAY_OF_MONTH);
                        int newMonth = c.get(Calendar.MONTH);
                        int newYear = c.get(Calendar.YEAR);
                        int newHour = c.get(Calendar.HOUR_OF_DAY);
                        int newMinute = c.get(Calendar.MINUTE);
                        endDateTimeLong = c.getTimeInMillis();
                        String endTimeString = newHour + ":" + newMinute;
                        try {
                            Date date = new SimpleDateFormat("H:mm").parse(newHour + ":" + newMinute);
                            System.out.println(date);
                            endTimeString = new SimpleDateFormat("K:mm a").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setText(endTimeString);
                        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setTag(newHour + ":" + newMinute);

                        ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setText(new StringBuilder().append(newMonth + 1).append("/").append(newDay).append("/").append(newYear));
                        Log.d("AppLog", "End Time: " + newHour + " : " + newMinute);

                    }

                    // Picking an end time changes only the end text and tag. It never checks
                    // against the start; the save button does that.
                    if (mEndTimeSet) {
                        String endTimeString = hour + ":" + mMinute;
                        try {
                            Date date = new SimpleDateFormat("H:mm").parse(hour + ":" + mMinute);
                            // Parsing just "H:mm" gives a time on the formatter's default day,
                            // with no date taken from the fields.
                            endDateTimeLong = date.getTime();
                            System.out.println(date);
                            endTimeString = new SimpleDateFormat("K:mm a").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setText(endTimeString);
                        ((TextView) mRootView.findViewById(R.id.eventEndTimeTV)).setTag(selectedHour + ":" + selectedMinute);

                    }

                }
            };

    /**
     * These hold the last computed start and end instants. The save button rebuilds both from the
     * text fields, so saveEvent does not receive these values.
     */
    private long startDateTimeLong = 0;
    private long endDateTimeLong = 0;
    private DatePickerDialog.OnDateSetListener pickerListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                    StringBuilder sb = new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year);
                    // Picking a start date copies it to the end date as well, so the end never
                    // stays on an earlier day. Picking an end date changes only the end field.
                    if (mStartDateSet) {
                        ((TextView) mRootView.findViewById(R.id.eventStartDateTV)).setText(sb.toString());
                        ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setText(sb.toString());
                    }
                    if (mEndDateSet) {
                        ((TextView) mRootView.findViewById(R.id.eventEndDateTV)).setText(sb.toString());
                    }
                }
            };

    @Override
    public void moveToNextActivity() {

    }
}
