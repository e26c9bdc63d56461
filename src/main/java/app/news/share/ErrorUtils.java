/*
 * Turns a failed request into a toast. showError takes a throwable, reads the server's raw answer
 * from a CmsException through parseErrorInfo, and passes the text to showMessage, which falls back
 * to the no-network string when nothing is left. The path checks compare a local file path with
 * the FileEntity list of uploaded files.
 */
package app.news.share;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.base.CmsException;

import java.util.List;

/**
 * Shows what went wrong with a submit (the server's own message when it answered with an error,
 * a no-network message otherwise), and tells which local files have already been uploaded.
 */
public class ErrorUtils {

    /** The server's message from the raw error answer: message, then error, else the answer itself. */
    public static String parseErrorInfo(String info) {
        // Empty or null input gives an empty string, which callers treat as no message.
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        try {
            JSONObject json = JSON.parseObject(info);
            String message = json.getString("message");
            if (TextUtils.isEmpty(message)) {
                message = json.getString("error");
            }
            // Example: {"message":"busy"} gives busy, {"error":"denied"} gives denied, and {}
            // gives {} itself.
            return TextUtils.isEmpty(message) ? info : message;
        } catch (Exception e) {
            // Text that does not parse as a JSON object is shown as it came.
            return info;
        }
    }

    public static void showErrorInfo(Activity activity, String message) {
        showMessage(activity, message);
    }

    public static void showMessage(Activity activity, String message) {
        // A missing or closing activity gets no toast.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.nonet) : message);
    }

    public static void showError(Activity activity, Throwable t) {
        String message = null;
        // Any other throwable leaves message null, so the no-network text is shown.
        if (t instanceof CmsException) {
            message = parseErrorInfo(((CmsException) t).getInfo());
            if (TextUtils.isEmpty(message)) {
                // When the answer holds no text at all, the exception's own message is used.
                message = t.getMessage();
            }
        }
        showMessage(activity, message);
    }

    public static boolean containsPath(List<FileEntity> files, String path) {
        if (files == null || path == null) {
            return false;
        }
        for (FileEntity file : files) {
            // Exact string match; null entries are skipped.
            if (file != null && path.equals(file.getPath())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFileUploaded(List<FileEntity> files, String path) {
        return isFileUploaded(files, path, false);
    }

    /** @param emptyIsUploaded an empty path has nothing to upload, so it counts as done */
    public static boolean isFileUploaded(List<FileEntity> files, String path, boolean emptyIsUploaded) {
        if (TextUtils.isEmpty(path)) {
            return emptyIsUploaded;
        }
        return containsPath(files, path);
    }
}
