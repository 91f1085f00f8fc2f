/*
 * Stand-in for play-services-drive's MetadataBuffer, which no registry here serves: a buffer of
 * file metadata entries, of which the app reads only the count before releasing it.
 */
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.List;

public class MetadataBuffer {
    private final List<Object> mEntries = new ArrayList<>();

    public int getCount() {
        return mEntries.size();
    }

    public void release() {
        mEntries.clear();
    }
}
