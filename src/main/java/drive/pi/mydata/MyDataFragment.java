/*
 * Main menu for the user's own data: rows open a pain journal, a task list or an expense screen
 * once the needed runtime permissions are granted. It also has a sign-in/sign-out toggle and a
 * button that emails the exported expense CSV and journal file. The row titles come from the array
 * given to newInstance. A tap on row 0, 1 or 2 first checks permissions; if one is missing it only
 * requests it, so the user has to tap again after granting. The fragment registers itself as the
 * activity's account-choice handler, so the button can be repainted when the activity reports a
 * chosen account.
 */
package drive.pi.mydata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IChooseAccountHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.PainJournal;
import drive.pi.mydata.myPainJournal.MyPainJournalListFrag;
import drive.pi.mydata.myexpense.MyExpenseMain;
import drive.pi.mydata.mytasks.MyTasksListFragment;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.File;

import specter.pi.law.R;

public class MyDataFragment extends BaseFragment implements IChooseAccountHandler {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Static and replaced by each newInstance call, so it refers to the latest instance.
     */
    static MyDataFragment fragment;
    ListView mHomeLV;
    /**
     * Static, so every instance shares the array from the last newInstance or onCreate; getCount
     * and getView read it.
     */
    private static String[] mHomeArr;
    /**
     * Static, so setLoginState works on the button from the most recently created view.
     */
    static Button mSigninBtn;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    Button mEmailBtn;

    /**
     * homeArr is kept in a static field and in the arguments, so a fragment the system restores
     * gets it back in onCreate. It must not be null, because getCount reads its length. isCreated
     * has no effect.
     */
    public static MyDataFragment newInstance(String[] homeArr, boolean isCreated) {
        fragment = new MyDataFragment();
        MyDataFragment.mHomeArr = homeArr;
        Bundle args = new Bundle();
        args.putStringArray(ARG_COLUMN_COUNT, homeArr);
        fragment.setArguments(args);
        return fragment;
    }

    public MyDataFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments hold the array newInstance was given, also when the system restores this
        // fragment.
        if (getArguments() != null) {
            mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mydatafragment_list, container, false);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();
        // Makes a stored pain journal, if there is one, the shared PainJournal instance. When
        // nothing is stored, the current instance is kept.
        PainJournal painJournalObject = AppUtil.getPainJournalObject();
        if (painJournalObject != null) {
            PainJournal.setInstance(painJournalObject);
        }
        ((HomeActivity) getActivity()).mIChooseAccountHandler = this;

