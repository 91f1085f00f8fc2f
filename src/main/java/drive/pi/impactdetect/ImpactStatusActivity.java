/*
 * Lets the user turn automatic impact detection on or off, saving the choice in a private
 * preferences file and starting or stopping BackgroundService to match. It also offers a button
 * that simulates an accident. When detection is on at creation, it builds a high-accuracy location
 * request and connects a GoogleApiClient. Once connected, it asks the settings API whether the
 * device meets that request and shows the system resolution dialog if it does not. A receiver
 * registered in onCreate and removed in onDestroy watches provider changes and opens the alert
 * screen whenever GPS reports enabled.
 */
package drive.pi.impactdetect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import drive.pi.impactdetect.alert.ImpactAlertActivity;
import drive.pi.service.BackgroundService;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import specter.pi.law.R;

public class ImpactStatusActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	LocationManager locationManager;

	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Request code that tags the location-settings resolution dialog started in
	 * checkLocationServiceEnabled.
	 */
	private final int REQUEST_CHECK_SETTINGS = 56;
	/**
	 * Passed to Vibrator.vibrate, which takes milliseconds, so each alert launch buzzes for half a
	 * second.
	 */
	int VIBRATE_DURATION = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impact_status);
		sharedPreferences = getSharedPreferences("PI_LAWIMPACT_IMPACTDETECTION", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		//check if impact service is activated
		Switch automaticDetectionSwitch = (Switch) findViewById(R.id.automaticDetectionSwitch);
		// The switch and the start check both treat an unset preference as on.
		automaticDetectionSwitch.setChecked(sharedPreferences.getBoolean(Constants.STARTIMPACTDETECTIONSERVICE, true));
		if (sharedPreferences.getBoolean(Constants.STARTIMPACTDETECTIONSERVICE, true)) {
			checkLocationService();
			// Starts the service only when AppUtil reports that it is not already running, so
			// reopening this screen does not send a second start.
			if (!AppUtil.isImpactServiceRunning(BackgroundService.class, ImpactStatusActivity.this))
				startImpactService();
		}

		// manually checks if GPS is enabled or not
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Must stay paired with the unregisterReceiver call in onDestroy; the receiver reads
		// locationManager, which is assigned just above.
		registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		//trigger impact service on/off
		automaticDetectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the preference is saved before the service is
				// started or stopped below.
				editor.putBoolean(Constants.STARTIMPACTDETECTIONSERVICE, isChecked);
				editor.commit();
				if (isChecked) {
					startImpactService();
				} else {
					stopService(new Intent(getApplicationContext(), BackgroundService.class));
					Toast.makeText(ImpactStatusActivity.this, "Impact Service Deactivated! ", Toast.LENGTH_LONG).show();
				}
			}
		});

		//simulate accident
         Button simulateAccidentBtn = (Button)findViewById(R.id.simulateAccidentBtn);
		simulateAccidentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchImpactActivity();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first; the client is disconnected only if checkLocationService created it,
		// which happens only when detection was on at creation.
		unregisterReceiver(mGpsSwitchStateReceiver);
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}

	/**
	 * Both the simulate button and the GPS receiver call this, so each sends SIMULATION true and a
	 * maps URL with no coordinates after the query marker. NEW_TASK and EXCLUDE_FROM_RECENTS open
	 * the alert in its own task, kept out of the recent apps list.
	 */
	private void launchImpactActivity() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(VIBRATE_DURATION);
		Intent alertintent = new Intent();
		alertintent.setClass(this, ImpactAlertActivity.class);
		alertintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		alertintent.putExtra("LOCATION_URL", "http://maps.google.com/?q=");
		alertintent.putExtra("SIMULATION",true);
		startActivity(alertintent);
	}

	/**
	 * Connection finishes asynchronously after connect(), so this callback is where the settings
	 * check normally runs.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		checkLocationServiceEnabled();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	private void startImpactService() {
		startService(new Intent(getApplicationContext(), BackgroundService.class));
	}

	/*
	 * Method to check if location service is enabled else prompt user to turn on location service
	 */
	private void checkLocationService() {
		// The request has to exist before checkLocationServiceEnabled builds the settings query
		// from it.
		createLocationRequest();
		getGoogleApi();
		// getGoogleApi has already called connect(), so a new client is usually still connecting
		// here; then neither branch runs and onConnected carries on instead.
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		} else if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			checkLocationServiceEnabled();
		}
	}

	/*
	 * Initialize the GoogleApiClient if its null
	 */
	public void getGoogleApi() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}

		// Runs even for an existing client, so calling this repeatedly requests a connection each
		// time.
		mGoogleApiClient.connect();
	}

	/*
     * Specify the following values to Location service
     */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Asks for updates every 10 seconds, at most every 5, at high accuracy; the settings check
		// tests the device against these values.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/*
	 * Prompt for Location Service activation if it's not already enabled
	 */
	private void checkLocationServiceEnabled() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(@NonNull LocationSettingsResult result) {
				final Status status = result.getStatus();
				final LocationSettingsStates states = result.getLocationSettingsStates();
				// SUCCESS needs nothing; RESOLUTION_REQUIRED opens the system dialog; any other
				// status code, and any failure to send the dialog intent, ends silently.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Show the dialog by calling startResolutionForResult().
							status.startResolutionForResult(ImpactStatusActivity.this, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
				}
			}
		});
	}

	private final BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// matches() treats the string as a regular expression, so its dots match any
			// character; it still accepts the provider-change action this receiver is registered
			// for.
			if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
				// Checks the GPS state after any provider change, so if GPS is already on, a
				// change to another provider also launches the alert.
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					launchImpactActivity();
				}
			}
		}
	};
}
