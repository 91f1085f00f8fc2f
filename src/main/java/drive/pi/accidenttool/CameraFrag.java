/*
 * Shows the accident tool's media step as a screen of buttons for taking and browsing accident
 * photos and videos on external storage. onCreateView makes the AccidentVideos and AccidentPhotos
 * folders and then wires each button. Photo capture hands the camera app a timestamped file and
 * records its path in AccidentToolData, and video capture writes to a new VID_ file. The view
 * buttons scan a folder into AccidentImageData entries with thumbnails, which ListFragment then
 * shows. newInstance must run before the view is created, because onCreateView reads the static
 * mIsfreshForm that it sets.
 */
package drive.pi.accidenttool;

import android.content.Intent;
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
import android.widget.Button;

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

public class CameraFrag extends BaseFragment {

    /**
     * Static, so every instance sees the value from the latest newInstance call; false hides both
     * capture buttons, leaving only browsing and the next-step button.
     */
    static boolean mIsfreshForm;

    /**
     * Request code for video capture. That intent is started from the fragment itself, unlike
     * photo capture, so its result comes back to this fragment.
     */
    final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 22;
    /**
     * Edge length in pixels of the square photo thumbnails; video thumbnails use MICRO_KIND
     * instead.
     */
    final int THUMBSIZE = 50;

    /**
     * Set on each video capture to the file the camera app was asked to write.
     */
    private Uri fileUri;
    /**
     * Rebuilt on each view click and passed to ListFragment.newInstance, which keeps its own
     * reference, so later reassigning or clearing this field does not change a list already shown.
     */
    static ArrayList<AccidentImageData> mImageDataArr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        // Both folders sit directly under the external storage root and must exist before the view
        // buttons list them.
        final File videoStorageDir = new File(Environment.getExternalStorageDirectory(), "AccidentVideos");
        final File photoStorageDir = new File(Environment.getExternalStorageDirectory(), "AccidentPhotos");

        if (!videoStorageDir.exists()) {
            if (!videoStorageDir.mkdirs()) {
                Log.d("AccidentVideos", "Failed to create directory AccidentVideos.");
                // Returning null leaves the fragment with no view, so none of the buttons below
                // get wired.
                return null;
            }
        }

        if (!photoStorageDir.exists()) {
            if (!photoStorageDir.mkdirs()) {
                Log.d("AccidentPhotos", "Failed to create directory AccidentPhotos.");
                return null;
            }
        }

        if (!mIsfreshForm) {
            ((Button) view.findViewById(R.id.captureImageBtn)).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.captureVideoBtn)).setVisibility(View.GONE);
        }

        ((Button) view.findViewById(R.id.captureImageBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });

        ((Button) view.findViewById(R.id.viewImageeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File[] existingFiles = photoStorageDir.listFiles();

                // listFiles returns null when the folder cannot be read. mImageDataArr then keeps its
                // previous contents, or null, and that is what the list shows.
                if (existingFiles != null) {
                    mImageDataArr = new ArrayList<>();
                    for (int j = 0; j < existingFiles.length; j++) {
                        AccidentImageData imageData = new AccidentImageData();
                        imageData.name = existingFiles[j].getName();
                        imageData.isVideo = false;
                        imageData.path = photoStorageDir.getAbsolutePath() + "/" + imageData.name;

                        // Each photo is decoded at full size before extractThumbnail scales and
                        // center-crops it to 50 by 50; decodeFile returns null for a file it
                        // cannot decode.
                        Bitmap imgBitmap = BitmapFactory.decodeFile(imageData.path);
                        imageData.thumbnail = ThumbnailUtils.extractThumbnail(imgBitmap, THUMBSIZE, THUMBSIZE);
                        mImageDataArr.add(imageData);
                    }
                }

                ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(), ListFragment.newInstance(mImageDataArr), R.id.homeContainer, 0);
            }
        });

        ((Button) view.findViewById(R.id.captureVideoBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // A new output file is chosen on every tap, so each recording gets its own VID_
                // name unless two starts fall in the same second.
                fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // EXTRA_VIDEO_QUALITY 1 asks the recorder for high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });

        ((Button) view.findViewById(R.id.viewVideosBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File[] existingFiles = videoStorageDir.listFiles();
                if (existingFiles != null) {
                    mImageDataArr = new ArrayList<AccidentImageData>();
                    for (int j = 0; j < existingFiles.length; j++) {
                        AccidentImageData imageData = new AccidentImageData();
                        imageData.name = existingFiles[j].getName();
                        imageData.isVideo = true;
                        imageData.path = videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                        // createVideoThumbnail grabs a frame at MICRO_KIND size and returns null
                        // when no frame can be read.
                        imageData.thumbnail = ThumbnailUtils.createVideoThumbnail(imageData.path, MediaStore.Images.Thumbnails.MICRO_KIND);
                        mImageDataArr.add(imageData);
                    }
                }
                ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(), ListFragment.newInstance(mImageDataArr), R.id.homeContainer, 0);
            }
        });

        ((Button) view.findViewById(R.id.goToStep2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AccidentToolActivity) getActivity()).moveToPage(1);
            }
        });

        return view;
    }


    private void dispatchTakePictureIntent() {

        String fileDirectory = Environment.getExternalStorageDirectory().toString() + "/AccidentPhotos/";
        // The name is IMG, then month, day, four-digit year, an underscore, hours, minutes,
        // seconds and .jpg, so two photos taken in the same second get the same name.
        String fileName = "IMG" + new SimpleDateFormat("MMddyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        String extStrDir = Environment.getExternalStorageDirectory().toString();

        // Makes sure the folder exists even if it was removed after onCreateView.
        new File(extStrDir + "/AccidentPhotos").mkdirs();
        File file = new File(fileDirectory, fileName);

        // The path joins the shared capture list when the camera is launched, before any result
        // comes back.
        AccidentToolData.getInstance().mImagesCaptured.add(file.getAbsolutePath());
        Uri outputFileUri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // The intent is started from the activity, so the result arrives in the activity's
        // onActivityResult with request code Constants.REQUEST_IMAGE_CAPTURE, not in this fragment.
        getActivity().startActivityForResult(intent, Constants.REQUEST_IMAGE_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a File in AccidentVideos named VID_ plus a yearMonthDay_hourMinuteSecond stamp and
     * .mp4, or null when that folder cannot be created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "AccidentVideos");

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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static list; a ListFragment that was already created keeps its own
        // reference.
        mImageDataArr = null;
    }

    /**
     * Sets the static flag instead of an arguments bundle, so a fragment that the system
     * re-creates reads whatever value the field holds at that time.
     */
    public static BaseFragment newInstance(boolean isFreshForm) {
        mIsfreshForm = isFreshForm;
        return new CameraFrag();
    }
}
