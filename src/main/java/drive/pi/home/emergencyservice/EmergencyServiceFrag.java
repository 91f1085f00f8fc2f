/*
 * Shows a list of emergency-service categories and, when one is tapped, hands a map search for it
 * to the Google Maps app. Labels and search terms come from two parallel string-array resources
 * read by the same row index. A Play services client is built in onResume, and each onConnected
 * checks the location settings against a high-accuracy request, raising the system dialog when
 * they need changing. onStop disconnects the client and onResume connects it again, so the check
 * reruns each time the screen comes back.
 */
package drive.pi.home.emergencyservice;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import drive.pi.HomeActivity;
import drive.pi.model.BaseFragment;

import specter.pi.law.R;

public class EmergencyServiceFrag extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String ARG_COLUMN_COUNT = "column-count";

	private String[] mHomeArr;
	private String[] mHomeDataArr;
	/**
	 * One shared instance for every caller of newInstance, created on the first call and returned
	 * unchanged after that.
	 */
	private static EmergencyServiceFrag fragment;

	private LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for startResolutionForResult; because the dialog is started from the activity,
	 * its result goes to the activity's onActivityResult with this code.
	 */
	private final int REQUEST_CHECK_SETTINGS = 56;

	public EmergencyServiceFrag() {
	}

	@SuppressWarnings("unused")
	public static EmergencyServiceFrag newInstance() {
		if (fragment == null)
			fragment = new EmergencyServiceFrag();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whatever array is read here is replaced in onCreateView by the resource array, so the
		// adapter always shows the resource list.
		if (getArguments() != null) {
			mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
		}
	}

	ListView mHomeLV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_item_list, container, false);

		TextView mTitleTV = (TextView) inflatedView.findViewById(R.id.titleTV);
		mTitleTV.setText("Find Emergency Services");

		HomeActivity activity = (HomeActivity) getActivity();
		HomeActivity.mContext = getActivity();

		// Both arrays are read by the same row position, so the two resources must have equal
		// length and matching order; a shorter search array makes a tap on a later row throw
		// ArrayIndexOutOfBoundsException.
		mHomeArr = getResources().getStringArray(R.array.emergencyServicesArr);
		mHomeDataArr = getResources().getStringArray(R.array.emergencyServicesSearchArr);

		mHomeLV = (ListView) inflatedView.findViewById(R.id.homeList);
		HomeAdapter adapter = new HomeAdapter();
		mHomeLV.setAdapter(adapter);

		mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Coordinates 0,0 with a q parameter make the maps app search for the text instead
				// of showing a point, and z=12 sets the zoom: for a term X the URI is
				// geo:0,0?q=X&z=12. The term is concatenated without encoding.
				String geoUri = "geo:0,0?q=" + mHomeDataArr[i] + "&z=12";

				Uri gmmIntentUri = Uri.parse(geoUri);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Only the Google Maps app can take this intent; if it is not installed,
				// startActivity throws ActivityNotFoundException.
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);

			}
		});

		// Must run before the client connects, because the settings check reads mLocationRequest;
		// onCreateView precedes onResume, which keeps that order.
		createLocationRequest();

		return inflatedView;
	}

	@Override
	public void reloadData() {
		super.reloadData();
		((HomeActivity) getActivity()).showTitleBar();
		HomeActivity activity = (HomeActivity) getActivity();
		HomeActivity.mContext = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		getGoogleApi();
		// getGoogleApi has just called connect, so the first branch only acts if the client
		// reports neither state; an already connected client won't call onConnected again, so the
		// check is run directly.
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		} else if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			checkLocationServiceEnabled();
		}
	}

	public void getGoogleApi() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onResume connects again
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}

	/**
	 * Used only to build the settings request: 10 s interval, 5 s fastest interval, high-accuracy
	 * priority, so these values decide which device settings the check demands.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	private void checkLocationServiceEnabled() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(@NonNull LocationSettingsResult result) {
				final Status status = result.getStatus();
				final LocationSettingsStates state = result.getLocationSettingsStates();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						break;
					// When the user can change the settings, the system dialog is started; a
					// SendIntentException is dropped, so no dialog appears. Other status codes are
					// ignored.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Ask the user to turn on location settings
						try {
							status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
						}
						break;
				}
			}
		});
	}

	class HomeAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;

		public HomeAdapter() {
			mLayoutInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return mHomeArr.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View oldView, ViewGroup viewGroup) {
			ViewHolder vh;
			if (oldView == null) {
				oldView = mLayoutInflater.inflate(R.layout.home_list_item, null);
				vh = new ViewHolder();
				vh.textView = (TextView) oldView.findViewById(R.id.textView);
				vh.imageView = (ImageView) oldView.findViewById(R.id.iconImage);
				oldView.setTag(vh);
			} else {
				vh = (ViewHolder) oldView.getTag();
			}

			vh.textView.setText(mHomeArr[i]);
			// Rows 0 to 4 each get their own background; later positions are not assigned one
			// here.
			switch (i) {
			case 0:
				vh.imageView.setBackgroundResource(R.drawable.a);
				break;
			case 1:
				vh.imageView.setBackgroundResource(R.drawable.b);
				break;
			case 2:
				vh.imageView.setBackgroundResource(R.drawable.c);
				break;
			case 3:
				vh.imageView.setBackgroundResource(R.drawable.d);
				break;
			case 4:
				vh.imageView.setBackgroundResource(R.drawable.e);
				break;
			}
			return oldView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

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


}
