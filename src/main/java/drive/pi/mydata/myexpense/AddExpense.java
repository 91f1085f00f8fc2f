/*
 * Backs a form that adds, edits or deletes one expense row in a local CSV file, with an optional
 * receipt image, and then syncs both to Google Drive through HomeActivity. onCreateView prepares
 * the views and loads every CSV row into mCsvData. Save appends a row or rewrites the file, delete
 * rewrites it, and uploadCsv then starts the Drive chain. onDriveProcessSuccess moves that chain
 * forward one step at a time: it uploads the image or deletes the old one, and it ends with
 * onBackPressed. The edit flag and the row come from static fields that newInstance sets, and the
 * image name passes between methods through the fileName and imageName fields.
 */
package drive.pi.mydata.myexpense;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.ICaptureImage;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import specter.pi.law.R;

/**
 * Registers itself with HomeActivity as the target for drive, download and image-capture
 * callbacks, so results of the requests it starts come back to its handler methods.
 */
public class AddExpense extends BaseFragment implements ICaptureImage,IFIleDownloadHandler {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance shares this flag; newInstance sets it, and initUi, saveData and
     * writeToCSV read it.
     */
    private static boolean mIsEdit;
    EditText mTitleET,mCostET;
    /**
     * Row being edited or deleted; its Id indexes mCsvData and its Image names the receipt file on
     * Drive. It is static like mIsEdit.
     */
    private static AssetDebit mAssetDebit;
    ImageView mCaptureImage;
    String imagePath;
    /**
     * fileName is the local image file name, taken from the camera target, a captured path or the
     * row's existing image; imageName is the name the image gets in the CSV row and on Drive.
     */
    String fileName = "", imageName="";
    /**
     * Counts UPLOAD_TO_DRIVE callbacks: the first is the CSV upload, and the second, when one
     * follows, is the image upload.
     */
    int uploadCount = 0;

    /**
     * Set when onImageCapture receives an image; after the image upload it causes the row's
     * previous Drive image to be deleted.
     */
    boolean mNewImageSelected;

    /**
     * Holds every row of the CSV file, header included, as readCSVFile reads it; edit and delete
     * change this list and write it back whole.
     */
    ArrayList<String[]> mCsvData;

    String mCsvRootFolder;

    String mImageRootFolder;

    /**
     * Marks that the pending CSV upload comes from a delete, so its callback deletes the row's
     * image instead of uploading one.
     */
    boolean mDeleteOperation;

