/*
 * Downloads one Drive file by id and shows it as a bitmap in an ImageView. newInstance keeps only
 * the id in the arguments; onCreate rebuilds a File from it, onCreateView registers the fragment
 * as HomeActivity's download handler and starts the download, and the bytes come back through
 * onDataDownload.
 */
package drive.pi.mydata.mydocuments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.api.services.drive.model.File;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;

import java.io.ByteArrayOutputStream;
import java.util.List;

import specter.pi.law.R;

public class ImageViewerFrag extends BaseFragment implements IFIleDownloadHandler
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The file this instance downloads, rebuilt in onCreate from the id kept in the arguments, so
     * it survives a restore.
     */
    File mImageFile;
    private OnFragmentInteractionListener mListener;
    ImageView mImageView;

    public ImageViewerFrag() {

    }

    public static ImageViewerFrag newInstance(File imageFile) {
        ImageViewerFrag fragment = new ImageViewerFrag();
        Bundle args = new Bundle();
        // Only the id goes into the arguments; other fields of imageFile are not kept.
        args.putString(ARG_PARAM1, imageFile.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageFile = new File().setId(getArguments().getString(ARG_PARAM1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment is registered as handler before downloadFile is called so the result
        // reaches this instance; each new view starts a fresh download.
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        mImageView = (ImageView) view.findViewById(R.id.image);

        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
        ((HomeActivity)getActivity()).downloadFile(mImageFile, DriveOperationType.DOWNLOAD_FILE);
        return view;
    }

    @Override
    public void moveToNextActivity() {

    }

    /**
     * Re-registers as download handler, since HomeActivity keeps a single handler that other
     * fragments also set.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        ((HomeActivity)getActivity()).mFileDownloadHandler = this;
    }

    @Override
    public void onFilePickSuccess(FileData selectedFileData) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDriveProcessSuccess(List<com.google.api.services.drive.model.File> fileList, DriveOperationType driveOperationType) {

    }

    @Override
    public void onDataDownload(ByteArrayOutputStream byteArrayOutputStream) {
        // Results arriving while the fragment and its menu are hidden are dropped without touching
        // the view.
        if(!isMenuVisible() && !isVisible()) {
            return;
        }
        // A null stream leaves the current image as it is.
        if(byteArrayOutputStream != null) {
            Bitmap placeHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto_icon);

            // Append the placeholder image to the downloaded bytes
            placeHolderBitmap.compress(Bitmap.CompressFormat.PNG, 60 /*ignored for PNG*/, byteArrayOutputStream);
            // The whole buffer, downloaded bytes then placeholder PNG, is decoded as one bitmap;
            // BitmapFactory returns null when it cannot decode, leaving the view empty.
            byte[] image = byteArrayOutputStream.toByteArray();
            Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
            // The previous bitmap and drawable are cleared and a transparent resource set before
            // the new bitmap is shown.
            this.mImageView.setImageBitmap(null);
            this.mImageView.setImageDrawable(null);
            this.mImageView.setImageResource(android.R.color.transparent);
            this.mImageView.setImageBitmap(b);
        }
    }
}
