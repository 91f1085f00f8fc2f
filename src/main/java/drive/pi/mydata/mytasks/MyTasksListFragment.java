/*
 * Shows the device calendar events whose location equals Constants.CALENDARKEY, and opens
 * AddEventFragment when the add button or a row is tapped. Each time the view is created, the
 * fragment resumes or reloadData is called, the fragment registers itself as HomeActivity's
 * calendar data handler and context. getCalendarEvents then queries the calendar provider,
 * rebuilds mEventsList and shows or hides the empty-list text. EventsAdapter reads the mEventsList
 * field on every call, so both the in-place rebuild and the list swap in onCalendarProcessSuccess
 * appear after notifyDataSetChanged. onCreateView must run before any load, because it creates the
 * list and the adapter.
 */
package drive.pi.mydata.mytasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import specter.pi.law.R;

/**
 * Lists the calendar events that belong to this app.
 * Use the {@link MyTasksListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyTasksListFragment extends BaseFragment implements ICalendarDataHandler {

    /**
     * Shown when no event passes the filter and set INVISIBLE otherwise, so it keeps its space in
     * the layout.
     */
    TextView mEmptyListTV;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView mEventsLV;
    EventsAdapter mEventsAdapter;
    /**
     * Backs the adapter. getCalendarEvents rebuilds it in place and onCalendarProcessSuccess
     * replaces it, and list positions index straight into it.
     */
    List<Event> mEventsList;

    public MyTasksListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyTasksListFragment.
     */
    public static MyTasksListFragment newInstance(String param1, String param2) {
        // Neither parameter is stored as an argument, so every instance starts the same.
        MyTasksListFragment fragment = new MyTasksListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_tasks_list, container, false);

        ((HomeActivity)getActivity()).mCalendarDataHandler = this;
        ((HomeActivity)getActivity()).mContext=getActivity();
        // Must exist before the adapter is attached and before getCalendarEvents clears and fills
        // it.
        mEventsList = new ArrayList<>();
        mEventsLV = (ListView)rootView.findViewById(R.id.tasksLV);
        mEmptyListTV = (TextView) rootView.findViewById(R.id.emptyListTV);
        mEventsAdapter = new EventsAdapter();
        mEventsLV.setAdapter(mEventsAdapter);

        Button addEventBtn = (Button)rootView.findViewById(R.id.addEventBtn);

        addEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap is dropped only when both the menu and the fragment are hidden; either
                // one being visible lets it through.
                if(!isMenuVisible() && !isVisible()) {
                    return;
                    //do nothing
                }

                ((HomeActivity)getActivity()).addFragment(AddEventFragment.newInstance(false, null));
            }
        });

        mEventsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mEventsList directly, because each row is built from the
                // element at the same index; the editor opens in edit mode with that event.
                if(!isMenuVisible() && !isVisible()) {
                    return;
                    //do nothing
                }
                ((HomeActivity)getActivity()).addFragment(AddEventFragment.newInstance(true, mEventsList.get(i)));
            }
        });

        // Loads on first view creation; onResume follows in the lifecycle and loads again, so a
        // fresh view runs the query twice.
        getCalendarEvents();
        return rootView;
    }

    /**
     * Cursor columns follow the projection order: 0 id, 1 title, 2 start, 3 location, 4
     * description, 5 end. Rows come back in ascending _ID order, and only VISIBLE = 1 events are
     * returned.
     */
    public void getCalendarEvents(){
        try {
            // Clearing first stops repeated loads (view creation, resume, reload) from duplicating
            // rows.
            mEventsList.clear();
            String[] projection = new String[] { CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTEND};
            // If calendar permission is missing, the resulting SecurityException is caught below
            // and the load ends with the list cleared and the adapter not notified.
            ContentResolver cr = getActivity().getContentResolver();
            Cursor calCursor = cr.query(CalendarContract.Events.CONTENT_URI,
                    projection,
                    CalendarContract.Events.VISIBLE + " = 1",
                    null,
                    CalendarContract.Events._ID + " ASC");

            // moveToFirst returns false on an empty result, so the loop is skipped and the empty
            // text ends up visible.
            if(calCursor.moveToFirst() == true) {

                do {

                    Event event = new Event();
                    // The numeric _ID becomes a string id; for example, 42 becomes "42".
                    event.setId(""+calCursor.getLong(0));
                    event.setSummary(calCursor.getString(1));
                    // The start time is kept in the etag field too, for the list's date text
                    event.setEtag(calCursor.getString(2));
                    // DTSTART and DTEND are milliseconds since the epoch, wrapped as DateTime
                    // values.
                    event.setStart(new EventDateTime().setDateTime(new DateTime(calCursor.getLong(2))));
                    event.setEnd(new EventDateTime().setDateTime(new DateTime(calCursor.getLong(5))));
                    String location = calCursor.getString(3);
                    String description = calCursor.getString(4);
                    event.setDescription(description);

                    // Only events tagged with the app's key in their location belong to this list
                    if(location != null && location.equals(Constants.CALENDARKEY))
                        mEventsList.add(event);
                } while (calCursor.moveToNext() == true);
            }
            calCursor.close();
                // Notifying after the loop lets the list redraw once, with only the kept events.
                mEventsAdapter.notifyDataSetChanged();

                if(mEventsList.size() > 0) mEmptyListTV.setVisibility(View.INVISIBLE);
                else
                    mEmptyListTV.setVisibility(View.VISIBLE);

        } catch (SecurityException e) {

        }
    }

    //Reload data commands issued from other Fragments or activity will come here
    @Override
    public void reloadData()
    {
        ((HomeActivity)getActivity()).mCalendarDataHandler = this;
        ((HomeActivity)getActivity()).mContext=getActivity();

        // The handler and context are registered again first, so later results sent through
        // HomeActivity reach this fragment.
        getCalendarEvents();
        if (!isMenuVisible()) {
            isVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).mCalendarDataHandler = this;
        ((HomeActivity)getActivity()).mContext=getActivity();

        // Reloading on every resume makes events added or edited on another screen appear on
        // return.
        getCalendarEvents();
    }

    /**
     * Left empty, so no navigation happens from this fragment.
     */
    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onCalendarProcessSuccess(List<Event> results, CalendarOperation operation) {

        // Results that arrive while both the menu and the fragment are hidden are dropped, and the
        // current list stays.
        if(!isMenuVisible() && !isVisible()) {
            return;
            //do nothing
        }

        // Only LIST_EVENTS results replace the list; other operations are ignored here.
        if(operation == CalendarOperation.LIST_EVENTS) {
            // Assigns the reference, so the adapter now renders the results list itself.
            mEventsList = results;
            // Set visible first and hidden only when the result is non-empty, so an empty result
            // leaves the text shown.
            mEmptyListTV.setVisibility(View.VISIBLE);
            if(mEventsList.size() > 0) mEmptyListTV.setVisibility(View.INVISIBLE);
            mEventsAdapter.notifyDataSetChanged();
        }
    }

    class EventsAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;
        public EventsAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }


        @Override
        public int getCount() {
            return mEventsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Fixed values are returned here; the row click handler reads mEventsList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A new row is inflated and its TextViews are cached in a ViewHolder tag; a recycled
            // row gets the holder back, which skips findViewById.
            if (view == null)
            {

                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.event_list_item, null);
                viewHolder.title = (TextView)view.findViewById(R.id.titleTV);
                viewHolder.dateTimeTV = (TextView)view.findViewById(R.id.dateTimeTV);
                view.setTag(viewHolder);

            } else
            {
                viewHolder=(ViewHolder)view.getTag();
            }

            viewHolder.title.setText(mEventsList.get(i).getSummary());
            // The etag holds DTSTART as a decimal string and is parsed back to milliseconds; for
            // example, "1500" gives a Date 1.5 seconds after the epoch. A non-numeric etag throws
            // NumberFormatException here.
            String eventDate = mEventsList.get(i).getEtag();
            long currentTimeStamp = Long.parseLong(eventDate);
            viewHolder.dateTimeTV.setText(AppUtil.getDateText(new Date(currentTimeStamp)));

            return view;
        }

        class ViewHolder
        {
            TextView title, dateTimeTV;
        }
    }
}
