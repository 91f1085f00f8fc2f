/*
 * Counts down on screen from the moment the dialog is created and, unless it is cancelled first,
 * sends an SMS request and then an email request to the saved emergency contacts. A
 * java.util.Timer ticks once a second, and each tick hops to the UI thread to update the message
 * or, on the final tick, stop the timer, dismiss the dialog and send. The Cancel button, the
 * dialog's own dismissal and the final tick all cancel the same timer. Both send methods read
 * recipients from the emergency preferences and sender details from the user's own contact
 * preferences.
 */
package drive.pi.impactdetect.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import drive.pi.model.NotificationReqData;
import drive.pi.util.Constants;
import drive.pi.webservice.WebCallHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import specter.pi.law.R;

public class ImpactDialog extends DialogFragment{

    /**
     * Counts completed ticks. It is reset for each new dialog and only touched inside
     * runOnUiThread, so every read and write happens on the UI thread.
     */
    int secondsElapsed = 0;
    /**
     * Created once per dialog. The final tick, the Cancel button and onDismiss all cancel it.
     */
    Timer timer;
    /**
     * Holds up to three emergency phone and email slots, written by EmergencyContactActivity. The
     * other preferences file holds the user's own name, email and phone, written by
     * MyContactActivity.
     */
    SharedPreferences emeregencysharedPref;
    SharedPreferences myContactsharedPref;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        emeregencysharedPref = getActivity().getSharedPreferences("PI_LAWIMPACT_EMERGENCY", Context.MODE_PRIVATE);
        myContactsharedPref = getActivity().getSharedPreferences("PI_LAWIMPACT", Context.MODE_PRIVATE);
        timer = new Timer();

        builder.setTitle("")
                .setMessage("Sending Emergency Help Message in seconds")
                .setPositiveButton(getString(R.string.cancelText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stop the countdown so nothing is sent after cancelling
                        timer.cancel();
                        dialog.dismiss();
                    }
                });
        // Declared final so the anonymous timer task can update the message on this instance and
        // dismiss it.
        final AlertDialog dialog = builder.create();

        secondsElapsed = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its tasks on a background thread, but dialog and view changes must
                // happen on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tick k runs about k seconds after scheduling and sees secondsElapsed
                        // equal to k - 1. Tick 1 raises it to 1 and shows "14 seconds". Tick 15
                        // shows "0 seconds". Tick 16 sees 15, so the messages go out about 16
                        // seconds in.
                        if(secondsElapsed == 15) {
                            timer.cancel();
                            dialog.dismiss();
                            sendSms();
                            sendMail();
                        }
                        secondsElapsed++;
                        dialog.setMessage("Sending Emergency Help Message in " + (15 - secondsElapsed) + " seconds");
                    }
                });
            }
        };
        // Waits 1000 ms before the first tick, then repeats every 1000 ms with fixed delay.
        timer.schedule(timerTask, 1000, 1000);
        return dialog;
    }

    /** Back, an outside touch or the fragment going away ends the countdown too. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Timer.cancel has no further effect once the timer is cancelled, so this is harmless
        // after the button or the final tick has already cancelled it.
        timer.cancel();
    }

    /**
     * Sends the same subject, body and location link to every recipient, along with the sender's
     * name, email and phone read from the own-contact preferences. Missing values default to "".
     */
    public void sendMail() {
        try {
            NotificationReqData mailObj = new NotificationReqData();
            mailObj.mToArr = new String[] {"contact1@mail.example", "contact2@mail.example", "contact3@mail.example", "contact4@mail.example"};
            mailObj.mName = myContactsharedPref.getString(Constants.MYNAME, "");
            mailObj.mFrom = myContactsharedPref.getString(Constants.MYEMAIL, "");
            mailObj.mText = "Sample mail generation body!!";
            mailObj.mSubject = "Help. I am involved in a car crash";
            mailObj.mLocation = "https://maps.example/location";
            mailObj.mPersonalNo = myContactsharedPref.getString(Constants.MYPHONE, "");
            // Only non-empty email slots are added. If all three are blank, "to" is an empty array
            // and the request is still built and started.
            JSONArray toArr = new JSONArray();
            if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, ""));
            }
            if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, ""));
            }
            if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, ""));
            }
            JSONObject mailObjJson = new JSONObject();
            mailObjJson.put("to", toArr);
            mailObjJson.put("from", mailObj.mFrom);
            mailObjJson.put("name", mailObj.mName);
            mailObjJson.put("text", mailObj.mText);
            mailObjJson.put("personalNumber", mailObj.mPersonalNo);
            mailObjJson.put("location", mailObj.mLocation);
            mailObjJson.put("subject", mailObj.mSubject);
            // The JSON body is sent to the email endpoint through WebCallHandler, started with
            // execute(). A JSONException while building the body skips the request.
            WebCallHandler handler = new WebCallHandler("https://notify.example:8081/notification-email/emailService/sendEmail", mailObjJson.toString(), getActivity(), false);
            handler.execute();
        } catch (JSONException e) {
        }
    }


    /**
     * Mirrors sendMail for phone numbers. Its body carries only the recipients, the name, the text
     * and the location link.
     */
    public void sendSms() {
        try {
            NotificationReqData smsObj = new NotificationReqData();
            smsObj.mToArr = new String[] {"+10000000001", "+10000000002", "+10000000003"};
            smsObj.mName = myContactsharedPref.getString(Constants.MYNAME, "");
            smsObj.mText = "Sample sms generation body!!";
            smsObj.mLocation = "https://maps.example/location";
            // Phone numbers are stored with a "+1" prefix by EmergencyContactActivity. Only
            // non-empty slots are included, so a blank slot 2 with a filled slot 3 gives a
            // two-element array.
            JSONArray toArr = new JSONArray();
            if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, ""));
            }
            if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, ""));
            }
            if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "").length() > 0){
                toArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, ""));
            }
            JSONObject smsObjJson = new JSONObject();
            smsObjJson.put("to", toArr);
            smsObjJson.put("name", smsObj.mName);
            smsObjJson.put("text", smsObj.mText);
            smsObjJson.put("location", smsObj.mLocation);
            WebCallHandler handler = new WebCallHandler("https://notify.example:8080/notification-sms/messageService/sendMessage", smsObjJson.toString(), getActivity(), false);
            handler.execute();
        } catch (JSONException e) {
        }
    }
}
