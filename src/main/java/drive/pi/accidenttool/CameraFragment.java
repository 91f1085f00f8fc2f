/*
 * Shows the accident tool's media step as a list of action rows, keeping photos and videos under
 * PI/AccidentPhotos and PI/AccidentVideos on external storage. Row labels come from cameraArr for
 * a fresh form or from cameraArr1 otherwise. HomeAdapter pairs each position with an icon, and the
 * item-click handler maps the same positions to actions. Photo capture hands the camera app a
 * timestamped file and records its path in AccidentToolData, video capture writes to a new VID_
 * file, and the view actions scan a folder into AccidentImageData entries with thumbnails that
 * ListFragment shows. newInstance must run first, because the static mIsfreshForm it sets decides
 * both the labels and what positions 0 and 1 do.
 */
package drive.pi.accidenttool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.AccidentToolActivity;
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

public class CameraFragment extends BaseFragment {
    /**
     * Argument key under which onCreate looks for a string array of row labels.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Holds the goToStep2Btn view; clicking it moves the activity to page 1.
     */
    Button mSigninBtn;
    ListView mHomeLV;
    private String[] mUrlArr;
    /**
     * Row labels. HomeAdapter takes its row count and texts from this array, so the array must be
     * set before the adapter is attached.
     */
    private String[] mHomeArr;
    /**
     * Opened in onCreateView on a private preferences file, together with mEditor.
     */
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Static list rebuilt by each view action and handed to ListFragment.newInstance, which keeps
     * that same reference.
     */
    static ArrayList<AccidentImageData> mImageDataArr;
    /**
     * Static and shared by all instances. When true (fresh form), position 0 takes a photo and
     * position 1 lists photos; when false, position 0 lists photos and position 1 lists videos.
     */
    static boolean mIsfreshForm;

    /**
     * Request code for video capture. That intent is started from this fragment, so its result
     * comes back here, unlike photo capture.
     */
    final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 22;
    final int THUMBSIZE = 50;


    /**
     * Sets the shared flag before returning the new instance.
     */
    public static CameraFragment newInstance(boolean isFreshForm) {
        // The flag is not put into an arguments bundle, so a fragment that the system re-creates
        // sees whatever value the field holds at that time.
        CameraFragment fragment = new CameraFragment();
        mIsfreshForm = isFreshForm;
        return fragment;
    }

