/*
 * Upload request for the consult forms, with upload as its start method; upload runs execute
 * unchanged, and cancel is inherited.
 */
package app.core.common.upload;

import android.content.Context;

import app.cloud.common.upload.FileUploadRequest;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

/** The consult forms' name for {@link FileUploadRequest}; upload sends the file. */
public class FileUploader extends FileUploadRequest {

    public FileUploader(Context context, UploadFileEntity file, int appId, UploadSubscriber<FileEntity> subscriber) {
        super(context, file, appId, subscriber);
    }

    public OpenCmsClient upload() {
        return execute();
    }
}