    public AddExpense() {
        // Required empty public constructor
    }
    static AddExpense fragment ;
    /**
     * Stores both arguments in static fields rather than a Bundle, so the last call sets them for
     * every instance.
     */
    public static AddExpense newInstance(boolean lis,AssetDebit assetDebit) {
        fragment = new AddExpense();
        mIsEdit = lis;
        mAssetDebit = assetDebit;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ARG_PARAM2 overrides the edit flag from newInstance only when arguments were supplied.
        if (getArguments() != null) {
            mIsEdit  = getArguments().getBoolean(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_expense, container, false);
        // initUi must run first, because it sets mCsvRootFolder and creates mCsvData, and
        // readCSVFile needs both.
        initUi( view);
        readCSVFile();
        return view;
    }

    private void initUi(View view) {
        mTitleET = (EditText) view.findViewById(R.id.titleEditText);
        mCostET = (EditText) view.findViewById(R.id.costEditText);
        Button mSaveBtn = (Button)view.findViewById(R.id.saveBtn);
        Button mDeleteBtn = (Button)view.findViewById(R.id.deleteBtn);
        mCaptureImage = (ImageView)view.findViewById(R.id.receiptImage);
        // Both the CSV and the images are looked for under this external-storage folder until an
        // image is captured or picked.
        mCsvRootFolder = (Environment.getExternalStorageDirectory().toString()) + Constants.LOCALEXPENSEFOLDER;
        mImageRootFolder = mCsvRootFolder;
        // Registering this fragment on the activity sends drive results, downloads and captured
        // images back to onDriveProcessSuccess, onDataDownload and onImageCapture.
        HomeActivity activity = (HomeActivity)getActivity();
        activity.mContext = getActivity();
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
        ((HomeActivity)getActivity()).mICaptureImage = this;
        mNewImageSelected = false;

        mDeleteOperation = false;

        mCsvData = new ArrayList<String[]>();

        mTitleET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCostET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        if (mIsEdit){
            mDeleteBtn.setVisibility(View.VISIBLE);
            if (mAssetDebit !=null){
                if (mAssetDebit.Title != null){
                    mTitleET.setText(mAssetDebit.Title);
                }
                if (mAssetDebit.Cost != null){
                    mCostET.setText(mAssetDebit.Cost);
                }
                if(mAssetDebit.Image !=null) {
                    // fileName starts as the row's image name, so saveData can tell that the image
                    // was left unchanged.
                    fileName = mAssetDebit.Image;
                    // The image is looked up in HomeActivity.mExpenseFiles by case-insensitive
                    // name, and only the first match is downloaded; the bytes arrive in
                    // onDataDownload. With no match, the image view stays as it is.
                    for (int j = 0; j < HomeActivity.mExpenseFiles.size(); j++) {
                        if (HomeActivity.mExpenseFiles.get(j).getName().equalsIgnoreCase(fileName)){
                            ((HomeActivity)getActivity()).downloadFile(HomeActivity.mExpenseFiles.get(j), DriveOperationType.DOWNLOAD_FILE);
                            break;
                        }
                    }
                }
            }

        } else {
            // Add mode hides delete and clears any earlier text and image from the views.
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mTitleET.setText("");
            mCostET.setText("");
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
        }

        mCostET.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default handling of the action after the keyboard is
                // hidden.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(mCostET,getActivity());
                }
                return false;
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(mTitleET,getActivity());
                // Both fields must hold non-whitespace text; the untrimmed text is what gets
                // saved.
                if(mTitleET.getText().toString().trim().length() > 0 && mCostET.getText().toString().trim().length() > 0){
                    saveData(mTitleET.getText().toString(), mCostET.getText().toString());
                    uploadCsv();
                }else{
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button mDeleteButton = (Button)view.findViewById(R.id.deleteBtn);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(mTitleET,getActivity());
                if(mTitleET.getText().toString().trim().length() > 0 && mCostET.getText().toString().trim().length() > 0){
                    // Delete runs the same blank check, but deleteData uses only mAssetDebit.Id to
                    // choose the row.
                    deleteData(mTitleET.getText().toString(), mCostET.getText().toString());
                    uploadCsv();
                }else{
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button mTakePhotoButton = (Button)view.findViewById(R.id.takePhotoBtn);
        mTakePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera and storage-read permissions must both already be granted; otherwise
                // only a message is shown.
                if (AppUtil.isPermissionAvailable(getActivity(), Constants.CAMERA_ACTION) &&
                        AppUtil.isPermissionAvailable(getActivity(), Constants.READ_EXTERNAL_ACTION))
                    selectImage();
                else
                    showMessage(Constants.PERMESSION_ERROR_MSG);
            }
        });

    }

    @Override
    public void reloadData() {
        // Re-registers this fragment as the activity's callback target, as onResume also does, so
        // results come here again after a reload.
        super.reloadData();
        HomeActivity activity = (HomeActivity) getActivity();
        activity.mContext = getActivity();
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mICaptureImage = this;
    }

    @Override
    public void onResume() {
        super.onResume();

        HomeActivity activity =(HomeActivity) getActivity();
        activity.mContext = getActivity();
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
        ((HomeActivity)getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity)getActivity()).mICaptureImage = this;
    }
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their text, so these strings must stay equal to the ones
                // in items.
                if (items[item].equals("Take Photo")) {
                    dispatchTakePictureIntent();
                } else if (items[item].equals("Choose from Library")) {
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePictureIntent() {
        // The capture target is IMG, then the time as MMddyyyy_HHmmss, then .jpg, under
        // photofolder. mImageRootFolder and fileName are set now so that onImageCapture can
        // rebuild the path when it receives no path.
        mImageRootFolder = (Environment.getExternalStorageDirectory().toString())+"/photofolder/";
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy_HHmmss");
        String formattedDate = sdf.format(Calendar.getInstance().getTime());
        fileName = "IMG" + formattedDate + ".jpg";
        String root = Environment.getExternalStorageDirectory()
                .toString();
        File myDir = new File(root + "/photofolder");
        // The folder must exist before the camera writes to the file URI.
        myDir.mkdirs();
        Uri outputFileUri = Uri.fromFile(new File(
                mImageRootFolder, fileName));
        Intent intentPicture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Request code REQUEST_IMAGE_CAPTURE marks a camera result and SELECT_FILE marks a gallery pick.
        getActivity().startActivityForResult(intentPicture, Constants.REQUEST_IMAGE_CAPTURE);
    }


    private void galleryIntent() {
        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started on the activity, so the result goes to the activity's onActivityResult and not
        // to this fragment's.
        getActivity().startActivityForResult(galleryIntent, Constants.SELECT_FILE);

    }

    public void saveData(String title,String cost) {
        mDeleteOperation = false;
        if (mIsEdit) {
            if (mAssetDebit !=null) {
                String[] bean = new String[4];
                // An unchanged name keeps the row's existing image name. Otherwise a non-empty
                // fileName gets a fresh name; an empty one leaves imageName at its earlier value.
                if (fileName.equalsIgnoreCase(mAssetDebit.Image)){
                    imageName = mAssetDebit.Image;
                }else{
                    if (fileName !=null && fileName.trim().length() > 0){
                        // The text from the last dot on is kept, so "photo.v2.jpg" gives ".jpg" and
                        // a name without a dot gives no extension.
                        String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.'));
                        // For the title Lunch and fileName IMG1.jpg, the name is Lunch, then the
                        // text from getDateTextForFileName, then .jpg.
                        imageName = mTitleET.getText() + AppUtil.getDateTextForFileName(new Date())+ext ;
                    }

                }
                if (imageName !=null){
                    bean[3] = imageName;
                }else{
                    bean[3] = "";
                }
                bean[0] = title;// NAME
                bean[1] = cost; // COST
                bean[2] = AppUtil.getDateText(new Date()); // DATE and TIME
                // The row at index Id of mCsvData is replaced. Index 0 holds the header line when
                // the add path below started the file.
                if (mCsvData.size() >= (int)mAssetDebit.Id)
                mCsvData.set((int)mAssetDebit.Id,bean);
            }
            // In edit mode the whole file is rewritten from mCsvData.
            writeToCSV(mCsvData);
        }else{
            Date date = new Date();
            Log.d("DivorceApp","FileName: "+fileName);
            // In add mode the image name is built the same way as in edit mode; with no image, the
            // row gets an empty image column.
            if (fileName !=null && fileName.trim().length() > 0){
                String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.'));
                imageName = mTitleET.getText() + AppUtil.getDateTextForFileName(new Date())+ext ;
            }else{
                imageName = "";
            }

            String baseDir = mCsvRootFolder;
            // This local fileName shadows the image field of the same name and holds the CSV path
            // instead.
            String fileName = baseDir + Constants.CSVFILENAME;
            File file = new File(fileName);
            // The header row is written only when the file does not exist yet, so it is always the
            // first line of a file the add path starts.
            if(!file.exists()) {
                writeToCSV("Name", "Cost($)", "Date and Time", "Name of Receipt Image");
            }
            // Appended, because writeToCSV opens the file in append mode when not editing.
            writeToCSV(title,cost, AppUtil.getDateText(date), imageName);

        }

    }


    public void deleteData(String title,String cost) {

        // The row is removed only when Id is within bounds; otherwise the file is rewritten
        // unchanged. Setting mDeleteOperation makes the drive callback of the CSV upload delete
        // the row's image.
        if (mCsvData.size() > (int)mAssetDebit.Id)
            mCsvData.remove((int)mAssetDebit.Id);
        mDeleteOperation = true;
        writeToCSV(mCsvData);
    }

    /**
     * Uploads the local expenses.csv over its Drive copy in "My Expenses" (a new file while its id
     * is unknown); the drive callback chain then goes back. Without the folder it just goes back.
     */
    private void uploadCsv() {
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity.MYEXPENSEFOLDERID == null) {
            activity.onBackPressed();
            return;
        }
        FileData fileData = new FileData();
        fileData.mFileId = activity.MYEXPENSECSVFILEID;
        fileData.mFileName = Constants.CSVFILENAME;
        fileData.mFilePath = mCsvRootFolder + Constants.CSVFILENAME;
        fileData.mMimeType2 = fileData.mMimeType = activity.getMimeType(fileData.mFilePath, null);
        fileData.mParentId = activity.MYEXPENSEFOLDERID;
        activity.uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery requests are started on the activity, so this method only passes
        // through to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void writeToCSV(String name,String phone,String date,String image) {

        try {
            new File(mCsvRootFolder).mkdirs();

            String baseDir = mCsvRootFolder;
            String fileName = baseDir + Constants.CSVFILENAME;
            String csvName = fileName;
            // The second argument is the append flag: in add mode the row goes after the file's
            // end, and in edit mode the file is truncated and holds only this row.
            CSVWriter writer = new CSVWriter(new FileWriter(csvName,!mIsEdit));
            List<String[]> data = new ArrayList<String[]>();
            data.add(new String[] { name, phone,date,image });

            writer.writeAll(data);
            writer.close();


        } catch (IOException e) {
            e.printStackTrace();
            showMessage("The expenses could not be saved.");
        }
    }

    public void writeToCSV(ArrayList csvData) {
        try {
            new File(mCsvRootFolder).mkdirs();
            String baseDir = mCsvRootFolder;
            String fileName = baseDir + Constants.CSVFILENAME;
            String csvName = fileName;
            // Opened without append, so the file is replaced by exactly the rows in csvData.
            CSVWriter writer = new CSVWriter(new FileWriter(csvName));
            if (csvData != null)
            writer.writeAll(csvData);
            writer.close();
            // When the last row is gone the file is deleted, so the next add writes the header
            // again.
            if (csvData.size()==0){
                new File(mCsvRootFolder+Constants.CSVFILENAME).delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
            showMessage("The expenses could not be saved.");
        }
    }

    public void readCSVFile() {

        try
        {
            String baseDir = mCsvRootFolder;
            String fileName = baseDir + Constants.CSVFILENAME;

            // A missing file throws an IOException, which is caught below and leaves mCsvData
            // empty; otherwise each row, header included, is added in file order.
            CSVReader reader = new CSVReader(new FileReader(fileName));
            String [] nextLine;
            while ((nextLine = reader.readNext()) != null)
            {
                System.out.println(nextLine[0] + nextLine[1] + "etc...");
                mCsvData.add(nextLine);
            }
            reader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageCapture(Bitmap bitmap,String path) {
        // With a path, the folder and file name are split out of it. Without one, the path is
        // rebuilt from the folder and name last set, which dispatchTakePictureIntent sets before
        // the camera starts.
        mNewImageSelected = true;
        FileData fileData = new FileData();
        if (path != null) {
            imagePath = path;
            // The path /storage/emulated/0/photofolder/IMG1.jpg splits into an empty first piece
            // and four more, so the folder is rebuilt as /storage/emulated/0/photofolder/ and
            // fileName becomes IMG1.jpg.
            String[] path1 = path.split("/");
            if (path1.length > 0) {
                mImageRootFolder = "";
                for (int i = 0; i < path1.length - 1; i++) {
                    mImageRootFolder = mImageRootFolder + path1[i] + "/";
                }
                fileName = path1[path1.length - 1];

            }
            }else{
                imagePath = mImageRootFolder+fileName;
            }
        // The view is cleared before the new bitmap is set. With no bitmap, the file is decoded
        // downsampled, which also rewrites the file on disk.
        if (bitmap != null){
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
            mCaptureImage.setImageBitmap(bitmap);
        } else {
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
            mCaptureImage.setImageBitmap(decodeSampledBitmapFromFile(imagePath, 320, 480));

        }
        File outputFile = new File(imagePath);
        if (outputFile.exists()) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                }
            });
            thread.start();
        }
        Log.d("DivorceApp","File Path: "+imagePath);
        fileData.mFilePath = imagePath;
        // fileName is taken from the final path, so saveData and the upload step use the same
        // name.
        fileName = outputFile.getName();
        fileData.mMimeType2 = fileData.mMimeType = ((HomeActivity)getActivity()).getMimeType(fileData.mFilePath, null);
        fileData.mParentId = ((HomeActivity)getActivity()).MYEXPENSEFOLDERID;
    }

    /**
     * Downsizes an image file in place and returns the same file, or null on any exception,
     * including a failed decode.
     */
    public File saveBitmapToFile(File file){
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass reads only the dimensions and decodes no pixels.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale doubles while both halved sizes stay at least 75. For 1000x800: scale 1
            // gives 500 and 400, so it becomes 2; 250 and 200 give 4; 125 and 100 give 8; then 62
            // is below 75, so the loop stops and the result is about 125x100.
            while(o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            // The original file is overwritten with the smaller bitmap as JPEG at quality 100.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the file near the requested size, overwrites the file with that smaller JPEG, and
     * returns the re-read bitmap, or null on any exception.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int height = options.outHeight;
            int width = options.outWidth;
            // RGB_565 stores two bytes per pixel and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int inSampleSize = 1;

            // The height ratio sets the factor first, and the width ratio replaces it when the
            // width is still too large. For 3000x4000 at 320x480: round(4000/480) is 8; 3000/8 is
            // 375, which is over 320, so the factor becomes round(3000/320), which is 9.
            if (height > reqHeight)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }

            if (width / inSampleSize > reqWidth)
            {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            options.inSampleSize = inSampleSize;

            File outputFile = null;
            outputFile = new File(imagePath);
            options.inJustDecodeBounds = false;

            FileInputStream inputStream = new FileInputStream(outputFile);
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // here i override the original image file
            outputFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            // The file is already downsampled, so it is read back at full size.
            options.inSampleSize = 1;
            Bitmap resultBitmap = BitmapFactory.decodeFile(imagePath, options);
            return resultBitmap;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public void onDriveProcessSuccess(List<com.google.api.services.drive.model.File> file, DriveOperationType operationType) {
        // Acts only while this fragment or its menu is visible.
        if(isMenuVisible() || isVisible()) {
            if (operationType == DriveOperationType.UPLOAD_TO_DRIVE) {
                // The first upload callback is for the CSV; the second is for the receipt image
                // that the first one starts.
                uploadCount ++;
                if (uploadCount == 2){
                    // After the image upload, a new image means the row's previous image is
                    // deleted from Drive by its id. If no old image is found, or no new image was
                    // chosen, the screen closes.
                    if (mNewImageSelected && mAssetDebit != null && mAssetDebit.Image != null){
                        FileData data = new FileData();
                        for (int i =0; i < HomeActivity.mExpenseFiles.size();i++){
                            if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)){
                                data.mFileId = ((HomeActivity) getActivity()).mExpenseFiles.get(i).getId();
                                break;
                            }
                        }
                        if (data.mFileId != null){
                            ((HomeActivity) getActivity()).deleteFile(data,DriveOperationType.DELETE_FILE);
                        }else{
                            ((HomeActivity)getActivity()).onBackPressed();
                        }

                        mNewImageSelected = false;
                    }else{
                        ((HomeActivity)getActivity()).onBackPressed();
                    }

                }else {
                    // After the CSV upload, with an image name known, a delete removes the row's
                    // image from Drive, and a save uploads the local image; with no name, the
                    // screen closes.
                    if (fileName != null && fileName.length() > 0) {
                        if (mDeleteOperation){
                            FileData data = new FileData();
                            // This lookup keeps the last name match, while the other lookups stop
                            // at the first.
                            for (int i =0; i < HomeActivity.mExpenseFiles.size();i++){
                                if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)){
                                    data.mFileId = ((HomeActivity) getActivity()).mExpenseFiles.get(i).getId();
                                }
                            }
                            if (data.mFileId != null){
                                ((HomeActivity) getActivity()).deleteFile(data,DriveOperationType.DELETE_FILE);
                            }else{
                                ((HomeActivity)getActivity()).onBackPressed();
                            }
                            mDeleteOperation = false;
                        }else {
                            FileData fileData = new FileData();
                            String filePath = mImageRootFolder + fileName;
                            File outputFile = new File(filePath);
                            // A missing local file ends the chain without an upload.
                            if (!outputFile.exists()) {
                                ((HomeActivity)getActivity()).onBackPressed();
                                return;
                            }

                            Log.d("DivorceApp","File Path: "+filePath);
                            fileData.mFilePath = filePath;
                            // The image is uploaded under imageName, the name recorded in the CSV
                            // row, not under the local file name.
                            fileData.mFileName = imageName;
                            fileData.mMimeType2 = fileData.mMimeType = ((HomeActivity)getActivity()).getMimeType(fileData.mFilePath, null);
                            fileData.mParentId = ((HomeActivity)getActivity()).MYEXPENSEFOLDERID;
                            ((HomeActivity)getActivity()).uploadFile(fileData,DriveOperationType.UPLOAD_TO_DRIVE);
                        }
                    }else {
                        ((HomeActivity)getActivity()).onBackPressed();
                    }
                }

            } else {
                // For any other operation type, a pending delete still removes the row's image, a
                // replaced image removes the old one, and otherwise the screen closes.
                if (mDeleteOperation) {
                        FileData data = new FileData();
                        for (int i = 0; i < HomeActivity.mExpenseFiles.size(); i++) {
                            if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)) {
                                data.mFileId = ((HomeActivity) getActivity()).mExpenseFiles.get(i).getId();
                                break;
                            }
                        }
                        if (data.mFileId != null) {
                            ((HomeActivity) getActivity()).deleteFile(data, DriveOperationType.DELETE_FILE);
                        } else {
                            ((HomeActivity) getActivity()).onBackPressed();
                        }
                        mDeleteOperation = false;
                        return;
                }
                if (mNewImageSelected && mAssetDebit != null && mAssetDebit.Image != null) {
                    FileData data = new FileData();
                    for (int i = 0; i < HomeActivity.mExpenseFiles.size(); i++) {
                        if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)) {
                            data.mFileId = ((HomeActivity) getActivity()).mExpenseFiles.get(i).getId();
                            break;
                        }
                    }
                    if (data.mFileId != null) {
                        ((HomeActivity) getActivity()).deleteFile(data, DriveOperationType.DELETE_FILE);
                    } else {
                        ((HomeActivity) getActivity()).onBackPressed();
                    }

                    mNewImageSelected = false;
                }else {
                    ((HomeActivity)getActivity()).onBackPressed();
                }
            }
        }

    }

    @Override
    public void onDataDownload(ByteArrayOutputStream os) {
        if(isMenuVisible() || isVisible()) {
            // A null stream leaves the image view unchanged.
            if (os == null) {
                return;
            }
            // The placeholder icon is written after whatever bytes os already holds, and decoding
            // starts at offset 0, so when os arrives empty the placeholder is what gets shown.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.nophoto_icon);
            // PNG is lossless, so the quality argument of 25 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 25, os);
            byte[] byteArray = os.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                    byteArray.length);
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
            mCaptureImage.setImageBitmap(bitmap);

        }

    }

    /**
     * Required by an implemented interface; this fragment does nothing here.
     */
    @Override
    public void onFilePickSuccess(FileData data) {

    }

    /**
     * Required by an implemented interface; this fragment does nothing here.
     */
    @Override
    public void moveToNextActivity() {

    }
}
