package drive.pi.infrastructure;

import android.graphics.Bitmap;

/**
 * Gets the photo from the camera (request 23) or the gallery (request 2).
 */
public interface ICaptureImage {
    void onImageCapture(Bitmap bitmap, String path);
}
