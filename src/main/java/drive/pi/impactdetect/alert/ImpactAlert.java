/*
 * Runs a 15-second countdown, shown either in a non-cancelable dialog or in a status-bar
 * notification, and when it runs out posts emergency SMS and email requests that carry a location
 * URL. A java.util.Timer fires every second on its own thread. Each tick starts an empty AsyncTask
 * whose onPostExecute runs on the main thread, where the counter and the views are updated.
 * sendSms and sendMail read the user's details and up to three emergency contacts from two
 * SharedPreferences files and hand them as JSON to WebCallHandler. The preference fields are
 * assigned only in showDialog, so both senders rely on it having run on this instance first.
 */
package drive.pi.impactdetect.alert;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.model.NotificationReqData;
import drive.pi.util.Constants;
import drive.pi.webservice.WebCallHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import specter.pi.law.R;

public class ImpactAlert {

	Activity context;
	TextView text;
	/**
	 * Ticks counted by the dialog countdown; showDialog resets it to 0 on each call.
	 */
	int elapsed = 0;
	int notificationID = 1;
	/**
	 * Ticks counted by the notification countdown, kept apart from elapsed so the two countdowns
	 * do not disturb each other.
	 */
	int notifySeconds = 0;
	SharedPreferences emeregencysharedPref;
	SharedPreferences myContactsharedPref;

	public void showDialog(final Context mContext, final String url) {
		emeregencysharedPref = mContext.getSharedPreferences("PI_LAWIMPACT_EMERGENCY", Context.MODE_PRIVATE);
		myContactsharedPref = mContext.getSharedPreferences("PI_LAWIMPACT", Context.MODE_PRIVATE);
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.impact_dialog);
		elapsed = 0;
		text = (TextView) dialog.findViewById(R.id.messageTV);
		// elapsed is 0 here, so the first text shows 15 seconds.
		text.setText("Sending Emergency Help Message in " + (15 - elapsed) + " seconds");
		final Timer timer = new Timer();
		// First tick after 1000 ms, then one every 1000 ms until cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run is not on the main thread, so an AsyncTask with no background work
				// is used just to get onPostExecute, which runs on the main thread where the
				// TextView may be touched.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPostExecute(Void result) {
						// The check comes before the increment. Ticks 1 to 15 move elapsed from 0
						// to 15 and show 14 down to 0, and tick 16, about 16 s after show, stops
						// the timer, closes the dialog and sends.
						if (elapsed == 15) {
							timer.cancel();
							dialog.dismiss();
							sendSms(url);
							sendMail(url);
						}
						elapsed++;
						text.setText("Sending Emergency Help Message in " + (15 - elapsed) + " seconds");
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
				}.execute();
			}
		}, 1000, 1000);

		dialog.show();
	}

	public void fireNotification(final Context mContext, final String url){
		notifySeconds = 0;
	final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	mBuilder.setSmallIcon(R.drawable.icon);
	mBuilder.setContentTitle(mContext.getString(R.string.app_name));
	mBuilder.setContentText("Sending Emergency Help Message in " + (15 - notifySeconds) + " seconds");
	Intent resultIntent = new Intent(mContext, HomeActivity.class);

	TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

	// Adds the back stack for the Intent (but not the Intent itself)
	stackBuilder.addParentStack(HomeActivity.class);

	// Adds the Intent that starts the Activity to the top of the stack
	stackBuilder.addNextIntent(resultIntent);
	// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates it, so
	// repeated calls do not pile up intents.
	PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );
	mBuilder.setContentIntent(resultPendingIntent);
	

	final Timer timer = new Timer();
	timer.schedule(new TimerTask() {
		@Override
		public void run() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// Same check-before-increment order as the dialog: the sends happen on the
					// 16th tick.
					if (notifySeconds == 15) {
						timer.cancel();
						sendSms(url);
						sendMail(url);
					}
					notifySeconds++;
					// Reposting under the same notificationID replaces the shown notification, so
					// the countdown updates in place.
					mBuilder.setContentText("Sending Emergency Help Message in " + (15 - notifySeconds) + " seconds");
					((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationID, mBuilder.build());
				}

				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute();
		}
	}, 1000, 1000);

	NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	// Posts the first "15 seconds" notification at once; the timer ticks then replace it.
	mNotificationManager.notify(notificationID, mBuilder.build());
	}

	public void sendMail(String mLocation) {
		try {
			NotificationReqData reqData = new NotificationReqData();
			String[] to = { "contact.one@mail.example", "contact.two@mail.example", "contact.three@mail.example", "contact.four@mail.example" };
			reqData.mToArr = to;
			reqData.mName = myContactsharedPref.getString(Constants.MYNAME, "");
			reqData.mFrom = myContactsharedPref.getString(Constants.MYEMAIL, "");
			reqData.mText = "Sample mail generation body!!";
			reqData.mSubject = "Help. I am involved in a car crash";
			reqData.mLocation = mLocation;
			reqData.mPersonalNo = myContactsharedPref.getString(Constants.MYPHONE, "");
			JSONArray jetArr = new JSONArray();
			// Each of the three emergency emails is added only when stored and non-empty. With the
			// "" default a missing key is skipped, so "to" holds 0 to 3 entries in key order.
			if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, ""));
			}
			if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, ""));
			}
			if(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, ""));
			}
			// Any JSONException from these puts lands in the empty catch, so no request is made
			// and nothing is reported.
			JSONObject object = new JSONObject();
			object.put("to", jetArr);
			object.put("from", reqData.mFrom);
			object.put("name", reqData.mName);
			object.put("text", reqData.mText);
			object.put("personalNumber", reqData.mPersonalNo);
			object.put("location", reqData.mLocation);
			object.put("subject", reqData.mSubject);
			WebCallHandler webCallHandler = new WebCallHandler("https://alerts.example:8081/notification-email/emailService/sendEmail", object.toString(), context, false);
			webCallHandler.execute();
		} catch (JSONException e) {

		}
	}

	public void sendSms(String mLocation) {
		try {
			NotificationReqData reqData = new NotificationReqData();
			String[] to = { "+910000000001", "+910000000002", "+910000000003" };
			reqData.mToArr = to;
			reqData.mName = myContactsharedPref.getString(Constants.MYNAME, "");
			reqData.mText = "Sample sms generation body!!";
			reqData.mLocation = mLocation;
			JSONArray jetArr = new JSONArray();
			// Same filtering as sendMail but for the three stored phone numbers. The SMS body
			// carries no sender, subject or personal number.
			if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, ""));
			}
			if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, ""));
			}
			if(emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "") != null && emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "").length() > 0){
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, ""));
			}
			JSONObject object = new JSONObject();
			object.put("to", jetArr);
			object.put("name", reqData.mName);
			object.put("text", reqData.mText);
			object.put("location", reqData.mLocation);
			WebCallHandler webCallHandler = new WebCallHandler("https://alerts.example:8080/notification-sms/messageService/sendMessage", object.toString(), context, false);
			webCallHandler.execute();
		} catch (JSONException e) {

		}
	}

}
