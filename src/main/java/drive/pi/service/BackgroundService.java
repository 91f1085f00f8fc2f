/*
 * Runs as an unbound started service that watches GPS speed and raises an impact alert when speed
 * drops from high to stopped. onStartCommand registers for GPS fixes, and each fix in
 * onLocationChanged gets a speed from the shared LocationCalculator; a fix at or above
 * IMPACT_THRESHOLD arms a flag. The first slower fix after that starts a one-second Timer that
 * checks the latest speed up to MAX_TIMER_ITERATION times. If the speed reaches MIN_SPEED, the
 * timer vibrates the device and opens ImpactAlertActivity with a map link to the position. Each
 * speed is also pushed to the current activity when it is a CameraActivityImpact.
 */
package drive.pi.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import drive.pi.baseinterface.IBaseGpsListener;
import drive.pi.baseinterface.ISpeedUpdateListener;
import drive.pi.impactdetect.ImpactBaseActivity;
import drive.pi.impactdetect.alert.ImpactAlertActivity;
import drive.pi.recordtrip.CameraActivityImpact;

import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import specter.pi.law.R;

public class BackgroundService extends Service implements ShakeListener.OnShakeListener,IBaseGpsListener {
	
	/**
	 * 1 once the service is created and 0 after it is destroyed; onShake tests it.
	 */
	public int check;
	LocationManager locationManager;
	int nCurrentSpeed = 0;
	/**
	 * Set by a fix at or above IMPACT_THRESHOLD and cleared once the next slower fix has started
	 * the timer.
	 */
	boolean mImpactThresholdReached = false;
	/**
	 * Compared with the speed from LocationCalculator, which getSpeed returns in km/h.
	 */
	int IMPACT_THRESHOLD = 30;
	int MIN_SPEED = 0;
	Timer mTimer;
	/**
	 * Number of timer ticks since the timer started; releaseTimer resets it to 0.
	 */
	int TIMER_THRESHOLD=0;
	int MAX_TIMER_ITERATION = 3;
	/**
	 * Zero time and zero distance ask for every GPS fix.
	 */
	int GPS_TIMEINTERVAL = 0;
	int GPS_DISTINTERVAL = 0;
	/**
	 * Timer start delay and period, in milliseconds.
	 */
	int TIMER_DELAY = 1000;
	int VIBRATE_DURATION = 500;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
	    super.onCreate();
	    Toast.makeText(this,"Impact Service Activated! ",Toast.LENGTH_LONG).show();
	    Log.d(this.getPackageName(), "Created the Service!");
	    check=1;
	}
	@Override
	  public void onStatusChanged(String provider, int status, Bundle extras) {}

	  @Override
	  public void onProviderEnabled(String provider) {}

	  @Override
	  public void onProviderDisabled(String provider) {}

	  @Override
	  public void onGpsStatusChanged(int event) {}

	@Override
	public void onShake()
	{
		if(this.check==1)
		{
		   
		}
	}

	/**
	 * Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; the coordinates
	 * come from the fix that started the timer.
	 */
	private void launchImpactActivity(double latitude,double longitude) {
		String mapUrl = "http://maps.google.com/?q="+String.valueOf(latitude)+","+String.valueOf(longitude);
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(VIBRATE_DURATION);
		
		Intent intent = new Intent();
		intent.setClass(this, ImpactAlertActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		intent.putExtra("LOCATION_URL", mapUrl);
		startActivity(intent);
		mImpactThresholdReached = false;
	}
	private void displatAlert() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(getString(R.string.app_name))
				.setMessage("Sending Emergency Help Message in seconds")
				.setPositiveButton(R.string.cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
		}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		locationManager =
				(LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
		criteria.setSpeedRequired(true);
		locationManager.getBestProvider(criteria, true);
		try {
			// If location permission is missing, the SecurityException is caught and printed, and
			// the service keeps running without fixes.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_TIMEINTERVAL, GPS_DISTINTERVAL, this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy()
	{
		// Stops the timer and GPS updates so no alert fires after the service is gone; the null
		// check covers a service destroyed before onStartCommand ran.
		super.onDestroy();
		this.check=0;
		Log.d(this.getPackageName(),"Service Destroyed.");
		releaseTimer();
		mImpactThresholdReached = false;
		if (null != locationManager)
			locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		final Location mLocation = location;
		if (location == null)
			return;
		CLocation myLocation = new CLocation(location,false);
		myLocation.setUseMetricunits(false);
		nCurrentSpeed = (int) location.getSpeed();
		// The calculator's result replaces the fix's own speed and is truncated to int, so 0.9
		// km/h becomes 0 and satisfies MIN_SPEED.
		nCurrentSpeed = (int)LocationCalculator.getInstance().computeSpeed(location);
		// A fast fix cancels any running countdown, so only the slowdown after the last fast fix
		// is timed.
		if (nCurrentSpeed >= IMPACT_THRESHOLD) {
			// Impact Threashold is reached
			mImpactThresholdReached = true;
			releaseTimer();
			
		} else {
			if (mImpactThresholdReached) {
				// Only one timer runs at a time; a slower fix while it runs just clears the flag.
				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							TIMER_THRESHOLD++;
							// nCurrentSpeed is read on the timer thread and holds the latest fix.
							// Example: fixes of 45 then 20 km/h arm the flag and start the timer;
							// if the next fix reports 0, the next tick launches the alert.
							if (nCurrentSpeed <= MIN_SPEED) {
								launchImpactActivity(mLocation.getLatitude(),mLocation.getLongitude());
								if (ImpactBaseActivity.currentActivity != null) {
									ImpactBaseActivity.currentActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
										}
									});
								}    
								releaseTimer();
							}

							// After three ticks, about three seconds, with no stop, the countdown
							// ends without an alert; after a launch, releaseTimer has already
							// reset the count to 0, so this branch does not run.
							if (TIMER_THRESHOLD >= MAX_TIMER_ITERATION) {
								releaseTimer();
								if (ImpactBaseActivity.currentActivity != null) {
									ImpactBaseActivity.currentActivity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
										}
									});
								}
							}
						}
					}, TIMER_DELAY, TIMER_DELAY);
				}
				mImpactThresholdReached = false;
			}
		}

		Formatter fmt = new Formatter(new StringBuilder());

		// Forwards the speed as text; the cast needs the CameraActivityImpact to implement
		// ISpeedUpdateListener.
		if (ImpactBaseActivity.currentActivity != null &&
				ImpactBaseActivity.currentActivity instanceof CameraActivityImpact) {
			((ISpeedUpdateListener) ImpactBaseActivity.currentActivity).onSpeedUpdate("" + nCurrentSpeed);

		}
	}

	/**
	 * Synchronized because both the main thread and the timer thread call it; cancelling from
	 * inside a task lets that task finish but stops later ticks.
	 */
	private synchronized void releaseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		TIMER_THRESHOLD=0;
	}

}
