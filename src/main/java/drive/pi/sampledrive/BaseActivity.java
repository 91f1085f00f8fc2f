package drive.pi.sampledrive;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveRequest;
import com.google.api.services.drive.model.File;

import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google account sign-in and the Drive v3 calls. Every call runs off the UI thread; its result
 * comes back on the UI thread through onDriveProcessSuccess or onDataDownload.
 * Sign-in is a plain choice of an account from AccountManager; Drive calls carry that account as
 * their bearer. The Drive root URL is the app setting "DRIVE_ROOT_URL" (Google's by default).
 * The app keeps its files at the Drive root.
 */
public abstract class BaseActivity extends AppCompatActivity implements IFIleDownloadHandler {

    public static String MYEXPENSEFOLDERID;
    public static String MYEXPENSECSVFILEID;
    public static List<File> mExpenseFiles = new ArrayList<>();

    private static final String FILE_FIELDS = "id, name, mimeType, fileExtension, parents";

    /** One Drive request, run off the UI thread; returns the files it read or made. */
    interface DriveCall {
        List<File> run(Drive drive) throws IOException;
    }

    private SharedPreferences getAccountPreferences() {
        return getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
    }

    /** The chosen Google account, or null when signed out. */
    public String getAccountName() {
        return getAccountPreferences().getString(Constants.PREF_ACCOUNT_NAME, null);
    }

    public boolean isSignedIn() {
        return getAccountName() != null;
    }

    public void signIn() {
        startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                false, null, null, null, null), Constants.REQUEST_ACCOUNT_PICKER);
    }

    public void signOut() {
        getAccountPreferences().edit().remove(Constants.PREF_ACCOUNT_NAME).commit();
    }

    private Drive getDriveService() {
        final String accountName = getAccountName();
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("DRIVE_ROOT_URL", Drive.DEFAULT_ROOT_URL);
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), request -> {
            if (accountName != null) {
                request.getHeaders().setAuthorization("Bearer " + accountName);
            }
        }).setRootUrl(rootUrl).setApplicationName(getString(R.string.app_name)).build();
    }

    /** Runs the call on a new thread; its files, or an empty list when it fails, go to onDriveProcessSuccess. */
    private void runDriveCall(final DriveCall call, final DriveOperationType operationType) {
        final Drive drive = getDriveService();
        new Thread(() -> {
            List<File> files;
            try {
                files = call.run(drive);
            } catch (Exception e) {
                Log.e("Drive", operationType + " failed", e);
                files = new ArrayList<>();
            }
            final List<File> result = files;
            runOnUiThread(() -> onDriveProcessSuccess(result, operationType));
        }).start();
    }

    private static List<File> listFiles(Drive drive, String query) throws IOException {
        return drive.files().list().setQ(query + " and trashed = false").setFields("files(" + FILE_FIELDS + ")").execute().getFiles();
    }

    /** Lists the app's Drive folder; the caller creates the folders it misses from this listing. */
    public void InitRestApi(boolean isCreateFolder) {
        getFilesInRootFolder(new FileData(), DriveOperationType.DATE_FROM_ROOT_FOLDER);
    }

    public void getFilesInRootFolder(FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> listFiles(drive, "'root' in parents"), operationType);
    }

    public void getFilesInFolder(final FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> listFiles(drive, "'" + fileData.mFileId + "' in parents"), operationType);
    }

    /** Lists the expense folder and keeps its files in mExpenseFiles. */
    public void getFilesInExpenseFolder(final FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> {
            mExpenseFiles = listFiles(drive, "'" + fileData.mFileId + "' in parents");
            return mExpenseFiles;
        }, operationType);
    }

    public void searchFile(final FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> listFiles(drive, "name = '" + fileData.mFileName + "'"), operationType);
    }

    /** Creates the folder mFileName under mParentId, or in the app's folder when that is null. */
    public void createFile(final FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> {
            File folder = new File().setName(fileData.mFileName).setMimeType(Constants.MIMETYPE_FOLDER)
                    .setParents(Collections.singletonList(fileData.mParentId != null ? fileData.mParentId : "root"));
            return Collections.singletonList(drive.files().create(folder).setFields(FILE_FIELDS).execute());
        }, operationType);
    }

    /**
     * Uploads the file at mFilePath as mFileName (Drive type mMimeType, content type mMimeType2)
     * into mParentId, or over the content of the file mFileId when that is set; the result is
     * that folder's listing, the file in it. An expenses.csv made in "My Expenses" becomes
     * MYEXPENSECSVFILEID.
     */
    public void uploadFile(final FileData fileData, DriveOperationType operationType) {
        final String parentId = fileData.mParentId != null ? fileData.mParentId : "root";
        runDriveCall(drive -> {
            File metadata = new File().setName(fileData.mFileName).setMimeType(fileData.mMimeType)
                    .setParents(Collections.singletonList(parentId));
            FileContent content = new FileContent(fileData.mMimeType2, new java.io.File(fileData.mFilePath));
            DriveRequest<File> request = fileData.mFileId != null
                    ? drive.files().update(fileData.mFileId, new File(), content) : drive.files().create(metadata, content);
            request.setFields(FILE_FIELDS).getMediaHttpUploader().setDirectUploadEnabled(true);
            File made = request.execute();
            if (parentId.equals(MYEXPENSEFOLDERID) && Constants.CSVFILENAME.equals(made.getName())) {
                MYEXPENSECSVFILEID = made.getId();
            }
            return listFiles(drive, "'" + parentId + "' in parents");
        }, operationType);
    }

    public void downloadFile(File file, DriveOperationType operationType) {
        downloadFile(file.getId(), operationType);
    }

    /** Downloads the file's content; onDataDownload gets it, or null when the download fails. */
    public void downloadFile(final String fileId, DriveOperationType operationType) {
        final Drive drive = getDriveService();
        new Thread(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                drive.files().get(fileId).executeMediaAndDownloadTo(out);
            } catch (Exception e) {
                Log.e("Drive", "download failed", e);
                out = null;
            }
            final ByteArrayOutputStream result = out;
            runOnUiThread(() -> onDataDownload(result));
        }).start();
    }

    public void deleteFile(final FileData fileData, DriveOperationType operationType) {
        runDriveCall(drive -> {
            drive.files().delete(fileData.mFileId).execute();
            return Collections.singletonList(new File().setId(fileData.mFileId));
        }, operationType);
    }

    /** Finds the "My Expenses" folder and its expenses.csv (null ids when missing). */
    public void populateDriveFolderIDs() {
        runDriveCall(drive -> {
            List<File> found = new ArrayList<>(listFiles(drive, "name = '" + Constants.MYEXPENSE
                    + "' and mimeType = '" + Constants.MIMETYPE_FOLDER + "'"));
            MYEXPENSEFOLDERID = found.isEmpty() ? null : found.get(0).getId();
            MYEXPENSECSVFILEID = null;
            if (MYEXPENSEFOLDERID != null) {
                List<File> csv = listFiles(drive, "name = '" + Constants.CSVFILENAME + "' and '" + MYEXPENSEFOLDERID + "' in parents");
                if (!csv.isEmpty()) {
                    MYEXPENSECSVFILEID = csv.get(0).getId();
                    found.addAll(csv);
                }
            }
            return found;
        }, DriveOperationType.SEARCH_FILE);
    }

    /** The mime type of a content Uri from its provider, of a path or other URL from its extension. */
    public String getMimeType(String url, Context context) {
        if (context != null && url.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            return context.getContentResolver().getType(Uri.parse(url));
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase());
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the account chosen in the picker, and hands a picked file (PICKFILE_RESULT_CODE) to
     * onFilePickSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == Constants.REQUEST_ACCOUNT_PICKER && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
            getAccountPreferences().edit().putString(Constants.PREF_ACCOUNT_NAME, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).commit();
        } else if (requestCode == Constants.PICKFILE_RESULT_CODE) {
            Uri uri = data.getData();
            FileData fileData = new FileData();
            fileData.mFilePath = getPath(uri);
            fileData.mFileName = new java.io.File(fileData.mFilePath).getName();
            fileData.mMimeType2 = fileData.mMimeType = getMimeType(uri.toString(), this);
            onFilePickSuccess(fileData);
        }
    }

    /** The file path of a picked content or file Uri. */
    protected String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        cursor.close();
        return path;
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {
    }
}
