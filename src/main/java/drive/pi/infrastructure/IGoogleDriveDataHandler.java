package drive.pi.infrastructure;

import com.google.api.services.drive.model.File;

import drive.pi.model.DriveOperationType;

import java.util.List;

/**
 * Receives the result of a Drive call on the UI thread; an empty list means the call failed.
 */
public interface IGoogleDriveDataHandler {
    void moveToNextActivity();

    void onDriveProcessSuccess(List<File> fileList, DriveOperationType driveOperationType);
}
