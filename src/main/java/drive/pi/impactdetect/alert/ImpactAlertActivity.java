/*
 * Activity shown after an impact that sends emergency SMS and email requests after a short delay
 * and then closes itself. It listens for GPS fixes while a once-a-second Timer drives a tick
 * counter on the UI thread. At tick 5 it fills in coordinates from the last known GPS or network
 * fix if none has arrived yet, shows the sent message and sends. A couple of ticks later it
 * finishes. In simulation mode the location URL is rebuilt from the coordinates, and the next
 * non-zero GPS fix triggers one more send with the fresh position before finishing. Recipients are
 * read from SharedPreferences, which init loads before each send.
 */
package drive.pi.impactdetect.alert;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.SplashScreen;
import drive.pi.model.NotificationReqData;
import drive.pi.util.Constants;
import drive.pi.webservice.WebCallHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import specter.pi.law.R;

public class ImpactAlertActivity extends Activity implements LocationListener{

	TextView text;
	int elapsed = 0;
	int notificationID = 1;
	/**
	 * Read from the "SIMULATION" extra, defaulting to false. It decides whether the URL is built
	 * from live coordinates or taken from the "LOCATION_URL" extra.
	 */
	boolean simulation = false;
	/**
	 * Set only in the simulation send at tick 5 and cleared by onLocationChanged, so at most one
	 * follow-up send happens.
	 */
	boolean messageSent = false;
	
