package drive.pi.model;

import android.graphics.Bitmap;

/**
 * A photo or video of the accident or of a document: file name, full path and thumbnail.
 */
public class AccidentImageData {
    public String name;
    public String path;
    public boolean isVideo;
    public Bitmap thumbnail;
}
