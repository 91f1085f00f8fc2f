/*
 * Holds app-wide constants: MIME type strings for classifying Drive files, request codes for
 * activity results and pickers, aliases of platform permission names, file and folder names under
 * external storage, key strings, and contact and link strings. Many fields are public static but
 * not final, so any code can reassign them at run time, and every later reader sees the new value.
 * Folder paths start and end with "/" so they can be appended to the storage root and followed by
 * a file name.
 */
package drive.pi.util;

import android.Manifest;

public class Constants {

    /**
     * AppUtil.comp compares each file's MIME type against this value to list folders ahead of
     * other files.
     */
    public static final String MIMETYPE_FOLDER = "application/vnd.google-apps.folder";
    public static final String MIMETYPE_MSWORD = "application/msword";
    public static final String MIMETYPE_OFFICE_DOCUMENT = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String MIMETYPE_PDF = "application/pdf";
    public static final String MIMETYPE_JPEGIMAGE = "image/jpeg";
    public static final String MIMETYPE_PNGIMAGE = "image/png";
    public static final String MIMETYPE_DOCUMENT = "application/vnd.google-apps.document";
    public static final String MIMETYPE_ZIP = "application/zip";
    public static final String HEADER_DRIVE = "Header-Divorce";
    public static final String HEADER_DRIVE_FILE = "Header-Divorce-File";
    public static final String PREF_ACCOUNT_NAME = "accountName";
    public static final String PREF_CREATE_FOLDER = "PREF_CREATE_FOLDER";
    public static final String PHONENO_PREFIX = "+1";
    /**
     * REQUEST_ACCOUNT_PICKER and REQUEST_CODE_PICK_ACCOUNT share 1000, so a result handler cannot
     * tell them apart by code.
     */
    public static final int REQUEST_ACCOUNT_PICKER = 1000, REQUEST_CODE_PICK_ACCOUNT = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    public static final int PICKFILE_RESULT_CODE = 22;
    public static final int SELECT_FILE = 2;
    public static final int TIME_PICKER_ID = 2222, DATE_PICKER_ID = 1111;
    public static final int REQUEST_IMAGE_CAPTURE = 23;
    /**
     * These alias Manifest.permission names and can be passed to AppUtil.isPermissionAvailable.
     */
    public static String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String GETACCOUNTS_ACTION = Manifest.permission.GET_ACCOUNTS;
    public static String READ_EXTERNAL_ACTION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String WRITE_EXTERNAL_ACTION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String READ_CALENDAR_ACTION = Manifest.permission.READ_CALENDAR;
    public static String WRITE_CALENDAR_ACTION = Manifest.permission.WRITE_CALENDAR;
    /**
     * CSVFILENAMEWITHOUTEXTN must stay equal to this name minus ".csv".
     */
    public static String CSVFILENAME = "expenses.csv";
    public static String CAMERA_ACTION = Manifest.permission.CAMERA;
    public static String CALL_PHONE_ACTION = Manifest.permission.CALL_PHONE;
    public static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static String ACCESS_NETWORK_STATE = Manifest.permission.ACCESS_NETWORK_STATE;
    public static String CSVFILENAMEWITHOUTEXTN = "expenses";
    /**
     * AppUtil.deleteCsv joins this name onto LOCALEXPENSEFOLDER.
     */
    public static String ASSETCSVFILENAME = "assetliabilities.csv";
    /**
     * Stored as a String[] so it can be passed straight to the emailaddress parameter of
     * AppUtil.sendMail.
     */
    public static String[] EMAIL_ADDRS = new String[]{
            "contact@lawfirm.example"};

    public static String GOOGLE_URL = "https://maps.lawfirm.example/place/office";
    public static String YELP_URL = "https://reviews.lawfirm.example/biz/office";
    public static String AVVO_URL = "https://profiles.lawfirm.example/attorneys/office";

    public static String LOCALVIDEOFOLDER = "/PI/AccidentVideos/";
    /**
     * generatePainJournal and the single-argument writeToCSV both write this name at the storage
     * root, so they share one file.
     */
    public static String JOURNALFILENAME = "PainJournal.csv";

    /**
     * Holds the same value as GOOGLE_URL.
     */
    public static String GOOGLE_MAPS_URL = "https://maps.lawfirm.example/place/office";
    public static String PERMESSION_ERROR_MSG = "Please provide the application permission(in Settings app) to access the feature.";

    public static String MYTRIPFOLDER = "/PI/MyTrips/";
    public static String MYEXPENSE = "My Expenses";
    public static String MYUPLOAD = "My Uploads";
    public static String MYDOCUMENTSSUBJECT = "My Documents";

    public static String CALENDARKEY = "LawFirm";
    public static String MYNAME = "mYNamE";
    public static String MYPHONE = "mPyhonE";
    public static String MYEMAIL = "mYEMail";

    /**
     * The values do not mirror the field names; EMERGENCYNAME2 holds "EMERGENCYNAME22". Always
     * refer to the field rather than retyping the string.
     */
    public static String EMERGENCYNAME1 = "EMERGENCYNAME1";
    public static String EMERGENCYNAME2 = "EMERGENCYNAME22";
    public static String EMERGENCYNAME3 = "EMERGENCYNAME33";

    public static String EMERGENCYPHONE1 = "EMERGENCYPHONE1";
    public static String EMERGENCYEMAIL1 = "EMERGENCYEMAIL1";

    public static String EMERGENCYPHONE2 = "EMERGENCY2PHONE1";
    public static String EMERGENCYEMAIL2 = "EMERGENCY2EMAIL1";

    public static String EMERGENCYPHONE3 = "EMERGENCY3PHONE1";
    public static String EMERGENCYEMAIL3 = "EMERGENCY3EMAIL1";
    public static String NAVIGATETOHOMEEXTRA = "NAVIGATETOHOME";
    public static String FROMSPLASH = "FROMSPLASH";
    public static String SHOWDISCLAIMER = "SHOWDISCLAIMER";
    public static String STARTIMPACTDETECTIONSERVICE = "STARTIMPACTDETECTIONSERVICE";
    public static String FLASHLIGHT = "FLASHLIGHT";

    /**
     * AppUtil.deleteCsv looks in this folder.
     */
    public static String LOCALEXPENSEFOLDER = "/PI/Expense/";
    public static String LOCALPHOTOFOLDER = "/PI/AccidentPhotos/";

    public static String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Unlike the "/PI/..." folders, these names have no slashes, so they cannot be appended to the
     * storage root in the same way.
     */
    public static String DRIVERLICENSEPHOTODIR = "DRIVERLICENSEPHOTO";
    public static String CARINSURANCEPHOTODIR = "CARINSURANCEPHOTO";
}