	int notifySeconds = 0;
	Timer timer;
	SharedPreferences emeregencysharedPref;
	SharedPreferences myContactsharedPref;
	String url;
	LocationManager lm;
	/**
	 * A value of 0,0 is treated as "no fix yet" by both the tick handler and onLocationChanged.
	 */
	public double latitude,longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.impact_dialog);
		messageSent = false;
		Bundle impactDataBundle = getIntent().getExtras();
		if (impactDataBundle != null) {
			url = impactDataBundle.getString("LOCATION_URL");
			simulation = impactDataBundle.getBoolean("SIMULATION", false);
		}
		elapsed = 0;
		text = (TextView) findViewById(R.id.messageTV);
		text.setText("Sending Emergency Help Message.");
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		// minTime and minDistance of 0 ask for every GPS fix; onDestroy removes this listener.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, (LocationListener) this);
		ViewGroup layout = (ViewGroup)findViewById(R.id.rootLyt);
		// Tapping the background opens HomeActivity but does not stop the timer, so the countdown
		// and send still go ahead.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),HomeActivity.class);
				startActivity(intent);
			}
		});

		
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, so the work is posted to the UI thread
				// before it touches views.
				ImpactAlertActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// the following is now running on the UI thread AND is the main GUI thread, so you can do GUI updates here
						if( text.getText().toString().equalsIgnoreCase("Emergency Help Message Sent Successfully.") && elapsed >= 7){
							ImpactAlertActivity.this.finish();
							if(timer != null){
								timer.cancel();
								timer = null;
							}
						}
						if (elapsed == 5) {
							// No onLocationChanged yet, so it falls back to the last known GPS
							// fix, then the network fix. If both are null the coordinates stay
							// 0,0.
							if(latitude == 0 && longitude == 0){
								Location location =  lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location == null)
									location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if(location != null){
									latitude = location.getLatitude();
									longitude = location.getLongitude();
								}
							}
							text.setText("Emergency Help Message Sent Successfully.");
							if(simulation){
								messageSent = true;
								if(simulation)
									url = "http://maps.google.com/?q="+String.valueOf(latitude)+","+String.valueOf(longitude);
								sendSms(url);
								sendMail(url);
							}else if(!simulation){
								// Outside simulation the URL from the intent extras is sent
								// unchanged; it is null if the intent had no extras.
								sendSms(url);
								sendMail(url);
							}
						}
						elapsed++;
					}
				});
			}
		}, 1000, 1000);
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pressing cancel before tick 6 stops the timer before any send; onDestroy cancels
				// it again.
				if(timer != null)
					timer.cancel();
				finish();
			}
		});

	}

	/**
	 * Notification countdown that only updates its text. It increments before checking, so ticks
	 * show 14 down to 0 and the timer stops after 15 ticks, with no send. Tapping it opens
	 * SplashScreen above the parent chain declared for HomeActivity.
	 */
	public void fireNotification(final Context mContext, final String url) {
		notifySeconds = 0;
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(mContext.getString(R.string.app_name));
		mBuilder.setContentText("Sending Emergency Help Message in " + (15 - notifySeconds) + " seconds");
		Intent resultIntent = new Intent(mContext, SplashScreen.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPostExecute(Void result) {
						notifySeconds++;
						if (notifySeconds == 15)
							timer.cancel();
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
		mNotificationManager.notify(notificationID, mBuilder.build());
	}

	/**
	 * Called at the start of each send, so the senders do not depend on onCreate having loaded the
	 * preferences.
	 */
	private void init() {
		emeregencysharedPref = getSharedPreferences("PI_LAWIMPACT_EMERGENCY", Context.MODE_PRIVATE);
		myContactsharedPref = getSharedPreferences("PI_LAWIMPACT", Context.MODE_PRIVATE);

	}

	public void sendMail(String mLocation) {
		try {
			init();
			NotificationReqData reqData = new NotificationReqData();
			reqData.mName = myContactsharedPref.getString(Constants.MYNAME, "");
			// A fixed sender address is used. The user's own email goes in the separate
			// personalEmail field instead.
			reqData.mFrom = "notification@alerts.example";
			reqData.mPersonalEmail = myContactsharedPref.getString(Constants.MYEMAIL, "");
			reqData.mText = "Sample mail generation body!!";
			reqData.mSubject = "Emergency Alert !";
			reqData.mLocation = mLocation;
			reqData.mPersonalNo = myContactsharedPref.getString(Constants.MYPHONE, "");
			JSONArray jetArr = new JSONArray();
			// Each emergency email is added only when stored and non-empty, giving 0 to 3
			// recipients.
			if (emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL1, ""));
			}
			if (emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL2, ""));
			}
			if (emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYEMAIL3, ""));
			}
			JSONObject object = new JSONObject();
			object.put("to", jetArr);
			object.put("from", reqData.mFrom);
			object.put("name", reqData.mName);
			object.put("text", reqData.mText);
			object.put("personalNumber", reqData.mPersonalNo);
			object.put("personalEmail", reqData.mPersonalEmail);
			object.put("location", reqData.mLocation);
			object.put("subject", reqData.mSubject);
			// Any JSONException before this point reaches the empty catch, and no request is made.
			WebCallHandler webCallHandler = new WebCallHandler("https://alerts.example:8081/notification-email/emailService/sendEmail", object.toString(), this, false);
			webCallHandler.execute();
		} catch (JSONException e) {

		}
	}

	public void sendSms(String mLocation) {
		try {
			init();
			NotificationReqData reqData = new NotificationReqData();
			String[] to = { "+910000000001", "+910000000002", "+910000000003" };
			reqData.mToArr = to;
			reqData.mName = myContactsharedPref.getString(Constants.MYNAME, "");
			reqData.mText = "Sample sms generation body!!";
			reqData.mLocation = mLocation;
			JSONArray jetArr = new JSONArray();
			if (emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE1, ""));
			}
			if (emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE2, ""));
			}
			if (emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "") != null
					&& emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, "").length() > 0) {
				jetArr.put(emeregencysharedPref.getString(Constants.EMERGENCYPHONE3, ""));
			}
			// The contactus_call string resource is always appended last, so "to" holds 1 to 4
			// entries even with no stored emergency phones.
			jetArr.put(getString(R.string.contactus_call));	
			JSONObject object = new JSONObject();
			object.put("to", jetArr);
			object.put("name", reqData.mName);
			object.put("text", reqData.mText);
			object.put("location", reqData.mLocation);
			WebCallHandler webCallHandler = new WebCallHandler("https://alerts.example:8080/notification-sms/messageService/sendMessage", object.toString(), this, false);
			webCallHandler.execute();
		} catch (JSONException e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no send or finish runs against a destroyed activity.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if (lm != null) {
			// Unregisters the GPS listener so fixes stop arriving after the activity is gone.
			lm.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored on every fix; the tick-5 handler uses these values instead of the last known
		// location once they are non-zero.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		
		// The follow-up fires only in simulation, only after the tick-5 send, and only for a
		// non-zero fix. messageSent is cleared first so that later fixes do not send again.
		if(simulation && messageSent && (latitude != 0 || longitude != 0)){
			messageSent = false;
			if(simulation)
				url = "http://maps.google.com/?q="+String.valueOf(latitude)+","+String.valueOf(longitude);
			sendSms(url);
			sendMail(url);
			finish();
		}
			
	}
}
