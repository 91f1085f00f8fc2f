/*
 * Lists the contents of one Drive folder, or the app root when no folder id is given, and lets the
 * user open subfolders, download and view files, or upload a picked file into the folder. The
 * fragment registers itself on HomeActivity as the Drive data handler and the download handler,
 * then makes its requests through HomeActivity. Results come back through onDriveProcessSuccess,
 * onFilePickSuccess and onDataDownload, and each of these acts only while the fragment or its menu
 * is visible. The shared mFilesList backs DocumentsAdapter, which draws header rows and file rows
 * with icons chosen by extension and MIME type. mMimeType carries the tapped row's type into
 * onDataDownload.
 */
package drive.pi.mydata.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.api.services.drive.model.File;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;
import specter.pi.law.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDocumentsFragment extends BaseFragment implements IFIleDownloadHandler{
    /**
     * ARG_PARAM1 holds the id of the folder to list and ARG_PARAM2 the root-folder flag; onCreate
     * reads both back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView mDriveFIlesLV;
    /**
     * Id of the folder this instance shows. When it is null, loadData calls InitRestApi instead of
     * listing a folder, and a file picked here is uploaded with a null parent.
     */
    private String mFileId;
    private boolean mIsRootFolder;
    /**
     * mFilesList is replaced as a whole by each DATE_FROM_ROOT_FOLDER result. The adapter reads it
     * by position on every call, so it must be notified after each replacement.
     */
    DocumentsAdapter mDocumentsAdapter; List<File> mFilesList;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
/**
 * MIME type of the row tapped last. onDataDownload reads it to choose the saved file's extension
 * and the viewer type, so it must be set before the download callback arrives.
 */
String mMimeType;

    /**
     * Subfolder taps call this with the child's id and false, so each nested folder gets its own
     * instance.
     */
    public static MyDocumentsFragment newInstance(String param1, boolean param2) {

        MyDocumentsFragment fragment = new MyDocumentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    public MyDocumentsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mFileId stays null and the fragment behaves as the
        // app-root listing.
        if (getArguments() != null) {
            mFileId = getArguments().getString(ARG_PARAM1);
            mIsRootFolder = getArguments().getBoolean(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After inflating the layout, the fragment makes itself HomeActivity's data and download
        // handler, so the instance whose view was created last receives the callbacks until
        // reloadData registers another one.
        View root = inflater.inflate(R.layout.fragment_my_documents, container, false);
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mFileDownloadHandler=this;
        ((HomeActivity) getActivity()).mContext = getActivity();
        // Starting with an empty list lets getCount return 0 before the first listing arrives.
        mFilesList = new ArrayList<>();
        mDriveFIlesLV = (ListView) root.findViewById(R.id.driveLV);
        mSharedPreferences = getActivity().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mDriveFIlesLV.setAdapter(mDocumentsAdapter);
        ((Button) root.findViewById(R.id.uploadFileBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nested instances share HomeActivity's callbacks, so only a visible instance
                // starts a pick.
                if (isMenuVisible() || isVisible()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    ((HomeActivity) getActivity()).startActivityForResult(intent, Constants.PICKFILE_RESULT_CODE);
                }
            }
        });
        ((Button) root.findViewById(R.id.refreshBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        mDriveFIlesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (isMenuVisible() || isVisible()) {
                    mMimeType=mFilesList.get(i).getMimeType();
                    // Rows with the "Header-Divorce" extension are section headers and ignore
                    // taps. A null extension counts as a normal row, and "Header-Divorce-File"
                    // rows are not excluded here.
                    if (!(mFilesList.get(i).getFileExtension()!=null && mFilesList.get(i).getFileExtension().equals("Header-Divorce"))) {
                        // A folder opens a new child instance in homeContainer. Any other MIME
                        // type is downloaded with DOWNLOAD_FILE, and its bytes are handled by
                        // onDataDownload.
                        if (mFilesList.get(i).getMimeType().equalsIgnoreCase("application/vnd.google-apps.folder")) {
                            ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(), MyDocumentsFragment.newInstance(mFilesList.get(i).getId(), false), R.id.homeContainer, 1);
                        }
                        else{
                            ((HomeActivity) getActivity()).downloadFile(mFilesList.get(i), DriveOperationType.DOWNLOAD_FILE);
                        }
                    }
                }
            }
        });
        loadData();
        return root;
    }
    /**
     * At the root (null id) this calls InitRestApi(true). Otherwise it requests the folder's
     * children with DATE_FROM_ROOT_FOLDER, the operation type that onDriveProcessSuccess turns
     * into the displayed list.
     */
    private void loadData(){
        FileData fileData=new FileData();
        if(mFileId==null) {
            ((HomeActivity)getActivity()).InitRestApi(true);
        }
        else {
            fileData.mFileId=mFileId;
            ((HomeActivity) getActivity()).getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }
    /**
     * Re-registers this fragment as the handler first, because another instance may have taken
     * over HomeActivity's handler fields. It then reloads only while visible, repeating the folder
     * request when there is an id and falling back to loadData when there is not.
     */
    @Override
    public void reloadData() {
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mContext = getActivity();
        ((HomeActivity)getActivity()).mFileDownloadHandler=this;
        if (isMenuVisible() || isVisible()) {
            FileData fileData=new FileData();
            if(mFileId!=null) {
                fileData.mFileId = mFileId;
                ((HomeActivity) getActivity()).getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
            } else {
                loadData();
            }

        }
    }

    @Override
    public void onDriveProcessSuccess(List<File> responseList, DriveOperationType driveOperationType) {
        // Results that reach a hidden instance are dropped without any action.
        if (isMenuVisible() || isVisible()) {
            switch (driveOperationType) {
                case UPLOAD_TO_DRIVE :
                    if (isMenuVisible() || isVisible()) {
                        // After an upload, the current folder is listed again so the new file
                        // shows up.
                        reloadData();
                    }
                    break;
                case DATE_FROM_ROOT_FOLDER:
                    mFilesList = responseList;
                    // The list is sorted in place with AppUtil.comp, so the row order comes from
                    // that comparator.
                    Collections.sort(mFilesList, AppUtil.comp);
                    FileData fileData = new FileData();
                    fileData.mFileName = Constants.MYEXPENSE;
                    // Each root listing starts a SEARCH_FILE for Constants.MYEXPENSE, whose result
                    // is handled in the SEARCH_FILE case below.
                    if(mFileId==null) { //At the app root, look up the expense folder so it can be created if missing
                        ((HomeActivity) getActivity()).searchFile(fileData, DriveOperationType.SEARCH_FILE);
                    }
                    // The first result creates the adapter and attaches it; later results only
                    // notify, since the adapter reads mFilesList directly.
                    if (mDocumentsAdapter != null) {
                        mDocumentsAdapter.notifyDataSetChanged();
                    } else {
                        mDocumentsAdapter = new DocumentsAdapter();
                        mDriveFIlesLV.setAdapter(mDocumentsAdapter);
                    }
                    break;
                case SEARCH_FILE:
                    // A null or empty search result means the MYEXPENSE folder was not found, so
                    // it is created with CREATE_FOLDER. Any match leaves Drive unchanged.
                    if(responseList==null||responseList.size()==0){
                        FileData fileData1 = new FileData();
                        fileData1.mFileName = Constants.MYEXPENSE;
                        ((HomeActivity) getActivity()).createFile(fileData1, DriveOperationType.CREATE_FOLDER);
                    }
                    break;

            }
        }
    }

    @Override
    public void onFilePickSuccess(FileData fileData) {
        if (isMenuVisible() || isVisible()) {
            // The picked file goes into the folder shown here. The UPLOAD_TO_DRIVE result then
            // triggers reloadData in onDriveProcessSuccess.
            fileData.mParentId=mFileId;
            ((HomeActivity) getActivity()).uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
        }
    }

    /**
     * Called when a file download succeeds. Saves the downloaded data to external storage and opens it in a viewer.
     * @param out This is the stream holding the downloaded file data.
     */
    @Override
    public void onDataDownload(ByteArrayOutputStream out) {
        if (isMenuVisible() || isVisible()) {
            // The file is saved at the root of external storage under the fixed name Sample plus
            // an extension, so each download replaces the previous file of the same type.
            final String path = Environment.getExternalStorageDirectory().toString();
            // The extension comes from mMimeType for five types, and any other type leaves it
            // empty. For example, a text/plain download is saved as just "Sample".
            String extension="";
            // Nothing is written or opened when the stream or the tapped MIME type is null.
            if(out!=null&&mMimeType!=null){
                if(mMimeType.equalsIgnoreCase("application/pdf")){
                    extension=".pdf";
                }
                else if(mMimeType.equalsIgnoreCase("application/msword")){
                    extension=".doc";
                }
                else if(mMimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                    extension=".docx";
                }
                else if(mMimeType.equalsIgnoreCase("image/png")){
                    extension=".png";
                }
                else if(mMimeType.equalsIgnoreCase("image/jpeg")){
                    extension=".jpeg";
                }
                try {
                    // try-with-resources closes the output stream before the viewer is started, so
                    // the viewer reads the complete contents.
                    try (FileOutputStream file = new FileOutputStream(path + "/Sample"+extension)) {
                        out.writeTo(file);
                    }
                    // The same path is opened as a File to build a file Uri. mMimeType is set as
                    // the intent type so that a viewer for that type is chosen.
                    java.io.File pdfFile = new java.io.File(path + "/Sample"+extension);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(pdfFile),mMimeType);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                    // user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showMessage("The file could not be saved.");
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessage("The file could not be saved.");
                }
            }
        }
    }

    @Override
    public void moveToNextActivity() {

    }

    /**
     * Rows come straight from mFilesList by position. getItem returns null and getItemId returns
     * 0, and the click listener indexes mFilesList itself.
     */
    class DocumentsAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater;

        public DocumentsAdapter (){
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mFilesList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Type 0 is a header row, with extension "Header-Divorce" or "Header-Divorce-File". Type 1
         * is every other row, including rows with a null extension. getViewTypeCount returns 2 to
         * match, so recycled views keep the right layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (mFilesList.get(position).getFileExtension()!=null&&(mFilesList.get(position).getFileExtension().equals("Header-Divorce")||mFilesList.get(position).getFileExtension().equals("Header-Divorce-File")))

                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        /**
         * Holder kept in the row's tag so a recycled view skips its findViewById lookups.
         */
        class  ViewHolder{
            TextView textView; ImageView  imageView;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder vh;
            int type = getItemViewType(position);

            // A layout is inflated only when there is no recycled view. The list recycles views by
            // type, so the holder in the tag matches the layout.
            if (convertView ==null){
                vh =  new ViewHolder();
                if (type ==1) {
                    convertView = mLayoutInflater.inflate(R.layout.list_row, null);
                    vh.textView = (TextView) convertView.findViewById(R.id.textView);
                    // The icon is looked up with an id from com.pushwoosh.R, so imageView may be
                    // null. Every use below checks for that.
                    vh.imageView = (ImageView)convertView.findViewById(com.pushwoosh.R.id.icon);
                }
                else {
                    convertView = mLayoutInflater.inflate(R.layout.drive_header, null);
                    vh.imageView = (ImageView)convertView.findViewById(com.pushwoosh.R.id.icon);
                    vh.textView = (TextView) convertView.findViewById(R.id.headerText);
                }
                convertView.setTag(vh);
            }
            else{
                vh= (ViewHolder) convertView.getTag();
            }

            vh.textView.setText(mFilesList.get(position).getName());

            // Clears the foreground image left over from a recycled row. Icons are set as
            // backgrounds below, and the last setBackgroundResource call wins.
            if(vh.imageView!=null) {
                vh.imageView.setImageDrawable(null);
                vh.imageView.setImageBitmap(null);
                vh.imageView.setImageResource(android.R.color.transparent);
            }
            // Header extensions get the folder or files icon here. The MIME checks below may
            // replace it; for example, a header with a PDF MIME type ends up with pdf_icon.
            if(mFilesList.get(position).getFileExtension()!=null){
                if(mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.folder_icon);
                    }
                }if(mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce-File")){
                if(vh.imageView!=null){
                    vh.imageView.setBackgroundResource(R.drawable.files_icon);
                }
            }
            }
            // MIME mapping: Word types show worddoc_icon, PDF shows pdf_icon, Google Docs shows
            // file_icon, png and jpeg show photos_icon, and any other non-folder type shows
            // file_icon. A null MIME type keeps whatever was set above.
            if(mFilesList.get(position).getMimeType()!=null){
                if(mFilesList.get(position).getMimeType().equalsIgnoreCase("application/msword")||mFilesList.get(position).getMimeType().equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.worddoc_icon);
                    }
                }
               else if(mFilesList.get(position).getMimeType().equalsIgnoreCase("application/pdf")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.pdf_icon);
                    }
                }
                else if(mFilesList.get(position).getMimeType().equalsIgnoreCase("application/vnd.google-apps.document")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.file_icon);
                    }
                }
                else if(mFilesList.get(position).getMimeType().equalsIgnoreCase("image/png")||mFilesList.get(position).getMimeType().equalsIgnoreCase("image/jpeg")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.photos_icon);
                    }
                }
                else if(mFilesList.get(position).getMimeType().equalsIgnoreCase("application/vnd.google-apps.folder")){
                    // A folder gets folder_icon when it has no extension or its extension is
                    // "Header-Divorce". A folder with any other extension keeps the background it
                    // already had.
                    if(mFilesList.get(position).getFileExtension()!=null){
                        if(mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce")){
                            if(vh.imageView!=null){
                                vh.imageView.setBackgroundResource(R.drawable.folder_icon);
                            }
                        }
                    }
                else{
                        if(vh.imageView!=null){
                            vh.imageView.setBackgroundResource(R.drawable.folder_icon);
                        }
                    }
                }
                else if (!mFilesList.get(position).getMimeType().equalsIgnoreCase("application/vnd.google-apps.folder")){
                    if(vh.imageView!=null){
                        vh.imageView.setBackgroundResource(R.drawable.file_icon);
                    }
                }
            }
            return convertView;
        }
    }
    /*Callback for the listing of folder children*/
    ResultCallback<DriveApi.MetadataBufferResult> childrenRetrievedCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showMessage("Problem while retrieving data from your Drive.");
                        return;
                    }

                    MetadataBuffer metadata = result.getMetadataBuffer();
                    showMessage(" Fetched Files: " + metadata.getCount());
                    // The buffer is released only after its count has been read.
                    metadata.release();

                }
            };
    /**
     * Counts successful folder creations made through folderCreatedCallback; failures show a
     * message and are not counted. On the second success it calls InitRestApi(true), and since the
     * counter is never reset, later successes do not repeat that call.
     */
    int folderCreatedCount =0;
    ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            if (!result.getStatus().isSuccess()) {
                showMessage("Error while trying to create the folder");
                return;
            }
            folderCreatedCount++;
            if (folderCreatedCount==2) {
                ((HomeActivity) getActivity()).InitRestApi(true);
            }
        }
    };
}
