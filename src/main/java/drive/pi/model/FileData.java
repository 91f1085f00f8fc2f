package drive.pi.model;

/**
 * Arguments of a Drive call: the file or folder id, its parent, name, local path and mime types.
 */
public class FileData {
    public String mFileId;
    public String mParentId;
    public String mFileName;
    public String mFilePath;
    public String mMimeType;
    public String mMimeType2;
}
