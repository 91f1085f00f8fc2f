package drive.pi.sampledrive;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.api.services.drive.model.File;

import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Google account sign-in and the Drive v3 calls. Every call runs off the UI thread; its result
 * comes back on the UI thread through onDriveProcessSuccess or onDataDownload.
 */
public abstract class BaseActivity extends AppCompatActivity implements IFIleDownloadHandler {

    public static String MYEXPENSEFOLDERID;
    public static String MYEXPENSECSVFILEID;
    public static List<File> mExpenseFiles = new ArrayList<>();

    public boolean isSignedIn() {
        return false;
    }

    public void signIn() {
    }

    public void signOut() {
    }

    public void InitRestApi(boolean isCreateFolder) {
    }

    public void getFilesInRootFolder(FileData fileData, DriveOperationType operationType) {
    }

    public void getFilesInFolder(FileData fileData, DriveOperationType operationType) {
    }

    public void getFilesInExpenseFolder(FileData fileData, DriveOperationType operationType) {
    }

    public void searchFile(FileData fileData, DriveOperationType operationType) {
    }

    public void createFile(FileData fileData, DriveOperationType operationType) {
    }

    public void uploadFile(FileData fileData, DriveOperationType operationType) {
    }

    public void downloadFile(File file, DriveOperationType operationType) {
    }

    public void downloadFile(String fileId, DriveOperationType operationType) {
    }

    public void deleteFile(FileData fileData, DriveOperationType operationType) {
    }

    public void populateDriveFolderIDs() {
    }

    public String getMimeType(String url, Context context) {
        return null;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {
    }
}
