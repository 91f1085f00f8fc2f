/*
 * Builds the accident location page of the form. Every checkbox and text field writes straight
 * into the shared AccidentToolData singleton's mLocationInfo as the user edits, and the address,
 * other text and road condition boxes are filled back from it when the view is made. Device
 * position comes from the fused location provider through a GoogleApiClient: onResume connects it,
 * onConnected checks the device location settings, and updates start only when that check
 * succeeds, feeding onLocationChanged. The current location button copies the latest fix into the
 * form, or shows a progress dialog that the next fix hides while saving the coordinates. onStop
 * removes updates and disconnects, and onDestroyView dismisses the dialog.
 */
package drive.pi.accidenttool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import drive.pi.AccidentToolActivity;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;

import java.util.Calendar;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link LocationFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LocationFrag extends BaseFragment implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Latest fix from onLocationChanged. Both stay at the field default 0 until the first update
     * arrives, and 0 on either axis is read as "no fix yet" by the location button.
     */
    double mLatitude, mLongitude;
    EditText mLatitudeET, mLongitudeET;
    LocationManager locationManager;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    ProgressDialog mProgress;
    /**
     * Static, so one value is shared by every instance. newInstance sets it and onResume reads it,
     * and the most recent newInstance call decides for all of them.
     */
    static boolean mFreshForm;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final  View rootView = inflater.inflate(specter.pi.law.R.layout.fragment_location, container, false);

        // onCreateView must run before onResume, which writes into these views and the date and
        // time fields. The location request created at the end of onCreateView must also exist
        // before onResume's settings check uses it.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Locating. Please wait...");
        mDateTV = ((EditText) rootView.findViewById(specter.pi.law.R.id.accidentDate));
        mTimeTV = ((EditText) rootView.findViewById(specter.pi.law.R.id.accidentTime));

        Button btn = ((Button) rootView.findViewById(specter.pi.law.R.id.currentLocationBtn));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With a fix already held, it is saved and shown at once. Setting the latitude and
               // longitude text also fires their watchers, which parse the same numbers back into
               // mLocationInfo.
               if(mLatitude != 0 && mLongitude != 0) {
                   AccidentToolData.getInstance().mLocationInfo.mLatitude = mLatitude;
                   AccidentToolData.getInstance().mLocationInfo.mLongitude = mLongitude;
                   ((EditText)rootView.findViewById(specter.pi.law.R.id.latitudeET)).setText(""+mLatitude);
                   ((EditText)rootView.findViewById(specter.pi.law.R.id.longitudeET)).setText(""+mLongitude);
                   showMessage("Your Current location Has Been Saved, with Latitude: " + mLatitude + " and Longitude: " + mLongitude);
               }else {
                   // No fix yet, so the dialog waits. onLocationChanged saves the coordinates only
                   // while this dialog is showing, and it hides the dialog with the next fix.
                   mProgress.show();
               }
            }
        });


        // The cast requires the host to be an AccidentToolActivity; any other host throws
        // ClassCastException on the click.
        btn = ((Button) rootView.findViewById(specter.pi.law.R.id.goToStep3));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AccidentToolActivity)getActivity()).moveToPage(2);
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.dryCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each road condition box is independent of the others, so any mix of them can be
                // stored, for example dry and icy together.
                AccidentToolData.getInstance().mLocationInfo.mDry = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.rainingCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mRaining = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.clearCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mClear = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.snowingCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mSnowing = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.wetCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mWet = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.snowCoveredCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mSnowCovered = isChecked;
            }
        });

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.icyCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccidentToolData.getInstance().mLocationInfo.mIcy = isChecked;
            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.addressET)).setText(AccidentToolData.getInstance().mLocationInfo.mAddress);
        ((EditText)rootView.findViewById(specter.pi.law.R.id.otherET)).setText(AccidentToolData.getInstance().mLocationInfo.mOther);

        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.icyCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mIcy);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.snowCoveredCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mSnowCovered);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.wetCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mWet);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.snowingCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mSnowing);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.clearCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mClear);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.rainingCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mRaining);
        ((CheckBox)rootView.findViewById(specter.pi.law.R.id.dryCB)).setChecked(AccidentToolData.getInstance().mLocationInfo.mDry);


        ((EditText)rootView.findViewById(specter.pi.law.R.id.otherET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field text on each change, so the stored value always mirrors
                // the field, including an empty string once it is cleared. The other text is
                // restored above before this watcher is attached, so that restore does not write
                // back.
                AccidentToolData.getInstance().mLocationInfo.mOther = ((EditText)rootView.findViewById(specter.pi.law.R.id.otherET)).getText().toString();;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Kept in a field so onLocationChanged can write a new fix into the form.
        mLatitudeET = ((EditText)rootView.findViewById(specter.pi.law.R.id.latitudeET));
        ((EditText)rootView.findViewById(specter.pi.law.R.id.latitudeET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // An empty field is skipped. Clearing the field therefore leaves the last parsed
               // latitude in mLocationInfo instead of resetting it.
               if(((EditText)rootView.findViewById(specter.pi.law.R.id.latitudeET)).getText().toString().length() > 0) {
                   try {
                       AccidentToolData.getInstance().mLocationInfo.mLatitude = Double.parseDouble(((EditText)rootView.findViewById(specter.pi.law.R.id.latitudeET)).getText().toString());
                   } catch (NumberFormatException e) {
                       // Partial input such as "-" or "." is not a number yet
                   }
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLongitudeET = ((EditText)rootView.findViewById(specter.pi.law.R.id.longitudeET));
        ((EditText)rootView.findViewById(specter.pi.law.R.id.longitudeET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(((EditText)rootView.findViewById(specter.pi.law.R.id.longitudeET)).getText().toString().length() > 0) {
                    try {
                        AccidentToolData.getInstance().mLocationInfo.mLongitude = Double.parseDouble(((EditText)rootView.findViewById(specter.pi.law.R.id.longitudeET)).getText().toString());
                    } catch (NumberFormatException e) {
                        // Partial input such as "-" or "." is not a number yet
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.accidentDate)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires when onResume sets the date text. Showing the current date on a
                // fresh form therefore stores it in mDate at once, so the next onResume takes the
                // branch that reloads the stored date.
                AccidentToolData.getInstance().mLocationInfo.mDate = ((EditText)rootView.findViewById(specter.pi.law.R.id.accidentDate)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.accidentTime)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AccidentToolData.getInstance().mLocationInfo.mTime= ((EditText)rootView.findViewById(specter.pi.law.R.id.accidentTime)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.addressET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AccidentToolData.getInstance().mLocationInfo.mAddress = ((EditText)rootView.findViewById(specter.pi.law.R.id.addressET)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.cityET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // City, province and country are written here but are not filled back from
                // mLocationInfo when the view is made.
                AccidentToolData.getInstance().mLocationInfo.mCity = ((EditText)rootView.findViewById(specter.pi.law.R.id.cityET)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.provinceET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AccidentToolData.getInstance().mLocationInfo.mProvince = ((EditText)rootView.findViewById(specter.pi.law.R.id.provinceET)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText)rootView.findViewById(specter.pi.law.R.id.countryET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AccidentToolData.getInstance().mLocationInfo.mCountry = ((EditText)rootView.findViewById(specter.pi.law.R.id.countryET)).getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Creates mLocationRequest, which checkLocationServiceEnabled and startLocationUpdates
        // both pass to the location services.
        createLocationRequest();
        return rootView;
    }

    public LocationFrag() {
        // Required empty public constructor
    }

    /**
     * Builds the client at most once per fragment instance, with this fragment receiving its
     * connection and location callbacks, and then asks it to connect. Connecting is asynchronous;
     * onConnected runs once it completes.
     */
    public void getGoogleApi(){
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mGoogleApiClient.connect();
    }

    protected void startLocationUpdates() {
        // The final argument to {@code requestLocationUpdates()} is a LocationListener
        if(getContext() != null) {
            // Either fine or coarse permission is enough to request updates. With neither, no
            // updates are requested and nothing else happens, so mLatitude and mLongitude stay 0.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }
    }

    protected void stopLocationUpdates() {
        // Must run while the client is connected, which is why onStop checks isConnected before
        // calling this.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Assigned in onCreateView and written by onResume.
     */
    EditText mDateTV, mTimeTV;
    @Override
    public void onResume() {
        super.onResume();

        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // A fresh form shows the current date and time until a date is kept in AccidentToolData.
        // Otherwise the values already kept there are shown again.
        if(mFreshForm && AccidentToolData.getInstance().mLocationInfo.mDate.isEmpty()) {
            // Calendar.MONTH counts from 0, hence the +1. Day and month are not padded, so month
            // index 0 and day 9 print as 1-9- followed by the year.
            mDateTV.setText("" + (month + 1) + "-" + day + "-" + year);
            // HOUR_OF_DAY gives a 24-hour clock and minutes take two digits, for example 14 hours
            // and 5 minutes prints as 14:05.
            mTimeTV.setText(hour + ":" + String.format("%02d", minute));
        }else{
            mDateTV.setText(AccidentToolData.getInstance().mLocationInfo.mDate);
            mTimeTV.setText(AccidentToolData.getInstance().mLocationInfo.mTime);
        }
        // onConnected runs only when a connection completes. If the client was already connected,
        // the else branch below runs the settings check again, for example when the host resumes
        // without having stopped.
        getGoogleApi();
        // The connect call here only matters when the client is neither connected nor still
        // connecting after getGoogleApi's own connect.
        if(mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }else if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            checkLocationServiceEnabled();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates are removed while the client is still connected, and only after that is it
        // disconnected. A client still connecting, or that failed to, has no updates to remove.
        if (mGoogleApiClient.isConnected())
            stopLocationUpdates();
        mGoogleApiClient.disconnect();
        // A locating dialog stays up; the updates onResume requests again hide it with the next
        // fix. It is dismissed with the view.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onLocationChanged only hides the dialog, which keeps it available to show again.
        // Dismissing it here releases its window along with the view.
        mProgress.dismiss();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Updates are wanted about every 10 seconds, but may arrive as often as every 5 seconds
        // when other requests produce fixes sooner.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        // High accuracy is also what the settings check tests the device against, so a device with
        // only low-accuracy location enabled can get RESOLUTION_REQUIRED.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The fragment keeps no arguments, and freshForm goes into the static mFreshForm instead.
     * onResume uses it to choose between showing the current date and time and reloading the
     * stored ones.
     */
    public static BaseFragment newInstance(boolean freshForm) {
        LocationFrag fragment = new LocationFrag();

        mFreshForm = freshForm;
        return fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest fix is always kept, even with the dialog hidden, so a later button press can
        // save it without waiting.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // The coordinates are stored and put into the form only when the button is waiting for a
        // fix. Other fixes change only mLatitude and mLongitude until the button is pressed.
        if(mProgress != null && mProgress.isShowing()) {
            mProgress.hide();
            AccidentToolData.getInstance().mLocationInfo.mLatitude = mLatitude;
            AccidentToolData.getInstance().mLocationInfo.mLongitude = mLongitude;

            mLatitudeET.setText("" + mLatitude);
            mLongitudeET.setText("" + mLongitude);
            // Zero coordinates are still stored and shown, but the confirmation message is skipped
            // for them, matching the button's own zero test.
            if(mLatitude != 0 && mLongitude != 0) {
                showMessage("Your Current location Has Been Saved, with Latitude: " + mLatitude + " and Longitude: " + mLongitude);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // This is the first point after connect where settings checks and update requests can use
        // the client.
        checkLocationServiceEnabled();
    }

    /**
     * Request code passed with the settings resolution, so its result can be told apart from other
     * results the activity receives.
     */
    final int REQUEST_CHECK_SETTINGS = 55;
    private void checkLocationServiceEnabled() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Asks whether the device settings can satisfy mLocationRequest. The answer arrives
        // asynchronously in the callback below, on the client's connection.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates states = result.getLocationSettingsStates();
                // Only SUCCESS starts updates. Any other status code, including ones not listed
                // here, leaves the fragment without updates until a later settings check succeeds.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        startLocationUpdates();
                        break;
                    // startResolutionForResult opens a system prompt on the host activity with
                    // REQUEST_CHECK_SETTINGS. The result is not read in this class; updates begin
                    // only when a later check, such as the one in onResume, returns SUCCESS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // No prompt is possible for this status, so no location updates are started
                    // and the form relies on coordinates typed by hand.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
