/*
 * Wraps one file upload: the constructor only stores the file, the target module id and the
 * subscriber. execute starts the upload through the shared request singleton and keeps the
 * returned client. cancel uses that client to stop the upload.
 */
package app.cloud.common.upload;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

/**
 * One picked file (image, audio or video) to upload to the CMS for the module appId; execute
 * sends it, and the subscriber hears the progress and gets the stored file back.
 */
public class FileUploadRequest {
    private final UploadFileEntity file;
    private final int appId;
    private final UploadSubscriber<FileEntity> subscriber;
    /**
     * Null until execute runs, so cancel before execute does nothing; a second execute replaces
     * it, and cancel then reaches only the latest upload.
     */
    private OpenCmsClient client;

    public FileUploadRequest(Context context, UploadFileEntity file, int appId, UploadSubscriber<FileEntity> subscriber) {
        this.file = file;
        this.appId = appId;
        this.subscriber = subscriber;
    }

    public OpenCmsClient execute() {
        // The file's type and path are what get sent; the subscriber receives progress and the
        // result parsed as FileEntity.
        client = CTMediaCloudRequest.getInstance().uploadFile(file.getType(), file.getPath(), appId, FileEntity.class, subscriber);
        return client;
    }

    public void cancel() {
        if (client != null) {
            client.cancelRequests();
        }
    }
}
