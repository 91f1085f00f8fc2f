/*
 * Tags each Drive call so the result handler can tell which request it answers.
 */
package drive.pi.model;

public enum DriveOperationType {
    DATE_FROM_ROOT_FOLDER, SEARCH_FILE, CREATE_FOLDER, UPLOAD_TO_DRIVE, DOWNLOAD_FILE, DELETE_FILE
}