    /**
     * Target file of the latest video capture request.
     */
    private Uri fileUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView later sets mHomeArr from resources, so the rows shown come from
            // cameraArr or cameraArr1 rather than from this argument.
            mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.camera_fragment, container, false);

        mSharedPreferences = getActivity().getSharedPreferences("McCoySharedPref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mHomeArr = getResources().getStringArray(R.array.cameraArr);

        mHomeLV = (ListView) view.findViewById(R.id.homeList);
        mSigninBtn = (Button) view.findViewById(R.id.goToStep2Btn);

        // For a non-fresh form the labels switch to cameraArr1, and the click handler treats
        // positions 0 and 1 as listing photos and listing videos.
        if (!mIsfreshForm) {
            mHomeArr = getResources().getStringArray(R.array.cameraArr1);
        }

        // Attached only after mHomeArr is settled, since getCount reads its length.
        HomeAdapter adapter = new HomeAdapter();
        mHomeLV.setAdapter(adapter);

        // The leading slash is still resolved under the parent, so the path is the external
        // storage root plus PI/AccidentVideos.
        final File videoStorageDir = new File(Environment.getExternalStorageDirectory(), "/PI/AccidentVideos");
        final File photoStorageDir = new File(Environment.getExternalStorageDirectory(), "/PI/AccidentPhotos");

        if (!videoStorageDir.exists()) {
            if (!videoStorageDir.mkdirs()) {
                Log.d("AccidentVideos", "Failed to create directory AccidentVideos.");
                // Returning null leaves the fragment with no view, and the listeners below are
                // never set.
                return null;
            }
        }

        if (!photoStorageDir.exists()) {
            if (!photoStorageDir.mkdirs()) {
                Log.d("AccidentPhotos", "Failed to create directory AccidentPhotos.");
                return null;
            }
        }

        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the rows HomeAdapter builds. Position 2 records a video and
                // position 3 lists videos in both modes, while positions 0 and 1 depend on
                // mIsfreshForm.
                switch (position) {
                    case 0:

                        if (mIsfreshForm)
                            dispatchTakePictureIntent();
                        else {
                            File[] existingFiles = photoStorageDir.listFiles();
                            // listFiles returns null when the folder cannot be read. mImageDataArr then
                            // keeps its previous contents, or null, and that is what ListFragment
                            // receives.
                            if (existingFiles != null) {
                                mImageDataArr = new ArrayList<>();
                                for (int j = 0; j < existingFiles.length; j++) {
                                    AccidentImageData imageData = new AccidentImageData();
                                    imageData.name = existingFiles[j].getName();
                                    imageData.isVideo = false;
                                    imageData.path = photoStorageDir.getAbsolutePath() + "/" + imageData.name;

                                    // Each photo is decoded at full size before it is scaled and
                                    // center-cropped to 50 by 50; decodeFile returns null for a
                                    // file it cannot decode.
                                    Bitmap imgBitmap = BitmapFactory.decodeFile(imageData.path);
                                    imageData.thumbnail = ThumbnailUtils.extractThumbnail(imgBitmap, THUMBSIZE, THUMBSIZE);
                                    mImageDataArr.add(imageData);
                                }
                            }
                            ((AccidentToolActivity) getActivity()).addFragment(ListFragment.newInstance(mImageDataArr));
                        }

                        break;
                    case 1:

                        if (mIsfreshForm) {
                            // For a fresh form, position 1 lists photos, running the same steps
                            // that position 0 runs for a non-fresh form.
                            File[] existingFiles = photoStorageDir.listFiles();

                            if (existingFiles != null) {
                                mImageDataArr = new ArrayList<>();
                                for (int j = 0; j < existingFiles.length; j++) {
                                    AccidentImageData imageData = new AccidentImageData();
                                    imageData.name = existingFiles[j].getName();
                                    imageData.isVideo = false;
                                    imageData.path = photoStorageDir.getAbsolutePath() + "/" + imageData.name;

                                    Bitmap imgBitmap = BitmapFactory.decodeFile(imageData.path);
                                    imageData.thumbnail = ThumbnailUtils.extractThumbnail(imgBitmap, THUMBSIZE, THUMBSIZE);
                                    mImageDataArr.add(imageData);
                                }
                            }

                            ((AccidentToolActivity) getActivity()).addFragment(ListFragment.newInstance(mImageDataArr));

                        } else {
                            // For a non-fresh form, position 1 lists videos, as position 3 does.
                            File[] existingFiles = videoStorageDir.listFiles();


                            if (existingFiles != null) {
                                mImageDataArr = new ArrayList<AccidentImageData>();
                                for (int j = 0; j < existingFiles.length; j++) {
                                    AccidentImageData imageData = new AccidentImageData();
                                    imageData.name = existingFiles[j].getName();
                                    imageData.isVideo = true;
                                    imageData.path = videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                                    imageData.thumbnail = ThumbnailUtils.createVideoThumbnail(imageData.path, MediaStore.Images.Thumbnails.MICRO_KIND);
                                    mImageDataArr.add(imageData);
                                }
                            }
                            ((AccidentToolActivity) getActivity()).addFragment(ListFragment.newInstance(mImageDataArr));
                        }

                        break;
                    case 2:
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                        // A new timestamped file is chosen for every recording, so two starts in
                        // the same second get the same name.
                        fileUri = getOutputMediaFileUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        // EXTRA_VIDEO_QUALITY 1 asks the recorder for high quality.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                        // start the Video Capture Intent
                        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

                        break;
                    case 3:
                        File[] existingFiles = videoStorageDir.listFiles();
                        if (existingFiles != null) {
                            mImageDataArr = new ArrayList<AccidentImageData>();
                            for (int j = 0; j < existingFiles.length; j++) {
                                AccidentImageData imageData = new AccidentImageData();
                                imageData.name = existingFiles[j].getName();
                                imageData.isVideo = true;
                                imageData.path = videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                                // createVideoThumbnail grabs a frame at MICRO_KIND size and
                                // returns null when no frame can be read.
                                imageData.thumbnail = ThumbnailUtils.createVideoThumbnail(imageData.path, MediaStore.Images.Thumbnails.MICRO_KIND);
                                mImageDataArr.add(imageData);
                            }
                        }
                        ((AccidentToolActivity) getActivity()).addFragment(ListFragment.newInstance(mImageDataArr));

                        break;
                }
            }
        });

        mSigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AccidentToolActivity) getActivity()).moveToPage(1);
            }
        });

        return view;
    }

    @Override
    public void reloadData() {
        super.reloadData();
    }

    /**
     * The row count is the length of mHomeArr. getItem and getItemId return placeholders, so
     * clicks are handled by position in the listener above.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored as its tag, so findViewById runs only
            // once for each inflated row.
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the layout parameters on the item layout's root
                // are not applied.
                convertView = mLayoutInflater.inflate(R.layout.home_list_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iconImage);
                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.textView.setText(mHomeArr[position]);
            // The icon is picked by position: rows 0 to 3 get camera1 to camera4, and any later
            // row gets the information icon.
            switch (position) {
                case 0:
                    mViewHolder.imageView.setBackgroundResource(R.drawable.camera1);
                    break;
                case 1:
                    mViewHolder.imageView.setBackgroundResource(R.drawable.camera2);
                    break;
                case 2:
                    mViewHolder.imageView.setBackgroundResource(R.drawable.camera3);
                    break;
                case 3:
                    mViewHolder.imageView.setBackgroundResource(R.drawable.camera4);
                    break;
                default:
                    mViewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

    private void dispatchTakePictureIntent() {

        String fileDirectory = Environment.getExternalStorageDirectory().toString() + "/PI/AccidentPhotos/";
        // Full path is the external storage root plus PI/AccidentPhotos/IMG, then month, day,
        // four-digit year, an underscore, hours, minutes, seconds and .jpg.
        String fileName = "IMG" + new SimpleDateFormat("MMddyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";

        String extStrDir = Environment.getExternalStorageDirectory().toString();
        String imagePath = extStrDir + "/PI/AccidentPhotos";

        // Creates the folder in case it was removed after onCreateView.
        new File(imagePath).mkdirs();

        File file = new File(fileDirectory, fileName);

        // Recorded in the shared capture list when the camera is launched, before any result
        // arrives.
        AccidentToolData.getInstance().mImagesCaptured.add(file.getAbsolutePath());

        Uri outputFileUri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setFlags replaces any flags already on the intent, leaving only the read grant.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // The intent is started from the activity, so the result goes to the activity's
        // onActivityResult with request code Constants.REQUEST_IMAGE_CAPTURE.
        getActivity().startActivityForResult(intent, Constants.REQUEST_IMAGE_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a File in PI/AccidentVideos named VID_ plus a yearMonthDay_hourMinuteSecond stamp
     * and .mp4, or null if the folder cannot be created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/PI/AccidentVideos");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("AccidentVideos", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }

        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        return new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
    }
}
