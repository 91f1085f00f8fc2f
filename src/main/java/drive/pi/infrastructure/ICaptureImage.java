package drive.pi.infrastructure;

import android.graphics.Bitmap;

/**
 * Gets the photo from the camera (REQUEST_IMAGE_CAPTURE) or the gallery (SELECT_FILE).
 */
public interface ICaptureImage {
    void onImageCapture(Bitmap bitmap, String path);
}
