/*
 * Stand-in for play-services-drive's DriveApi, which no registry here serves. Only the result
 * type the app names.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

public interface DriveApi {
    interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }
}