        mSharedPreferences = getActivity().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mHomeLV = (ListView) view.findViewById(R.id.homeList);
        mSigninBtn = (Button) view.findViewById(R.id.signinBtn);
        mEmailBtn = (Button) view.findViewById(R.id.emailBtn);
        HomeAdapter homeAdapter = new HomeAdapter();
        mHomeLV.setAdapter(homeAdapter);

        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The journal and tasks rows check read-calendar and then write-calendar access,
                // and request only the first one missing. For example, with read granted and write
                // missing, a tap asks for write access and opens nothing. Row 3 and later rows
                // have no case, so tapping them does nothing.
                switch (position) {
                    case 0:
                        if (!AppUtil.isPermissionAvailable(getActivity(), Constants.READ_CALENDAR_ACTION)) {
                            AppUtil.requestReadCalendar(getActivity());
                        } else if (!AppUtil.isPermissionAvailable(getActivity(), Constants.WRITE_CALENDAR_ACTION)) {
                            AppUtil.requestWriteCalendar(getActivity());
                        } else {
                            // Reloads the stored journal just before opening the list, so it picks
                            // up a journal stored after onCreateView ran.
                            PainJournal painJournalObject = AppUtil.getPainJournalObject();
                            if (painJournalObject != null) {
                                PainJournal.setInstance(painJournalObject);
                            }
                            ((HomeActivity) getActivity()).addFragment(MyPainJournalListFrag.newInstance("", ""));
                        }
                        break;
                    case 1:
                        if (!AppUtil.isPermissionAvailable(getActivity(), Constants.READ_CALENDAR_ACTION)) {
                            AppUtil.requestReadCalendar(getActivity());
                        } else if (!AppUtil.isPermissionAvailable(getActivity(), Constants.WRITE_CALENDAR_ACTION)) {
                            AppUtil.requestWriteCalendar(getActivity());
                        } else {
                            ((HomeActivity) getActivity()).addFragment( MyTasksListFragment.newInstance("", ""));
                        }
                        break;
                    case 2:
                        // The expense screen checks only the camera permission.
                        if (!AppUtil.isPermissionAvailable(getActivity(), Constants.CAMERA_ACTION)) {
                            AppUtil.requestCameraPermession(getActivity());
                        } else {
                            ((HomeActivity) getActivity()).addFragment(MyExpenseMain.newInstance());
                        }
                        break;
                }
            }
        });
        // The email button is shown on this screen, while the sign-in button's look is set by
        // setLoginState.
        mEmailBtn.setVisibility(View.VISIBLE);

        // Paints the sign-in button before its listener is attached, so it matches the current
        // sign-in state from the first frame.
        setLoginState();

        mSigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the accounts permission the tap only shows an error message; it neither
                // signs in nor signs out.
                if (AppUtil.isPermissionAvailable(getActivity(), Constants.GETACCOUNTS_ACTION)) {
                    if (((HomeActivity) getActivity()).isSignedIn()) {
                        AppUtil.writeLog("MyDataFragment signout initiated ==> ");
                        ((HomeActivity) getActivity()).signOut();
                        // After sign-out, PREF_CREATE_FOLDER is stored as true in the shared
                        // preferences. commit writes it synchronously before the click handler
                        // continues.
                        mEditor.putBoolean("PREF_CREATE_FOLDER", true);
                        mEditor.commit();
                    } else {
                        AppUtil.writeLog("MyDataFragment signin initiated ==> ");
                        ((HomeActivity) getActivity()).signIn();
                    }
                } else {
                    AppUtil.writeLog("MyDataFragment signout button error message ==> ");
                    showMessage(Constants.PERMESSION_ERROR_MSG);
                }

                // Runs right after signIn or signOut returns, so it shows whatever isSignedIn
                // reports at that moment. onAccountChooseSuccess repaints the button again when
                // the activity reports an account.
                setLoginState();
            }
        });

        mEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attaches two files from external storage: the expense CSV inside the local
                // expense folder, and the journal file at the storage root. The mail body is
                // empty.
                AppUtil.sendMail(getActivity(), Constants.EMAIL_ADDRS, Constants.MYDOCUMENTSSUBJECT, "", new String[]{Environment.getExternalStorageDirectory().toString() + Constants.LOCALEXPENSEFOLDER + Constants.CSVFILENAME, Environment.getExternalStorageDirectory().toString() + File.separator + Constants.JOURNALFILENAME});

            }
        });

        return view;
    }

    /**
     * Signed in gives a red button with sign-out text, otherwise a blue button with sign-in text.
     * It needs the view to exist, because mSigninBtn is set in onCreateView.
     */
    public void setLoginState() {
        if (((HomeActivity) getActivity()).isSignedIn()) {
            mSigninBtn.setBackgroundResource(R.drawable.red_button);
            mSigninBtn.setText(getString(R.string.signout_text));
        } else {
            mSigninBtn.setBackgroundResource(R.drawable.blue_button);
            mSigninBtn.setText(getString(R.string.signin_text));
        }
    }

    @Override
    public void reloadData() {
        // Registers this fragment again as the activity's account handler, so account callbacks
        // reach it after a reload. It also refreshes the shared context and the button state.
        super.reloadData();
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();
        ((HomeActivity) getActivity()).mIChooseAccountHandler = this;
        setLoginState();
    }

    @Override
    public void onAccountChooseSuccess() {
        setLoginState();
    }

    class HomeAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public HomeAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {

            return mHomeArr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row carries its ViewHolder as a tag, so view lookups happen only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.home_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iconImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(mHomeArr[position]);

            // Icons by row: rows 0 and 3 use mydata3, row 1 uses mydata1, row 2 uses mydata2, and
            // any later row uses information_icon. Row 3 gets a title and icon but no click
            // action.
            switch (position) {
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.mydata3);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.drawable.mydata1);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.mydata2);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.mydata3);
                    break;

                default:
                    viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
                    break;
            }

            return convertView;
        }

        class ViewHolder {

            TextView textView;
            ImageView imageView;


        }
    }

}
