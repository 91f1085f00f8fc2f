/*
 * Lets the user photograph a driver licence and a car insurance document and shows the first
 * stored image of each. Each kind has its own folder under external storage; loadFiles scans both
 * into static lists of AccidentImageData with thumbnails and puts the first thumbnail of each into
 * its ImageView. Tapping a container starts the camera with a fixed output file in that kind's
 * folder, and tapping a thumbnail opens the first stored file in a viewer. The capture result goes
 * to the host activity, so the thumbnails refresh only when reloadData runs loadFiles again.
 */
package drive.pi.home.mydoccopy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.model.AccidentImageData;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import specter.pi.law.R;

public class MyDocCopyCameraFragment extends BaseFragment {
	private static final String ARG_COLUMN_COUNT = "column-count";
	private String[] mHomeArr;
	private String[] mUrlArr;
	/**
	 * Replaced by every newInstance call, so it refers to the most recently created instance.
	 */
	static MyDocCopyCameraFragment fragment;
	final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 22;
	/**
	 * Width and height in pixels of the square thumbnails built by loadFiles.
	 */
	final int THUMBSIZE = 250;

	public MyDocCopyCameraFragment() {
	}

	public static MyDocCopyCameraFragment newInstance() {
		fragment = new MyDocCopyCameraFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
		}
	}

	ListView mHomeLV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(
				R.layout.mydoc_camera_fragment, container, false);
		// Both folder File objects must be set before loadFiles below, which lists them.
		driverLicenseDir = new File(Environment.getExternalStorageDirectory(),
				Constants.DRIVERLICENSEPHOTODIR);
		carInsuranceDir = new File(Environment.getExternalStorageDirectory(),
				Constants.CARINSURANCEPHOTODIR);
		mDriverImageView = (ImageView) inflatedView.findViewById(R.id.driverInsuranceImage);
		mCarInsuranceImageView = (ImageView) inflatedView.findViewById(R.id.carInsuranceImage);
		// Runs before the folders are created at the end of this method; on first launch listFiles
		// returns null for a missing folder, so both lists end up empty and neither view gets a
		// bitmap.
		loadFiles();
		mDriverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDriverLicenseArr.size() > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri videoCaptured = Uri.parse(mDriverLicenseArr.get(0).path);

					if (mDriverLicenseArr.get(0).isVideo) {
						intent.setDataAndType(videoCaptured, "video/*");
					} else {
						intent.setDataAndType(
								Uri.parse("file://" + mDriverLicenseArr.get(0).path), "image/*");
					}

					startActivity(intent);
				}
			}
		});

		mCarInsuranceImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCarInsuranceArr.size() > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);

					Uri videoCaptured = Uri.parse(mCarInsuranceArr.get(0).path);

					if (mCarInsuranceArr.get(0).isVideo) {
						intent.setDataAndType(videoCaptured, "video/*");
					} else {
						intent.setDataAndType(
								Uri.parse("file://" + mCarInsuranceArr.get(0).path), "image/*");
					}

					startActivity(intent);
				}
			}
		});

		// The driver container captures into the driver licence folder; the car insurance
		// container below passes false to use the other folder.
		ViewGroup mDriverInsuranceVG = (ViewGroup) inflatedView.findViewById(R.id.driverInsuranceVG);
		mDriverInsuranceVG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dispatchTakePictureIntent(true);
			}
		});

		ViewGroup mCarInsuranceVG = (ViewGroup) inflatedView.findViewById(R.id.carInsuranceVG);
		mCarInsuranceVG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dispatchTakePictureIntent(false);
			}
		});
		// If either folder can't be created, null is returned and the fragment has no view,
		// although loadFiles and the listeners have already run.
		if (!driverLicenseDir.exists()) {
			if (!driverLicenseDir.mkdirs()) {
				Log.d(Constants.DRIVERLICENSEPHOTODIR,
						"Failed to create directory AccidentVideos.");
				return null;
			}
		}
		if (!carInsuranceDir.exists()) {
			if (!carInsuranceDir.mkdirs()) {
				Log.d(Constants.CARINSURANCEPHOTODIR,
						"Failed to create directory AccidentPhotos.");
				return null;
			}
		}
		return inflatedView;
	}

	/**
	 * Static, so every instance shares them; each loadFiles call replaces them with new lists
	 * rather than appending.
	 */
	static ArrayList<AccidentImageData> mDriverLicenseArr;
	static ArrayList<AccidentImageData> mCarInsuranceArr;
	File driverLicenseDir;
	File carInsuranceDir;
	static Button mSigninBtn;
	ImageView mDriverImageView;
	ImageView mCarInsuranceImageView;

	@Override
	public void reloadData() {
		super.reloadData();
		loadFiles();
	}

	/**
	 * Rebuilds both lists with one entry per file, in listFiles order, which is unspecified, so
	 * index 0 is whichever file comes first. Each file is fully decoded by BitmapFactory to build
	 * its 250×250 thumbnail, so cost grows with file count and size.
	 */
	private void loadFiles() {
		File[] list = driverLicenseDir.listFiles();
		mDriverLicenseArr = new ArrayList<>();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				AccidentImageData objAccidentData = new AccidentImageData();
				objAccidentData.name = list[i].getName();
				objAccidentData.isVideo = false;
				objAccidentData.path = driverLicenseDir.getAbsolutePath() + "/"
						+ objAccidentData.name;
				objAccidentData.thumbnail = ThumbnailUtils
						.extractThumbnail(BitmapFactory
										.decodeFile(objAccidentData.path), THUMBSIZE,
								THUMBSIZE);
				mDriverLicenseArr.add(objAccidentData);
			}
		}
		list = carInsuranceDir.listFiles();
		mCarInsuranceArr = new ArrayList<>();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				AccidentImageData objAccidentData = new AccidentImageData();
				objAccidentData.name = list[i].getName();
				objAccidentData.isVideo = false;
				objAccidentData.path = carInsuranceDir.getAbsolutePath() + "/"
						+ objAccidentData.name;
				objAccidentData.thumbnail = ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(objAccidentData.path),
						THUMBSIZE, THUMBSIZE);
				mCarInsuranceArr.add(objAccidentData);
			}
		}
		// Views are set only when a list has entries; an empty folder leaves whatever bitmap was
		// shown before.
		if (mDriverLicenseArr.size() > 0) {
			mDriverImageView.setImageBitmap(mDriverLicenseArr.get(0).thumbnail);
		}
		if (mCarInsuranceArr.size() > 0) {
			mCarInsuranceImageView.setImageBitmap(mCarInsuranceArr.get(0).thumbnail);
		}
	}

	private void dispatchTakePictureIntent(boolean isDriverLicense) {
		String path;
		if (isDriverLicense) {
			path = Environment
				.getExternalStorageDirectory().toString()
					+ "/" + Constants.DRIVERLICENSEPHOTODIR + "/";
		} else {
			path = Environment
					.getExternalStorageDirectory().toString()
					+ "/" + Constants.CARINSURANCEPHOTODIR + "/";
		}
		SimpleDateFormat s = new SimpleDateFormat("MMddyyyy_HHmmss");
		Date today = Calendar.getInstance().getTime();//getting date
		// The name is fixed per kind, e.g. IMG_DRIVER_LICENSE.jpg, so each capture targets the
		// same file and replaces the earlier one in that folder.
		String date = (isDriverLicense)?"IMG_DRIVER_LICENSE":"IMG_CAR_INSURANCE";
		String fileName =  date+".jpg";
		String rootPath = Environment.getExternalStorageDirectory().toString();
		// Recreates the target folder in case it was removed since onCreateView; mkdirs just
		// returns false when it already exists.
		if (isDriverLicense) {
			(new File(rootPath + "/" + Constants.DRIVERLICENSEPHOTODIR)).mkdirs();
		} else {
			(new File(rootPath + "/" + Constants.CARINSURANCEPHOTODIR)).mkdirs();
		}

		File file = new File(path, fileName);
		// The path is recorded before the camera runs, so it is added whether or not a picture is
		// actually taken.
		AccidentToolData.getInstance().mImagesCaptured.add(file.getAbsolutePath());
		Uri outputFileUri = Uri.fromFile(file);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// EXTRA_OUTPUT makes the camera app write the full-size image to this file instead of
		// returning a small bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// The request is started on the activity with REQUEST_IMAGE_CAPTURE, so the result reaches the
		// activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, Constants.REQUEST_IMAGE_CAPTURE);
	}

	private Uri fileUri;

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Builds a path VID_yyyyMMdd_HHmmss.mp4 from the current time inside an AccidentVideos folder,
	 * creating the folder first; returns null when it can't be created.
	 */
	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "AccidentVideos");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("AccidentVideos", "Failed to create directory MyCameraVideo.");
				return null;
			}
		}

		Date today = new Date();//getting date
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateString = s.format(today.getTime());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "VID_" + dateString + ".mp4");
		return mediaFile;
	}

	/**
	 * Maps rows to mHomeArr entries, with a camera icon for positions 0 to 3 and an information
	 * icon for every later one.
	 */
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
			// New rows are inflated and their two child views cached in a ViewHolder tag; recycled
			// rows reuse that holder and skip findViewById.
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

			switch (i) {
				case 0:
					vh.imageView.setBackgroundResource(R.drawable.camera);
					break;
				case 1:
					vh.imageView.setBackgroundResource(R.drawable.camera);
					break;
				case 2:
					vh.imageView.setBackgroundResource(R.drawable.camera);
					break;
				case 3:
					vh.imageView.setBackgroundResource(R.drawable.camera);
					break;
				default:
					vh.imageView
							.setBackgroundResource(R.drawable.information_icon);
					break;
			}

			return oldView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}
}
