/*
 * Checks the batch on a worker thread, then applies the result on the handler's thread. There,
 * unreadable entries are removed from uploads and the temporary paths are added to TEMP_FILES, and
 * only then does message what go out. clearTempFiles later deletes every file recorded this way.
 */
package app.news.share;

import android.app.Activity;
import android.os.Handler;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gets a batch of images ready for upload off the main thread: files that can no longer be read
 * are dropped from the batch, and photos the app itself captured for it are remembered as
 * temporary, to be deleted once the whole submit has succeeded.
 */
public class UploadHelper {
    /**
     * Shared between handler threads and whoever calls clearTempFiles, so every access locks on
     * the list.
     */
    private static final List<String> TEMP_FILES = new ArrayList<String>();

    /** Prepares uploads and then sends message what to handler, on the handler's thread. */
    public static void prepareImages(Activity activity, final List<UploadFileEntity> uploads, final int what, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> temps = new ArrayList<String>();
                final List<UploadFileEntity> unreadable = new ArrayList<UploadFileEntity>();
                // Iterates a copy, since uploads itself is changed only later, on the handler's
                // thread.
                for (UploadFileEntity upload : new ArrayList<UploadFileEntity>(uploads)) {
                    File file = upload.getPath() == null ? null : new File(upload.getPath());
                    if (file == null || !file.canRead()) {
                        unreadable.add(upload);
                    } else if (AppConfig.IMAGE_FLODER_PATH != null && upload.getPath().startsWith(AppConfig.IMAGE_FLODER_PATH)) {
                        // Paths under the app's image folder count as temporary. For example,
                        // given a missing file, one under that folder and one from the gallery,
                        // the first is removed, the second recorded and the third left alone.
                        temps.add(upload.getPath());
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploads.removeAll(unreadable);
                        synchronized (TEMP_FILES) {
                            TEMP_FILES.addAll(temps);
                        }
                        handler.sendEmptyMessage(what);
                    }
                });
            }
        }).start();
    }

    public static void clearTempFiles() {
        synchronized (TEMP_FILES) {
            for (Iterator<String> it = TEMP_FILES.iterator(); it.hasNext(); ) {
                // A failed delete is not retried, and the path is still dropped from the list.
                new File(it.next()).delete();
                it.remove();
            }
        }
    }
}
