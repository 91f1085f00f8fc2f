/*
 * Shows a list of expenses and their summed cost, read from a CSV file on external storage, and
 * keeps that file in step with a copy on Google Drive. Local loads run on view creation, resume
 * and reload. Each parses rows into the shared dataList and total shown by ExpenseAdapter. A
 * refresh walks a chain of Drive requests through HomeActivity, with operationType recording which
 * step the next onDriveProcessSuccess answers. The chain ends in onDataDownload, which rewrites
 * the local CSV and redraws the list. Each entry point registers this fragment as HomeActivity's
 * data and download handler first, so Drive callbacks come back here.
 */
package drive.pi.mydata.myexpense;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;
import com.google.api.services.drive.model.File;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import specter.pi.law.R;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyExpenseMain extends BaseFragment implements IFIleDownloadHandler {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ExpenseAdapter mExpenseAdapter;

    private boolean mParam1;
    private String mParam2;
    ListView mExpenseLV;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    TextView mHusbandTotalTV;

    ArrayList<AssetDebit> dataList;
    List<File> mFilesList;
    String mRootFolder;
    /**
     * Step codes for the Drive refresh chain. operationType starts at the int default 0, which
     * matches none of them.
     */
    int GET_ROOTFILES=1, GET_EXPENSEFILES=2, NO_ACTION=3;
    int operationType;
    String mCsvData;
    /**
     * Counts folder results seen by folderCreatedCallback.
     */
    int folderCreatedCount=0;

    // Fetches the CSV data once the second folder result has arrived
    ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            folderCreatedCount++;
            // The check is an equality, so only the second result starts a fetch. A third or later
            // result starts nothing.
            if(folderCreatedCount==2)
                fetchCsvData();
        }
    };

    public static MyExpenseMain newInstance(){
        MyExpenseMain myExpenseMain=new MyExpenseMain();
        return myExpenseMain;
    }

    public MyExpenseMain() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getBoolean(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_expense_list, container, false);
        mExpenseLV=(ListView)view.findViewById(R.id.expenseLV);
        mHusbandTotalTV=(TextView)view.findViewById(R.id.TotalTV);
        Button addNewBtn=(Button)view.findViewById(R.id.addNewBtn);
        Button expenseRefreshBtn=(Button)view.findViewById(R.id.refreshBtn);

        // The list starts empty with a zero total, and initCsvFolder then fills it from the local
        // file.
        mSharedPreferences=getActivity().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
        mEditor=mSharedPreferences.edit();
        mHusbandTotalTV.setText(": $"+0);
        dataList=new ArrayList<AssetDebit>();
        mExpenseAdapter=new ExpenseAdapter();
        mExpenseLV.setAdapter(mExpenseAdapter);
        initCsvFolder();
        ((HomeActivity)getActivity()).mContext=getActivity();
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler=this;
        ((HomeActivity)getActivity()).mFileDownloadHandler=this;


        expenseRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener acts only while the fragment is shown, so a hidden instance
                // ignores stray clicks.
                if(isMenuVisible() || isVisible())
                    fetchCsvData();
            }
        });
        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMenuVisible() || isVisible()) {
                    ((HomeActivity) getActivity()).addFragment(AddExpense.newInstance(false, null));
                }
            }
        });
        mExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long id) {
                if(isMenuVisible() || isVisible())
                    ((HomeActivity) getActivity()).addFragment(AddExpense.newInstance(true, dataList.get(position)));


            }
        });
        return view;
    }

    /**
     * Builds the local folder path from external storage plus Constants.LOCALEXPENSEFOLDER. It
     * creates the folder if needed and loads the CSV inside it, so mRootFolder must be set before
     * any read or write.
     */
    private void initCsvFolder() {
        mRootFolder = Environment.getExternalStorageDirectory().toString()
                +Constants.LOCALEXPENSEFOLDER;
        (new java.io.File(mRootFolder)).mkdirs();
        fetchCsvDataFromFile();
    }

    /**
     * Starts the Drive refresh chain. The folder ID is cleared just before the test, so the
     * populate branch runs and the folder IDs are looked up anew. operationType is set before the
     * request so the answering onDriveProcessSuccess knows the step.
     */
    private void fetchCsvData() {
        ((HomeActivity)getActivity()).MYEXPENSEFOLDERID=null;
        if(((HomeActivity)getActivity()).MYEXPENSEFOLDERID==null){
            operationType=GET_ROOTFILES;
            ((HomeActivity)getActivity()).populateDriveFolderIDs();
        }
        else{
            operationType=GET_EXPENSEFILES;
            FileData fileData=new FileData();
            fileData.mFileId=((HomeActivity)getActivity()).MYEXPENSEFOLDERID;
            ((HomeActivity)getActivity()).getFilesInExpenseFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }
    /**
     * Rebuilds dataList and the total from the local CSV. A missing file raises an IOException,
     * which is caught, leaving an empty list and a total of 0.
     */
    private void fetchCsvDataFromFile() {
        dataList.clear();
        float husbandTotal=0f;
        try {
            String csvFile=mRootFolder+Constants.CSVFILENAME;
            CSVReader reader = new CSVReader(new FileReader(csvFile));
            String[] nextLine;
            // Counts every line read, the header included, so item Ids are file line indexes:
            // after a header, the first expense gets Id 1.
            int lineNumber = 0;
            while ((nextLine = reader.readNext()) != null) {
                // Skips one-column lines and the header row, found by "Cost($)" in its second
                // column. For example, "Rent,500" then "Food,20.5" after the header gives a total
                // of 520.5.
                if(nextLine.length>1 && !nextLine[1].contains("Cost($)")) {
                    husbandTotal=husbandTotal+Float.parseFloat(nextLine[1]);
                    AssetDebit assetDebitModel=new AssetDebit();
                    assetDebitModel.Id=lineNumber;
                    assetDebitModel.Title= nextLine[0];
                    assetDebitModel.Cost= nextLine[1];
                    // Date and image columns are optional here, so a two-column row still becomes
                    // an item.
                    if(nextLine.length>2) {
                        assetDebitModel.DateStr = nextLine[2];
                    }
                    if(nextLine.length>3) {
                        assetDebitModel.Image = nextLine[3];
                    }
                    dataList.add(assetDebitModel);
                }
                lineNumber++;
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        mHusbandTotalTV.setText(": $"+husbandTotal);
        // Reuses the existing adapter when there is one. Otherwise a new adapter is attached, so
        // the list draws from the refreshed dataList.
        if(mExpenseAdapter!=null)
            mExpenseAdapter.notifyDataSetChanged();
        else {
            mExpenseAdapter = new ExpenseAdapter();
            mExpenseLV.setAdapter(mExpenseAdapter);
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Resets the shown total before the reload, so a failed read leaves 0 rather than a stale
        // sum.
        mHusbandTotalTV.setText(": $"+0);
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler=this;
        ((HomeActivity)getActivity()).mFileDownloadHandler=this;
        ((HomeActivity)getActivity()).mContext=getActivity();
        // Handlers are registered again before reading, so Drive callbacks reach this instance
        // even if another screen took them.
        fetchCsvDataFromFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHusbandTotalTV.setText(": $"+0);
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler=this;
        ((HomeActivity)getActivity()).mFileDownloadHandler=this;
        ((HomeActivity)getActivity()).mContext=getActivity();
        fetchCsvDataFromFile();
    }

    @Override
    public void onDriveProcessSuccess(List<File> result, DriveOperationType type) {
        if(isMenuVisible() || isVisible()) {
            if (operationType == GET_ROOTFILES) {
                operationType = GET_EXPENSEFILES;
                FileData fileData = new FileData();
                fileData.mFileId = ((HomeActivity) getActivity()).MYEXPENSEFOLDERID;
                Log.d("Divorce", "CSV GET_ROOTFILES " + fileData.mFileId);
                ((HomeActivity) getActivity()).getFilesInExpenseFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
            } else if (operationType == GET_EXPENSEFILES) {
                operationType = NO_ACTION;
                Log.d("Divorce", "CSV Download FIle " + ((HomeActivity) getActivity()).MYEXPENSECSVFILEID);
                ((HomeActivity) getActivity()).downloadFile(((HomeActivity) getActivity()).MYEXPENSECSVFILEID, DriveOperationType.DOWNLOAD_FILE);
            } else if (operationType != NO_ACTION) {
                // Saves the sorted folder files, then searches for the expense folder by name. Not
                // finding it creates the folder, and finding or creating it restarts the refresh
                // chain through fetchCsvData.
                if (type == DriveOperationType.DATE_FROM_ROOT_FOLDER) {
                    mFilesList = result;
                    Collections.sort(mFilesList, AppUtil.comp);
                    FileData fileData = new FileData();
                    fileData.mFileName = Constants.MYEXPENSE;
                    ((HomeActivity) getActivity()).searchFile(fileData, DriveOperationType.SEARCH_FILE);
                } else if (type == DriveOperationType.SEARCH_FILE) {
                    if (result == null || result.size() == 0) {
                        FileData fileData = new FileData();
                        fileData.mFileName = Constants.MYEXPENSE;

                        ((HomeActivity) getActivity()).createFile(fileData, DriveOperationType.CREATE_FOLDER);
                    } else {
                        fetchCsvData();

                    }
                } else if (type == DriveOperationType.CREATE_FOLDER) {
                    fetchCsvData();
                }
            }
        }

    }

    /**
     * Parses downloaded CSV text into dataList and the total, then overwrites the local CSV with
     * every parsed row. Rows with fewer than three columns are written back but not listed. The
     * item Id is the row index, as in the local loader.
     */
    public void writeToCSV(String result){
        try {
            dataList.clear();
            // The rows are read as CSV, so a quoted field keeps its commas and loses its quotes.
            List<String[]> data = new ArrayList<String[]>();
            List<String[]> rows = new CSVReader(new StringReader(result)).readAll();
            float husbandTotal=0f;
            for (int i = 0; i < rows.size(); i++) {
                String[] columns = rows.get(i);
                if(columns.length>=3) {
                    if (!columns[1].contains("Cost($)")) {
                        husbandTotal = husbandTotal + Float.parseFloat(columns[1]);
                        AssetDebit assetDebitModel = new AssetDebit();
                        assetDebitModel.Id = i;
                        assetDebitModel.Title = columns[0];
                        assetDebitModel.Cost = columns[1];
                        if (columns.length > 2) {
                            assetDebitModel.DateStr = columns[2];
                        }
                        if (columns.length > 3) {
                            assetDebitModel.Image = columns[3];
                        }
                        dataList.add(assetDebitModel);
                    }
                }
                // Every row is kept for writing, the header included, so the local file mirrors
                // the download.
                data.add(columns);
            }
            mHusbandTotalTV.setText(": $"+husbandTotal);
            String root = Environment.getExternalStorageDirectory().toString();
            (new java.io.File(mRootFolder)).mkdirs();
            String csvFile=mRootFolder+Constants.CSVFILENAME;
            CSVWriter writer = new CSVWriter(new FileWriter(csvFile));
            // If the first row's first column lacks "Name", the standard four-column header is put
            // in front. An empty download is written as an empty file with no header.
            if(data.size()>0 ) {
                String[] array = data.get(0);
                if (!array[0].contains("Name")) {
                    data.add(0, new String[]{"Name", "Cost($)", "Date and Time", "Name of Receipt Image"});
                }
            }
            writer.writeAll(data);
            writer.close();
        }
        catch (IOException i){
            i.printStackTrace();
        }
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream byteOutputStream) {
        if(isMenuVisible() || isVisible()) {
            try {
                mCsvData = null;
                if (byteOutputStream != null)
                    mCsvData = byteOutputStream.toString("UTF-8");
                Log.d("Divorce ", "CSV " + mCsvData);
                if (mCsvData != null) {
                    writeToCSV(mCsvData);
                    mExpenseAdapter = new ExpenseAdapter();
                    mExpenseLV.setAdapter(mExpenseAdapter);
                } else {
                    // A new list object is assigned here. The adapter reads the dataList field on
                    // each call, so it sees the new list.
                    dataList = new ArrayList<AssetDebit>();
                    mExpenseAdapter = new ExpenseAdapter();
                    mExpenseLV.setAdapter(mExpenseAdapter);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onFilePickSuccess(FileData fileData) {

    }

    /**
     * Draws rows straight from dataList. getItem and getItemId return placeholders, so clicks look
     * models up by position instead.
     */
    class ExpenseAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater=LayoutInflater.from(getActivity());
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in its tag, so the two text views are found only
            // when the row is first inflated.
            if(view==null){
                view=mLayoutInflater.inflate(R.layout.expense_list_item, null);
                viewHolder=new ViewHolder();

                viewHolder.textView=(TextView)view.findViewById(R.id.textView);
                viewHolder.textView1=(TextView)view.findViewById(R.id.textView1);

                view.setTag(viewHolder);
            }
            else
                viewHolder=(ViewHolder)view.getTag();
            // Shows title and cost as "Title: $Cost", with the date below. A row without a date
            // column shows an empty date.
            viewHolder.textView.setText(dataList.get(i).Title+": $"+dataList.get(i).Cost);
            viewHolder.textView1.setText(dataList.get(i).DateStr);

            return view;
        }
        class ViewHolder{
            TextView textView;
            TextView textView1;
        }
    }
}
