/*
 * Hosts the app's main list and opens each section by its row index: most sections become
 * fragments added over the list into homeContainer on the activity's back stack, while the two
 * accident tool rows start AccidentToolActivity. Drive, download, file-pick and Calendar results
 * that the base classes deliver here are passed on to whichever handler field a fragment has set,
 * and are dropped when that field is null. Back presses and camera or gallery results both search
 * down through nested child fragment managers for the fragment the user sees, then call reloadData
 * on it, so fragments refresh when they come back into view.
 */
package drive.pi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.drive.model.File;

import drive.pi.calendar.CalendarBaseActivity;
import drive.pi.home.ReviewUsFragment;
import drive.pi.home.assetdebit.AssetDebitMain;
import drive.pi.home.emergencyservice.EmergencyServiceFrag;
import drive.pi.home.mydoccopy.MyDocCopyCameraFragment;
import drive.pi.impactdetect.AutomaticImpactMainFragment;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.infrastructure.ICaptureImage;
import drive.pi.infrastructure.IChooseAccountHandler;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.infrastructure.IGoogleDriveDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.mydata.HowToMyDataFrag;
import drive.pi.mydata.MyDataFragment;
import drive.pi.mydata.mydocuments.MyDocumentsFragment;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.util.List;

import specter.pi.law.R;

/**
 * The main window: the list of the app's sections, each shown in homeContainer over the list.
 * Results of Drive, Calendar, camera and account calls go to the handler the shown fragment
 * registered.
 */
public class HomeActivity extends CalendarBaseActivity {

    public static Context mContext;

    /**
     * Fragments set these public fields to receive results. Each forwarding method below checks
     * its field for null first, so a result that arrives while the field is null is discarded.
     */
    public IFIleDownloadHandler mFileDownloadHandler;
    public IGoogleDriveDataHandler mGoogleDriveDataHandler;
    public ICalendarDataHandler mCalendarDataHandler;
    public IChooseAccountHandler mIChooseAccountHandler;
    public ICaptureImage mICaptureImage;

