/*
 * Shows the Drive files of one folder in a list and lets the user open subfolders or upload a file
 * into the current folder. onCreate reads an optional folder ID from the launching intent and
 * calls the inherited fetch method for either the root or that folder. The result arrives in
 * onDriveProcessSuccess, which stores the list and binds it through ListAdapter. Tapping a folder
 * row starts a new ListActivity for that folder, so each level sits on the back stack. The upload
 * menu item opens a system file picker, and onFilePickSuccess uploads a picked file under the
 * current folder ID.
 */
package drive.pi.sampledrive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.api.services.drive.model.File;

import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.Constants;

import java.util.List;

public class ListActivity extends BaseActivity {
    ListView mRootFilesLV;
    ListAdapter listAdapter ;
    /**
     * Same list object the adapter shows; null until the first fetch completes, and click
     * positions index straight into it.
     */
    List<File> mFilesList ;
    /**
     * Folder being shown; null means the root folder, and it becomes the parent ID of uploads.
     */
    String mFileId ;
    String mFileType;
    ResultCallback<DriveApi.MetadataBufferResult> childrenRetrievedCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            if (!result.getStatus().isSuccess()) {
                showMessage("Problem while retrieving files");
                return;
            }
            MetadataBuffer metadataBuffer = result.getMetadataBuffer();
            ListActivity.this.showMessage( " Fetched Files: " + metadataBuffer.getCount());
            metadataBuffer.release();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mRootFilesLV = (ListView) findViewById(R.id.listDrive);

        // With no extras mFileId stays null, which selects the root listing below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFileId = bundle.getString("ID");
            mFileType = bundle.getString("fileType");
        }
        getSupportActionBar().setTitle("Drive Files");
        mRootFilesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries with the Drive folder MIME type open a new screen; clicks on other
                // files do nothing.
                if (mFilesList.get(position).getMimeType().equals("application/vnd.google-apps.folder")) {
                    Intent intent = new Intent(ListActivity.this,
                            ListActivity.class);
                    intent.putExtra("ID", mFilesList.get(position).getId());
                    // The new instance's onCreate reads this back into mFileType.
                    intent.putExtra("fileType", "Folder");
                    startActivity(intent);
                }
            }
        });

        // When mFileId is null, then open files directly in root folder
        // else inside the folder
        FileData fileData = new FileData();
        if (mFileId == null) {
            fileData.mFileId = null;
            getFilesInRootFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        } else {
            fileData.mFileId = mFileId;
            getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onDriveProcessSuccess(List<File> filesList, DriveOperationType operationType) {
        // A fresh adapter is built for each result rather than updating the old one, and
        // mFilesList is replaced at the same time so click positions match the rows shown.
        listAdapter = new ListAdapter(ListActivity.this,filesList) ;
        mFilesList = filesList ;
        mRootFilesLV.setAdapter(listAdapter);
    }

    @Override
    public void onFilePickSuccess(FileData fileData) {
        // mFileId is null at the root, so an upload from there carries no parent ID.
        fileData.mParentId = mFileId;
        uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
    }

    /**
     * Adapter over the fetched files using the view holder pattern: each row keeps its TextView in
     * its tag, so findViewById runs only when a row is first inflated and recycled rows just get
     * new text.
     */
    class ListAdapter extends BaseAdapter {
        List<File> mFilesList ;
        LayoutInflater mInflator ;
        ListAdapter(Context context , List<File> filesList) {
            mInflator = LayoutInflater.from(context) ;
            mFilesList = filesList ;
        }

        @Override
        public int getCount() {
            return mFilesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder  {
            TextView textView ;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            View view ;
            if(convertView == null){
                viewHolder = new ViewHolder();
                view = mInflator.inflate(R.layout.list_row , null) ;
                viewHolder.textView = (TextView)view.findViewById(R.id.textView) ;
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag() ;
                view = convertView ;
            }
            // Row text is the name, a colon, a newline and the MIME type, so a file named Docs
            // shows "Docs :" above its MIME type.
            viewHolder.textView.setText(mFilesList.get(position).getName() + " :\n "+ mFilesList.get(position).getMimeType());
            return view;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Any item other than upload falls through to the default handling.
        if (id != R.id.menu_uploadfile) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent filePickIntent  = new Intent(Intent.ACTION_GET_CONTENT);
            // The wildcard type lets the picker offer files of any MIME type.
            filePickIntent.setType("*/*");
            // The picked file comes back under request code PICKFILE_RESULT_CODE.
            startActivityForResult(filePickIntent,Constants.PICKFILE_RESULT_CODE);
            return true;
        }
    }
}
