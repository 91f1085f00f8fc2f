package drive.pi.infrastructure;

import drive.pi.model.FileData;

import java.io.ByteArrayOutputStream;

/**
 * A Drive handler that also gets downloaded bytes (null on failure) and files the user picked.
 */
public interface IFIleDownloadHandler extends IGoogleDriveDataHandler {
    void onDataDownload(ByteArrayOutputStream outputStream);

    void onFilePickSuccess(FileData fileData);
}
