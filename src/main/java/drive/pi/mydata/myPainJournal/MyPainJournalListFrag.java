/*
 * Shows the pain journal's entries as a list of date-time strings and opens MyNewPainFrag to add
 * or edit one. Whenever the view is built, resumed or reloaded, the fragment registers itself as
 * HomeActivity's context, Drive data handler and file-download handler, so the activity's
 * callbacks reach this instance. On resume and reload it swaps in the PainJournal that AppUtil
 * returns, if not null, and redraws. The adapter reads mEventsList directly, so displayPainData
 * only swaps that reference and notifies the adapter.
 */
package drive.pi.mydata.myPainJournal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.drive.model.File;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.model.PainData;
import drive.pi.model.PainJournal;
import drive.pi.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import specter.pi.law.R;

public class MyPainJournalListFrag extends BaseFragment implements IFIleDownloadHandler{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ListView mEventsLV;
    TextView mEmptyListTV;
    EventsAdapter mEventsAdapter;
    /**
     * After displayPainData runs, this is the same list object as PainJournal's mPainJournalList,
     * not a copy.
     */
    List<PainData> mEventsList;

    /**
     * One-shot step counter: -1 before the view exists, 1 once onCreateView ran, 2 after the first
     * Drive success requested the folder listing, so later successes do nothing.
     */
    int mOperations = -1;


    public MyPainJournalListFrag() {
        // Required empty public constructor
    }

    public static MyPainJournalListFrag newInstance(String param1, String param2) {
        MyPainJournalListFrag fragment = new MyPainJournalListFrag();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_pain_list, container, false);
        ((HomeActivity)getActivity()).mContext = getActivity();
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;

        // Starts empty so the adapter's getCount works before displayPainData assigns the
        // journal's list.
        mEventsList = new ArrayList<>();
        mEventsLV = (ListView) view.findViewById(R.id.tasksLV);
        mEmptyListTV = (TextView) view.findViewById(R.id.emptyListTV);
        mEventsAdapter = new EventsAdapter();
        mEventsLV.setAdapter(mEventsAdapter);

        ((Button)view.findViewById(R.id.addPainBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMenuVisible() || isVisible()) {
                    ((HomeActivity)getActivity()).addFragment(MyNewPainFrag.newInstance(false, null, -1));
                }
            }
        });

        mEventsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mEventsList, the list the adapter draws, so the tapped row
                // and the entry passed along match; the add button passes false, null and -1
                // instead.
                if(isMenuVisible() || isVisible()) {
                    ((HomeActivity)getActivity()).addFragment(MyNewPainFrag.newInstance(true, mEventsList.get(i), i));
                }
            }
        });

        AppUtil.writeLog("MyPainJournalListFrag launched ==> ");
        mOperations = 1;
        displayPainData(PainJournal.getInstance().mPainJournalList);

        return view;
    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void reloadData() {
        ((HomeActivity)getActivity()).mContext = getActivity();
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
        // A null result keeps the current PainJournal instance, so the list still redraws from
        // what was already loaded.
        PainJournal painJournal = AppUtil.getPainJournalObject();
        if(painJournal != null){
            PainJournal.setInstance(painJournal);
        }
        displayPainData(PainJournal.getInstance().mPainJournalList);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).mContext = getActivity();
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
        PainJournal painJournal = AppUtil.getPainJournalObject();
        if(painJournal != null){
            PainJournal.setInstance(painJournal);
        }
        displayPainData(PainJournal.getInstance().mPainJournalList);
    }

    /**
     * Does nothing unless the fragment or its menu is visible, leaving the list as it was.
     * eventsList must not be null since its size is read; 0 entries leave the empty-list text
     * visible, 3 entries hide it.
     */
    public void displayPainData(List<PainData> eventsList){
        if(isMenuVisible() || isVisible()) {
            mEventsList = eventsList;
            mEmptyListTV.setVisibility(View.VISIBLE);

            if(mEventsList.size()>0){
                mEmptyListTV.setVisibility(View.INVISIBLE);
            }
            mEventsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream byteArrayOutputStream) {

    }

    @Override
    public void onFilePickSuccess(FileData selectedFileData) {

    }

    @Override
    public void onDriveProcessSuccess(List<File> fileList, DriveOperationType driveOperationType) {
        // Results arriving while hidden leave mOperations unchanged, so a later visible success
        // can still start the listing.
        if(!isMenuVisible() && !isVisible()) {
            return;
        }
        // Setting 2 before the call stops any later success, including one from this listing if
        // delivered here, from requesting it again.
        if(mOperations == 1) {
            mOperations = 2;
            FileData fileData = new FileData();
            fileData.mFileId = HomeActivity.MYEXPENSEFOLDERID;
            ((HomeActivity)getActivity()).getFilesInExpenseFolder(fileData,  DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }


    /**
     * Draws one row per entry of the outer mEventsList; getItem and getItemId return null and 0,
     * so lookups go through mEventsList by position.
     */
    class EventsAdapter extends BaseAdapter
    {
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
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A new row is inflated and its TextViews cached in a ViewHolder tag only when no
            // recycled view is passed in.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.event_list_item, null);
                viewHolder.title = (TextView) view.findViewById(R.id.titleTV);
                viewHolder.dateTimeTV = (TextView) view.findViewById(R.id.dateTimeTV);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The row's title is the entry's mDateTime string.
            viewHolder.title.setText(mEventsList.get(i).mDateTime);

            return view;
        }

        class ViewHolder {
            TextView title;
            TextView dateTimeTV;
        }
    }
}