    /**
     * onCreateDialog reads the listeners and the mDay to mMinute values when it builds each
     * dialog, so they must be set before that dialog is first shown.
     */
    public DatePickerDialog mDatePicker;
    public TimePickerDialog mTimePicker;
    public DatePickerDialog.OnDateSetListener datePickerListener;
    public TimePickerDialog.OnTimeSetListener timePickerListener;
    public int mDay, mMonth, mYear, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        ListView homeList = (ListView) findViewById(R.id.homeList);
        homeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.homeArr)));
        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow R.array.homeArr.
                switch (position) {
                    // Sections opened with addFragment go on the back stack, so back removes them
                    // and uncovers the list again.
                    case 0:
                        addFragment(AutomaticImpactMainFragment.newInstance());
                        break;
                    case 1:
                    // Rows 1 and 2 both open the accident tool. The extra is true only for row 2,
                    // which opens the saved report instead of starting a new one.
                    case 2:
                        Intent intent = new Intent(HomeActivity.this, AccidentToolActivity.class);
                        intent.putExtra(AccidentToolActivity.SAVEDREPORT, position == 2);
                        startActivity(intent);
                        break;
                    case 3:
                        addFragment(EmergencyServiceFrag.newInstance());
                        break;
                    case 4:
                        addFragment(MyDocCopyCameraFragment.newInstance());
                        break;
                    case 5:
                        addFragment(MyDataFragment.newInstance(getResources().getStringArray(R.array.myDataArr), true));
                        break;
                    case 6:
                        addFragment(MyDocumentsFragment.newInstance(null, true));
                        break;
                    case 7:
                        addFragment(AssetDebitMain.newInstance("", ""));
                        break;
                    case 8:
                        addFragment(HowToMyDataFrag.newInstance());
                        break;
                    case 9:
                        addFragment(ReviewUsFragment.newInstance());
                        // An index above 9 matches no case, so a click on it does nothing.
                        break;
                }
            }
        });
    }

    public void showTitleBar() {
        getSupportActionBar().show();
    }

    /**
     * Every section fragment goes into homeContainer through the activity's own fragment manager.
     */
    public void addFragment(Fragment fragment) {
        addFragment(getSupportFragmentManager(), fragment, R.id.homeContainer, 0);
    }

    /**
     * Adds the fragment over what the container shows, on that manager's back stack.
     */
    public void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int flag) {
        // add, rather than replace, keeps the earlier fragment underneath, so popping this entry
        // shows it again. commit runs the transaction later on the main thread, so the fragment is
        // not yet attached when this method returns.
        fragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }

    /**
     * Pops the innermost back stack that has an entry; the fragment shown again reloads its data.
     */
    @Override
    public void onBackPressed() {
        // host is the fragment whose child manager holds the stack (null: the activity's)
        Fragment owner = null, host = null;
        FragmentManager manager = null;
        // Walks down from the activity's manager through the child manager of the top visible
        // fragment at each level. The deepest level that has a back stack entry wins. Example: the
        // activity stack holds one entry and fragment A's child stack holds one; the loop ends
        // with manager set to A's child manager and host set to A.
        for (FragmentManager current = getSupportFragmentManager(); current != null; ) {
            if (current.getBackStackEntryCount() > 0) {
                manager = current;
                host = owner;
            }
            owner = topFragment(current);
            current = owner == null ? null : owner.getChildFragmentManager();
        }
        // No stack has an entry at any level, so the default back runs and finishes the activity.
        if (manager == null) {
            super.onBackPressed();
            return;
        }
        // The pop runs immediately so that topFragment, just below, already sees the fragment that
        // was underneath.
        manager.popBackStackImmediate();
        Fragment shown = topFragment(manager);
        // If the pop leaves nothing visible in that manager, the fragment that owns the manager is
        // what the user now sees, so that fragment reloads instead. For the activity's own manager
        // host is null, and then nothing reloads.
        if (shown == null) {
            shown = host;
        }
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).reloadData();
        }
    }

    /**
     * Returns the last visible fragment in the manager's list; for fragments added in order, that
     * is the one on top. Null, hidden and detached entries are skipped, and null is returned when
     * none is visible.
     */
    private Fragment topFragment(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * The fragment on top of every back stack, the one the user sees.
     */
    private Fragment shownFragment() {
        // Descends through child managers until a level shows no visible fragment. Returns null
        // when the activity's manager itself shows none.
        Fragment shown = topFragment(getSupportFragmentManager());
        for (Fragment inner = shown; inner != null; inner = topFragment(inner.getChildFragmentManager())) {
            shown = inner;
        }
        return shown;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Constants.DATE_PICKER_ID:
                // DatePickerDialog takes the month zero-based, with January as 0, so mMonth must
                // be kept in that form.
                mDatePicker = new DatePickerDialog(this, datePickerListener, mYear, mMonth, mDay);
                return mDatePicker;
            case Constants.TIME_PICKER_ID:
                // false selects a 12-hour clock with AM/PM.
                mTimePicker = new TimePickerDialog(this, timePickerListener, mHour, mMinute, false);
                return mTimePicker;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already stored the chosen account before this line, so the handler sees the
        // new account.
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_ACCOUNT_PICKER && mIChooseAccountHandler != null) {
            mIChooseAccountHandler.onAccountChooseSuccess();
        }
        if (resultCode == RESULT_OK && (requestCode == Constants.REQUEST_IMAGE_CAPTURE || requestCode == Constants.SELECT_FILE)) {
            // The image goes only to the fragment in view, and only when that fragment is the
            // registered ICaptureImage. A handler left behind by a fragment that is no longer
            // shown is not called.
            Fragment shown = shownFragment();
            if (mICaptureImage != null && mICaptureImage == shown) {
                // The camera wrote the file the fragment named; a gallery pick names its own.
                mICaptureImage.onImageCapture(null, requestCode == Constants.SELECT_FILE ? getPath(data.getData()) : null);
            }
            // A BaseFragment in view reloads after either result, whether or not it took the
            // image.
            if (shown instanceof BaseFragment) {
                ((BaseFragment) shown).reloadData();
            }
        }
    }

    /**
     * Nothing follows a Drive or Calendar flow in this activity; the method exists only to satisfy
     * the handler interfaces.
     */
    @Override
    public void moveToNextActivity() {
    }

    @Override
    public void onDriveProcessSuccess(List<File> fileList, DriveOperationType driveOperationType) {
        if (mGoogleDriveDataHandler != null) {
            mGoogleDriveDataHandler.onDriveProcessSuccess(fileList, driveOperationType);
        }
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {
        // One handler receives both downloads and picked files; a null stream means the download
        // failed.
        if (mFileDownloadHandler != null) {
            mFileDownloadHandler.onDataDownload(outputStream);
        }
    }

    @Override
    public void onFilePickSuccess(FileData fileData) {
        if (mFileDownloadHandler != null) {
            mFileDownloadHandler.onFilePickSuccess(fileData);
        }
    }

    @Override
    public void onCalendarProcessSuccess(List<Event> eventList, CalendarOperation calendarOperation) {
        if (mCalendarDataHandler != null) {
            mCalendarDataHandler.onCalendarProcessSuccess(eventList, calendarOperation);
        }
    }
}
