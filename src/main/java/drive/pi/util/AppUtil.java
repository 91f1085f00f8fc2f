/*
 * Static helpers shared across the app: they format and parse dates with SimpleDateFormat in the
 * default locale and time zone, show a confirm dialog, launch call and email intents, check and
 * request runtime permissions, and persist model objects as JSON or rows as CSV on external
 * storage. Apart from the public comparator field, no state is kept between calls. Each file
 * method builds its path from Environment.getExternalStorageDirectory() plus names from Constants.
 * Each JSON save/load pair shares a fixed file name, so a load returns what the matching save last
 * wrote, or null if the file is missing. Many methods print and swallow exceptions, so callers
 * must be ready for null results.
 */
package drive.pi.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import com.opencsv.CSVWriter;

import drive.pi.model.AccidentToolData;
import drive.pi.model.PainJournal;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppUtil {

    /**
     * Uses a 12-hour hour (hh, 01 to 12) with an AM/PM marker and a month abbreviation from the
     * default locale. A null date makes format throw; the catch then leaves null as the result.
     */
    public static String getDateText(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("MMM dd hh:mm a");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The leading underscore lets the result be appended straight to a base file name. It has no
     * year and no AM/PM marker, so 2:30:15 AM and 2:30:15 PM on the same day give the same suffix.
     */
    public static String getDateTextForFileName(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("_MMMdd_hhmmss");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * "K" is the hour 0 to 11 without padding, so 12:15 in the afternoon prints as "0:15 PM" and
     * 9:05 in the morning as "9:05 AM". This matches the time part that getDate parses, so the
     * output can be passed back to it.
     */
    public static String getTimeText(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("K:mm a");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Two-digit 24-hour hour, "00" to "23". Unlike the other helpers, it has no AM/PM marker.
     */
    public static String getHourText(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("HH");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Two-digit minute, "00" to "59".
     */
    public static String getMinuteText(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("mm");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Month and day are zero-padded and the year has four digits. This is the same layout getDate
     * expects for its date argument.
     */
    public static String getDateOnlyText(Date mDate) {
        SimpleDateFormat dFormat = null;
        String name = null;
        try {
            dFormat = new SimpleDateFormat("MM/dd/yyyy");
            name = dFormat.format(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Wraps the parsed Date in the Google API client's DateTime, carrying the device's default
     * time zone offset. It returns null rather than throwing when getDate cannot parse the input.
     */
    public static DateTime getDateTime(String specDate, String time) {
        Date date = getDate(specDate, time);
        DateTime datatTime = null;
        if (date != null) {
            TimeZone tz = TimeZone.getDefault();
            datatTime = new DateTime(date, tz);
        }
        return datatTime;
    }

    /**
     * Joins the two strings with one space and parses them against a single pattern, so they must
     * look like getDateOnlyText and getTimeText output. For example, "2:30 PM" gives K=2 plus PM,
     * which is 14:30. A null argument becomes the text "null", fails to parse, and yields null.
     * The parser is lenient by default, so out-of-range fields roll over instead of failing.
     */
    public static Date getDate(String specDate, String time) {
        SimpleDateFormat dFormat = null;
        Date date = null;
        try {
            dFormat = new SimpleDateFormat("MM/dd/yyyy K:mm a");
            date = dFormat.parse(specDate + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The title is set only when non-null. "Yes" dismisses the dialog and then finishes the passed
     * Activity. "No" only dismisses it. The Activity parameter is final so the anonymous listener
     * can call finish on it.
     */
    public static void showDialog(final Activity ctx, String title, CharSequence message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
        if (title != null)
            builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ctx.finish();
            }
        });
        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }

    /**
     * The view's window token tells the input method manager which window's soft keyboard to hide.
     * The flag value 0 means no special hide options.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * ACTION_CALL places the call without the dialer's confirmation step and needs the CALL_PHONE
     * permission. Without that permission, startActivity throws a SecurityException, which is
     * caught and printed, so nothing visible happens. Call requestCallPermession first. The number
     * is appended to "tel:" as given.
     */
    public static void makeACall(Context ctx, String phoneNo) {
        try {
            Intent intentCall = new Intent(Intent.ACTION_CALL);
            intentCall.setData(Uri.parse("tel:" + phoneNo));
            ctx.startActivity(intentCall);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    /**
     * LOCALEXPENSEFOLDER starts and ends with "/", so plain concatenation yields root + folder +
     * file name. A missing file is skipped, and the boolean result of delete is ignored.
     */
    public static void deleteCsv(){
        String directory_path = Environment.getExternalStorageDirectory().toString()+ Constants.LOCALEXPENSEFOLDER;
        String filePath = directory_path + Constants.ASSETCSVFILENAME;
        java.io.File file = new java.io.File(filePath);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Builds a multi-attachment send intent whose body is the HTML text converted by
     * Html.fromHtml. The chooser lets the user pick the mail app. The later setType call replaces
     * the first one, so the intent is sent as "text/html". CC is set to an empty string.
     */
    public static void sendMail(Context ctx, String[] emailaddress, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailaddress);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        ArrayList<Uri> uris = new ArrayList<Uri>();

        ArrayList<String> filePaths = AccidentToolData.getInstance().mImagesCaptured;
        for (String filePath : filePaths) {
            java.io.File fileIn = new java.io.File(filePath);
            if (fileIn.exists()) {
                Uri u = Uri.fromFile(fileIn);
                uris.add(u);
            }
        }

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra(Intent.EXTRA_CC, "");
        emailIntent.setType("text/html");
        ctx.startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }

    /**
     * Same flow as the other overload, but the attachment paths come from the files array and the
     * MIME type stays "text/xml". The array must be non-null because its length is read. An empty
     * array sends the mail without attachments.
     */
    public static void sendMail(Context ctx, String[] emailaddress, String subject, String text,String[] files) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/xml");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailaddress);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for(int i=0;i<files.length;i++){
                java.io.File fileIn = new java.io.File(files[i]);
                if (fileIn.exists()) {
                    Uri u = Uri.fromFile(fileIn);
                    uris.add(u);
                }
        }

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra(Intent.EXTRA_CC, "");
        ctx.startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }

    /**
     * checkCallingOrSelfPermission reports the permission as granted if either this app or the
     * process calling into it over IPC holds it. Only PERMISSION_GRANTED yields true; any other
     * result yields false.
     */
    public static boolean isPermissionAvailable(Context ctx, String permission) {
        boolean isPermissionAvailable = false;
        int permResult = ctx.checkCallingOrSelfPermission(permission);
        if (permResult == PackageManager.PERMISSION_GRANTED) {
            isPermissionAvailable = true;
        } else {
            isPermissionAvailable = false;
        }
        return isPermissionAvailable;
    }

    /**
     * Prompts only when READ_CONTACTS is not already granted. The answer arrives later,
     * asynchronously, in the Activity's onRequestPermissionsResult. Every request method in this
     * class uses code 20, so that callback must inspect the permissions array to know which
     * request was answered. ctx must be an Activity because of the cast.
     */
    public static void requestReadContactsPermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same check-then-request flow for CALL_PHONE, which makeACall needs before ACTION_CALL can
     * succeed.
     */
    public static void requestCallPermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for READ_CALENDAR.
     */
    public static void requestReadCalendar(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.READ_CALENDAR},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for WRITE_CALENDAR; read and write calendar access are requested separately.
     */
    public static void requestWriteCalendar(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.WRITE_CALENDAR},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for READ_PHONE_STATE.
     */
    public static void requestReadPhonePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for ACCESS_NETWORK_STATE, a normal permission usually granted at install, in which
     * case no dialog appears.
     */
    public static void requestAccessNwStatePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.ACCESS_NETWORK_STATE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for GET_ACCOUNTS.
     */
    public static void requestGetAccountsPermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.GET_ACCOUNTS},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for READ_EXTERNAL_STORAGE, which the JSON load helpers rely on.
     */
    public static void requestReadExtStoragePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for WRITE_EXTERNAL_STORAGE, which the save and CSV helpers rely on.
     */
    public static void requestWriteExtStoragePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for CAMERA.
     */
    public static void requestCameraPermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.CAMERA},
                    REQUEST_CODE_STORAGE);
        }
    }


    /**
     * Same flow for ACCESS_COARSE_LOCATION; fine location is requested by a separate method.
     */
    public static void requestCoarsePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Same flow for ACCESS_FINE_LOCATION.
     */
    public static void requestFinePermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_STORAGE);
        }
    }

    public static void writeLog(String message){

    }

    /**
     * Orders Drive File objects so that folders come before non-folders; any other pair is ordered
     * by MIME type string. For example, a folder against "application/pdf" gives -1, and
     * "image/jpeg" against "application/pdf" gives a positive value, so the PDF comes first. File
     * names are not compared. Every element must be a Drive File, or the casts throw.
     */
    public static Comparator comp = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            File message1 = (File) object1;
            File message2 = (File) object2;
            if (message1.getMimeType().equals(Constants.MIMETYPE_FOLDER) && !message2.getMimeType().equals(Constants.MIMETYPE_FOLDER))
                return -1;
            else if (!message1.getMimeType().equals(Constants.MIMETYPE_FOLDER) && message2.getMimeType().equals(Constants.MIMETYPE_FOLDER))
                return 1;
            else
                return message1.getMimeType().compareTo(message2.getMimeType());
        }
    };

    /**
     * Reads AccidentJson.txt from the storage root, the file saveAccidentObject writes. A missing
     * file raises FileNotFoundException, an IOException, so null is returned. Malformed JSON
     * raises Gson's unchecked JsonSyntaxException, which this catch does not cover.
     */
    public static AccidentToolData getAccidentObject() {
        AccidentToolData result = null;
        try {
            java.io.File extStorageDirectory = Environment.getExternalStorageDirectory();
            java.io.File file = new java.io.File(extStorageDirectory + java.io.File.separator + "AccidentJson.txt");
            FileInputStream stream;
            stream = new FileInputStream(file);
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(stream);
            result = gson.fromJson(reader, AccidentToolData.class);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * data must be non-null, since toString is called on it first. The whole object is serialized
     * and replaces the file (append is false). Try-with-resources closes the writer even if the
     * write fails.
     */
    public static void saveAccidentObject(AccidentToolData data){
        Gson gson = new Gson();
        String jsonString = null;

        try {
            Log.d("Accident", "Data: " + data.toString());
            jsonString = gson.toJson(data);
            Log.d("Accident", "Json: " + jsonString);

            java.io.File extStorageDirectory = Environment.getExternalStorageDirectory();
            java.io.File fileJson = new java.io.File(extStorageDirectory + java.io.File.separator + "AccidentJson.txt");
            try (FileWriter writer = new FileWriter(fileJson, false)) {
                writer.write(jsonString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load path as getAccidentObject, but for PainJournalObj.txt and the PainJournal type.
     */
    public static PainJournal getPainJournalObject() {
        PainJournal result = null;
        try {
            java.io.File extStorageDirectory = Environment.getExternalStorageDirectory();
            java.io.File file = new java.io.File(extStorageDirectory + java.io.File.separator + "PainJournalObj.txt");
            FileInputStream stream;
            stream = new FileInputStream(file);
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(stream);
            result = gson.fromJson(reader, PainJournal.class);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same save path as saveAccidentObject, overwriting PainJournalObj.txt.
     */
    public static void savePainJournalObject(PainJournal data){
        Gson gson = new Gson();
        String jsonString = null;

        try {
            Log.d("PainJournal", "Data: " + data.toString());
            jsonString = gson.toJson(data);
            Log.d("PainJournal", "Json: " + jsonString);

            java.io.File extStorageDirectory = Environment.getExternalStorageDirectory();
            java.io.File fileJson = new java.io.File(extStorageDirectory + java.io.File.separator + "PainJournalObj.txt");
            try (FileWriter writer = new FileWriter(fileJson, false)) {
                writer.write(jsonString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current time with the day first, then the month, then a 24-hour time. That field order
     * differs from the month-first formats above.
     */
    public static String getPainDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return sdf.format(date);
    }

    /**
     * Writes the given text as is, with no CSV quoting, to JOURNALFILENAME at the storage root.
     * Both File objects name the same path. The old file is removed before the new one is opened,
     * so a failed write leaves no journal file.
     */
    public static void generatePainJournal(String data) {
        try {
            java.io.File extStorageDirectory = Environment.getExternalStorageDirectory();
            java.io.File journalFile = new java.io.File(extStorageDirectory + java.io.File.separator + Constants.JOURNALFILENAME);
            if (journalFile.exists()) {
                journalFile.delete();
            }

            java.io.File journalCsv = new java.io.File(Environment.getExternalStorageDirectory(), Constants.JOURNALFILENAME);

            FileWriter csvWriter = new FileWriter(journalCsv);
            csvWriter.append(data);

            csvWriter.flush();
            csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the fully qualified class name against each running service the ActivityManager
     * lists; Integer.MAX_VALUE puts no cap on how many are returned. The search stops at the first
     * match.
     */
    public static boolean isImpactServiceRunning(Class<?> serviceClass, Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes to the same JOURNALFILENAME path as generatePainJournal, so whichever runs last
     * determines the file. A FileWriter without an append flag truncates the file, so null data
     * leaves an empty file.
     */
    public static void writeToCSV(ArrayList<String[]> data) {
        // Create CSV writer
        try {
            String directory_path = Environment.getExternalStorageDirectory() + java.io.File.separator + Constants.JOURNALFILENAME;

            CSVWriter csvWriter = new CSVWriter(new FileWriter(directory_path));
            if (data != null) {
                csvWriter.writeAll(data);
            }
            csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdirs creates any missing parent folders and is harmless if they already exist. filepath is
     * opened separately, so the caller must make sure it lies inside directory_path. With isAppend
     * true, each call adds one four-column row to the file; with false, the file is replaced by
     * that single row.
     */
    public static void writeToCSV(String colmn1, String colmn2, String colmn3, String colmn4, String directory_path, String filepath, boolean isAppend) {
        // Create CSV writer
        try {
            java.io.File directory = new java.io.File(directory_path);
            directory.mkdirs();
            CSVWriter csvWriter = new CSVWriter(new FileWriter(filepath, isAppend));
            List<String[]> data = new ArrayList<String[]>();

            data.add(new String[]{colmn1, colmn2, colmn3, colmn4});
            csvWriter.writeAll(data);
            csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw list must hold String[] rows for writeAll. Any earlier file at filepath is replaced.
     */
    public static void writeToCSV(ArrayList csvData, String directory_path, String filepath) {
        // Create CSV writer
        try {
            java.io.File directory = new java.io.File(directory_path);
            directory.mkdirs();


            CSVWriter csvWriter = new CSVWriter(new FileWriter(filepath));
            if (csvData != null) {
                csvWriter.writeAll(csvData);
            }
            csvWriter.close();
            // An export without rows leaves no file behind
            if (csvData == null || csvData.size() == 0) {
                java.io.File file = new java.io.File(filepath);
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request flow, but checks RECORD_AUDIO through ActivityCompat; the result is the same as
     * ContextCompat's check.
     */
    public static void requestRecordAudioPermession(Context ctx) {
        final int REQUEST_CODE_STORAGE = 20;
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission and wait.
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{
                            Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_STORAGE);
        }
    }

}
