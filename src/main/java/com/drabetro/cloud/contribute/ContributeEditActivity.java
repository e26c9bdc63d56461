/*
 * Lets a member write a new contribution or edit an existing one, with a title, a 16:9 cover image
 * and a body that mixes text and inline images, and then send it or save it as a draft. Body
 * images are kept in the EditText as "<img=path/>" tags with an ImageSpan over each tag.
 * submitContribution splits the text into "p" and "img" items and queues every image not already
 * in uploadedFiles. The queue is transformed by MediaUtils and then uploaded one file at a time by
 * uploadNextFile. sendWithUploadedFiles then swaps local paths for uploaded URLs in order and
 * posts JSON through CTMediaCloudRequest. When editing, the existing images are first downloaded
 * by ImageDownloadTask, which reports to the handler, and applyDownloadedContent rebuilds the
 * editor.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.news.share.ErrorUtils;
import app.news.share.StatusBarHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeContentItem;
import com.drabetro.cloud.entities.ContributeCoverDataEntity;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.ContributionCommon;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for global layout changes to show or hide the picture bar, and watches the title text to
 * hold it to 36 characters.
 */
public class ContributeEditActivity extends BaseActivity
    implements ViewTreeObserver.OnGlobalLayoutListener, TextWatcher
{

    /**
     * Folder that existing images are downloaded into when editing; files are named COVER.jpg and
     * IMG_<item index>.jpg.
     */
    private static final String downloadDir;
    /**
     * Body items in text order, built by submitContribution; the values of "img" items are
     * replaced with uploaded URLs in sendWithUploadedFiles.
     */
    private ArrayList<ContributeContentItem> contentItems;
    /**
     * Local path of the cover until sendWithUploadedFiles replaces it with the uploaded URL; empty
     * or null means there is no cover, and a cancelled crop sets it back to null.
     */
    private String coverPath;
    /**
     * File name under IMAGE_FLODER_PATH that the camera writes to; onActivityResult rebuilds the
     * full path from it.
     */
    private String cameraFileName;
    /**
     * True when picking was started from the cover area, so the result is cropped; false when it
     * was started from the body's picture button.
     */
    private boolean cropAfterPick;
    private Uri cropUri;
    /**
     * Read from the intent and passed on to MyContributionActivity after a successful send; stays
     * -1 when the intent does not set it.
     */
    private int contributionId;
    /**
     * Non-null only when editing; its id is sent so the server updates that contribution instead
     * of creating a new one.
     */
    private ContributeDetailEntity.ContributeContent editingContribution;
    /**
     * Items of the contribution being edited; loadExistingContribution rewrites each image value
     * to its local download path.
     */
    private ArrayList<ContributeContentItem> existingContent;
    private Handler handler;
    /**
     * Title text captured in beforeTextChanged and checked against the 36-character limit in
     * afterTextChanged.
     */
    private CharSequence lastText;
    /**
     * Parallel to downloadedPaths: the source at index k is downloaded to the target at index k,
     * and the cover comes first when there is one.
     */
    private ArrayList<String> localImagePaths;
    private ArrayList<String> downloadedPaths;
    /**
     * Upload queue; only the head is uploaded, and it is removed only on success, so a retry
     * uploads the same file again.
     */
    private List<UploadFileEntity> pendingUploads;
    BaseFragmentActivity.PermissionCallback permissionCallback;
    private Dialog progressDialog;
    private Dialog customProgressDialog;
    private Dialog draftDialog;
    /**
     * "1" sends the contribution and "0" saves it as a draft; set in onClick before
     * submitContribution runs.
     */
    private String sendType;
    private int selectionEnd;
    private int selectionStart;
    /**
     * Results of successful uploads in upload order; sendWithUploadedFiles reads the cover at
     * index 0 when there is one, then the body images in order.
     */
    private List<FileEntity> uploadedFiles;
    private boolean useCamera;
    /**
     * Size of the queue when uploading starts, used to share the progress bar evenly between
     * files.
     */
    private int uploadTotal;
    private RelativeLayout selectPictureLayout;
    private RelativeLayout coverLayout;
    private TextView backView;
    private TextView rightView;
    private TextView selectPictureView;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView coverImage;

    static 
    {
        downloadDir = AppConfig.IMAGE_FLODER_PATH + "DOWNLOAD/";
    }

    /**
     * Sets the defaults and builds the handler and the permission callback; nothing here touches
     * views.
     */
    public ContributeEditActivity()
    {
        cameraFileName = "";
        contributionId = -1;
        handler = new Handler() {

            @Override
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
                int what = message.what;
                // 100: images transformed and ready for upload; 200: download of existing images finished
                if (what != 100)
                {
                    if (what == 200)
                    {
                        // For message 200 the object is a Boolean success flag for the download of
                        // all existing images.
                        if ((Boolean)message.obj)
                        {
                            applyDownloadedContent();
                        } else
                        {
                            showDownloadFailDialog();
                        }
                    }
                } else
                {
                    startUploadImages();
                }
            }

        }
;
        permissionCallback = new BaseFragmentActivity.PermissionCallback() {

            @Override
            public void noPermission(List<String> list)
            {
                // An empty list of missing permissions lets the pick go ahead, using the
                // camera-or-gallery choice stored in useCamera.
                if (list.size() == 0)
                {
                    openCameraOrGallery(useCamera);
                    return;
                }
                // When the system will no longer show its own rationale, a dialog explains why
                // camera access is needed; otherwise nothing more happens here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ContributeEditActivity.this, list.get(0)))
                {
                    ActivityUtils.showPermDialog(ContributeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onNegativeClick(Dialog dialog, View view)
                        {
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view)
                        {
                            dialog.dismiss();
                        }

                    }
);
                }
            }
        }
;
    }

    /**
     * Called once all downloads have succeeded. Index 0 is the cover, because
     * loadExistingContribution adds it first, and it is shown only when a cover was set and its
     * file exists. Body items are then rebuilt in order: image items now hold local paths and go
     * through insertImageSpan, and text items are appended with a newline. This method also closes
     * the spinner opened in afterViewInit.
     */
    private void applyDownloadedContent()
    {
        if (downloadedPaths.size() > 0)
        {
            File file = new File(downloadedPaths.get(0));
            if (!StringUtils.isEmpty(coverPath) && file.exists())
            {
                coverPath = downloadedPaths.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                coverImage.setImageBitmap(bitmap);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        for (int i = 0; i < existingContent.size(); i++)
        {
            ContributeContentItem contributecontentitem = existingContent.get(i);
            if ("img".equals(existingContent.get(i).getType()))
            {
                insertImageSpan(contributecontentitem.getValue());
            } else
            {
                Editable editable = contentEdit.getEditableText();
                editable.append(contributecontentitem.getValue());
                editable.append("\n");
            }
        }

        progressDialog.dismiss();
    }

    /**
     * Asks for the camera permission for photos and the storage permission for the gallery; if
     * checkPerms does not grant at once, the result arrives later in permissionCallback.
     */
    private void checkPermissionAndPick(boolean flag)
    {
        useCamera = flag;
        if (checkPerms(flag ? new String[] {
            "android.permission.CAMERA"
        } : new String[] {
            "android.permission.READ_EXTERNAL_STORAGE"
        }))
        {
            openCameraOrGallery(flag);
        }
    }

    /**
     * With nothing queued, the contribution is sent straight away. Otherwise uploadTotal is fixed,
     * and the images are transformed at once on Wi-Fi. Off Wi-Fi, a dialog first suggests waiting
     * for Wi-Fi: the positive button goes ahead, and the negative button only closes the dialog
     * and sends nothing.
     */
    private void checkWifiAndUpload()
    {
        if (pendingUploads.isEmpty())
        {
            sendWithUploadedFiles();
            return;
        } else
        {
            uploadTotal = pendingUploads.size();
            if (AppUtil.isWifi(this))
            {
                transformImages();
                return;
            } else
            {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onNegativeClick(Dialog dialog1, View view)
                    {
                        dialog1.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog1, View view)
                    {
                        dialog1.dismiss();
                        transformImages();
                    }
                }
);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, which lets calculateInSampleSize
     * choose a sample size; the second decodes the pixels. The result is scaled to the display
     * width minus 15dp on each side, keeping the aspect ratio. For example, with a 990 px target,
     * a 2000x1500 bitmap becomes 990x742.
     */
    public Bitmap decodeScaledBitmap(String s, int i, int j)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, options);
        options.inSampleSize = calculateInSampleSize(options, i, j);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(s, options);
        int targetWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        int width = bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, targetWidth, (bitmap.getHeight() * targetWidth) / width, false);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it returns the smaller of the rounded
     * height and width ratios. For example, 3000x4000 against 480x800 gives a width ratio of
     * round(6.25)=6 and a height ratio of 5, so the result is 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize;
        if (outHeight <= reqHeight && outWidth <= reqWidth)
        {
            sampleSize = 1;
        } else
        {
            int heightRatio = Math.round((float)outHeight / reqHeight);
            sampleSize = Math.round((float)outWidth / reqWidth);
            if (heightRatio < sampleSize)
            {
                sampleSize = heightRatio;
            }
        }
        return sampleSize;
    }

    /**
     * Places the image at the cursor as an "<img=path/>" tag drawn as a picture, so the text keeps
     * the path that submitContribution later parses. The image is always put on its own line: a
     * newline is added before it unless the cursor is at the start or already follows one, and
     * another newline is added after it. For example, with the cursor after "hello", the text
     * becomes "hello\n<img=p/>\n".
     */
    private void insertImageSpan(String s)
    {
        try
        {
            int i = contentEdit.getSelectionStart();
            String savedPath = MediaUtils.saveTransformImage(s);
            String tag = "<img=" + savedPath + "/>";
            SpannableString spannablestring = new SpannableString(tag);
            // The span covers exactly the tag characters.
            spannablestring.setSpan(new ImageSpan(this, decodeScaledBitmap(savedPath, 480, 800)), 0, tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Editable editable = contentEdit.getEditableText();
            if (i > 0 && editable.charAt(i - 1) != '\n')
            {
                editable.insert(i, "\n");
                i++;
            }
            editable.insert(i, spannablestring);
            // Uses the current cursor, which has moved past the inserted tag; submitContribution
            // later drops this "/>\n" newline, so it does not become a </br>.
            editable.insert(contentEdit.getSelectionStart(), "\n");
        }
        catch (Exception e) { }
    }

    /**
     * Fills the title and builds the two parallel path lists, with the cover first. Each image
     * item gets the target IMG_<i>.jpg, where i is its item index, and its value is changed to
     * that local path so that applyDownloadedContent can insert local files. For example, content
     * [p, img, p, img] with a cover gives sources [cover, src1, src3] and targets [COVER.jpg,
     * IMG_1.jpg, IMG_3.jpg]. The download task reports back to the handler with message 200.
     */
    private void loadExistingContribution()
    {
        if (editingContribution != null)
        {
            titleEdit.setText(editingContribution.getTitle());
            if (editingContribution.getThumb() != null && editingContribution.getThumb().size() > 0)
            {
                coverPath = editingContribution.getThumb().get(0);
            }
            if (!StringUtils.isEmpty(coverPath))
            {
                localImagePaths.add(coverPath);
                downloadedPaths.add(downloadDir + "COVER.jpg");
            }
            existingContent = editingContribution.getContent();
            if (existingContent != null && existingContent.size() > 0)
            {
                for (int i = 0; i < existingContent.size(); i++)
                {
                    if ("img".equals(existingContent.get(i).getType()))
                    {
                        ContributeContentItem contributecontentitem = existingContent.get(i);
                        localImagePaths.add(contributecontentitem.getValue());
                        String s = downloadDir + "IMG_" + i + ".jpg";
                        downloadedPaths.add(s);
                        contributecontentitem.setValue(s);
                        existingContent.set(i, contributecontentitem);
                    }
                }

            }
            if (downloadedPaths.size() >= 0)
            {
                String paths[] = new String[localImagePaths.size()];
                localImagePaths.toArray(paths);
                AsyncTask task = new ImageDownloadTask(handler, downloadedPaths);
                task.execute(paths);
            } else
            {
                applyDownloadedContent();
            }
        }
    }

    /**
     * Request 101 sends the camera to a new timestamped file; request 102 opens the in-app gallery
     * limited to one picture. Both results are handled in onActivityResult.
     */
    private void openCameraOrGallery(boolean flag)
    {
        if (flag)
        {
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, cameraFileName);
            return;
        } else
        {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", 1);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
            return;
        }
    }

    /**
     * Closes the editor before opening the member's contribution list, so Back does not return to
     * a form that has already been sent.
     */
    private void openMyContribution()
    {
        finish();
        Intent intent = new Intent(this, MyContributionActivity.class);
        intent.putExtra("contributionID", contributionId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * A null id creates a new contribution. On success, a sensitive-word hit only shows a toast
     * and keeps the editor open; a true state shows a success toast and moves to the contribution
     * list; any other result shows the server's error. A CmsException failure shows the parsed
     * error info. Any other failure also offers a retry with the same JSON, so nothing is uploaded
     * again.
     */
    private void sendContribution(final String coverJson, final String contentJson)
    {
        String id = editingContribution != null ? editingContribution.getContribution_id() : null;
        CTMediaCloudRequest.getInstance().sendContribution(id, sendType, titleEdit.getText().toString(), contentJson, "0", coverJson, AccountUtils.getMemberId(this), ContributionCommon.class, new ErrorInfoSubscriber<ContributionCommon>(this) {

            @Override
            public void onSuccess(ContributionCommon common)
            {
                progressDialog.dismiss();
                if (common != null && common.getHasSensitive() == 1)
                {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                } else if (common.isState())
                {
                    showToast(R.string.send_success);
                    openMyContribution();
                } else
                {
                    showToast(common.getError());
                }
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                progressDialog.dismiss();
                if (throwable instanceof CmsException)
                {
                    try
                    {
                        ErrorUtils.showErrorInfo(ContributeEditActivity.this.activity, ErrorUtils.parseErrorInfo(((CmsException)throwable).getInfo()));
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        showToast(throwable.getMessage());
                    }
                } else
                {
                    showToast(throwable.getMessage());
                    showRetrySendDialog(coverJson, contentJson);
                }
            }
        }
);
    }

    /**
     * Opens the spinner, which the callbacks in sendContribution close. When there is a cover,
     * uploadedFiles[0] is taken as the cover and j starts at 1. Each "img" item then takes the
     * next uploaded URL. For example, with uploads [cover, a, b], the two body images get a and b
     * in text order.
     */
    private void sendWithUploadedFiles()
    {
        progressDialog.show();
        try
        {
            String s = "";
            int j = 0;
            if (!StringUtils.isEmpty(coverPath))
            {
                coverPath = uploadedFiles.get(0).getUrl();
                ArrayList arraylist = new ArrayList();
                ContributeCoverDataEntity contributecoverdataentity = new ContributeCoverDataEntity(uploadedFiles.get(0).getId(), uploadedFiles.get(0).getUrl());
                arraylist.add(contributecoverdataentity);
                s = FastJsonTools.createJsonString(arraylist);
                j = 1;
            }
            int i = 0;
            while (i < contentItems.size()) 
            {
                // k moves the index forward only when the item is an image, so text items never
                // use up an uploaded file.
                int k = j;
                if ("img".equals(contentItems.get(i).getType()))
                {
                    ContributeContentItem contributecontentitem = contentItems.get(i);
                    contributecontentitem.setValue(uploadedFiles.get(j).getUrl());
                    contentItems.set(i, contributecontentitem);
                    k = j + 1;
                }
                i++;
                j = k;
            }
            sendContribution(s, FastJsonTools.createJsonString(contentItems));
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Decodes the crop output from cropUri; with no cropUri, the cover view is cleared. A missing
     * file is only logged.
     */
    private void showCroppedCover()
    {
        try
        {
            Bitmap bitmap;
            if (cropUri == null)
            {
                bitmap = null;
            } else
            {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
            }
            coverImage.setImageBitmap(bitmap);
            coverImage.setVisibility(View.VISIBLE);
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
        }
    }

    /**
     * The single button closes the editor, because without the downloaded images the old
     * contribution cannot be rebuilt. Cancelling with Back only closes the dialog.
     */
    private void showDownloadFailDialog()
    {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(getString(R.string.download_hint), getString(R.string.download_fail_hint), getString(R.string.certain), new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onNegativeClick(Dialog dialog, View view)
            {
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view)
            {
                finishActi(ContributeEditActivity.this, 1);
                dialog.dismiss();
            }
        }
);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialoginterface)
            {
                dialoginterface.dismiss();
            }
        }
);
        dialog.show();
    }

    /**
     * With an empty title, an empty body and no cover, the editor closes straight away. Otherwise
     * a centred, full-width sheet offers save, discard and cancel, and onClick handles each
     * choice.
     */
    private void showExitDialog()
    {
        if (StringUtils.isEmpty(titleEdit.getText().toString()) && StringUtils.isEmpty(contentEdit.getText().toString()) && StringUtils.isEmpty(coverPath))
        {
            finishActi(this, 1);
            return;
        } else
        {
            draftDialog = new Dialog(this, R.style.dialog);
            draftDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.contribute_select_dialog, null);
            view.findViewById(R.id.item_save).setOnClickListener(this);
            view.findViewById(R.id.item_not_saved).setOnClickListener(this);
            view.findViewById(R.id.item_cancel).setOnClickListener(this);
            draftDialog.setContentView(view);
            Window window = draftDialog.getWindow();
            // The sheet is centred and fills the screen width.
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutparams = window.getAttributes();
            layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutparams);
            return;
        }
    }

    /**
     * Option 0 takes a photo and option 1 opens the gallery; both check permissions first.
     */
    private void showPickImageDialog()
    {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {

            @Override
            public void onClickOption(int i)
            {
                switch (i)
                {
                default:
                    return;

                case 0: // '\0'
                    checkPermissionAndPick(true);
                    return;

                case 1: // '\001'
                    checkPermissionAndPick(false);
                    break;
                }
            }
        }
);
    }

    /**
     * The texts depend on whether a draft or a send failed. The positive button resends the same
     * JSON; the negative button leaves the editor.
     */
    private void showRetrySendDialog(final String coverJson, final String contentJson)
    {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(("0".equals(sendType) ? R.string.contribution_draft_continue : R.string.contribution_send_continue)), getString(("0".equals(sendType) ? R.string.sure_save_draft : R.string.sure_send_edit)), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onNegativeClick(Dialog dialog, View view)
            {
                dialog.dismiss();
                finishActi(ContributeEditActivity.this, 1);
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view)
            {
                dialog.dismiss();
                sendContribution(coverJson, contentJson);
            }
        }
);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialoginterface)
            {
                dialoginterface.dismiss();
            }
        }
);
        dialog.show();
    }

    /**
     * Shown only for a real send; drafts skip this confirmation and go straight to
     * checkWifiAndUpload.
     */
    private void showSendConfirmDialog()
    {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.contribution_send), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onNegativeClick(Dialog dialog1, View view)
            {
                dialog1.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog1, View view)
            {
                dialog1.dismiss();
                checkWifiAndUpload();
            }
        }
);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialoginterface)
            {
                dialoginterface.dismiss();
            }
        }
);
        dialog.show();
    }

    /**
     * The message names the failed file's index + 1: the cover is 0, and a body image is its
     * split-part index plus the cover offset. "Continue" reopens the progress dialog and retries
     * the same head file.
     */
    private void showUploadFailDialog()
    {
        String s = String.format(getString(R.string.image_attach_upload_fail), new Object[] {
            Integer.valueOf(pendingUploads.get(0).getIndex() + 1)
        });
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, s, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onNegativeClick(Dialog dialog1, View view)
            {
                dialog1.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog1, View view)
            {
                dialog1.dismiss();
                showUploadProgressDialog();
                uploadNextFile();
            }
        }
);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Built once and reused for later uploads; it cannot be cancelled, so the user cannot close it
     * while an upload is running. The bar is the screen width minus 50dp.
     */
    private void showUploadProgressDialog()
    {
        if (customProgressDialog == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            horizontalProgressbar = (ProgressBar)view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)horizontalProgressbar.getLayoutParams();
            layoutparams.width = (int)((float)ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            horizontalProgressbar.setLayoutParams(layoutparams);
            horizontalProgressbar.setMax(100);
            horizontalProgressbar.setProgress(0);
            horizontalProgressMessage = (TextView)view.findViewById(R.id.horizontal_progress_message);
            customProgressDialog = new Dialog(this, R.style.custom_dialog);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setContentView(view);
        }
        customProgressDialog.show();
    }

    /**
     * Runs on message 100 once the images have been transformed, swapping the spinner for the
     * progress bar reset to 0%.
     */
    private void startUploadImages()
    {
        progressDialog.dismiss();
        showUploadProgressDialog();
        horizontalProgressbar.setProgress(0);
        horizontalProgressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    /**
     * Validates the title (not empty, at most 36 characters) and the body, and then rebuilds
     * contentItems and pendingUploads from scratch. Because of this, a second attempt parses the
     * text again and queues only the files that are not yet in uploadedFiles.
     */
    private void submitContribution()
    {
        if (StringUtils.isEmpty(titleEdit.getText().toString()))
        {
            ToastUtils.show(this, getString(R.string.title_null_hint));
            return;
        }
        if (titleEdit.getText().toString().length() > 36)
        {
            ToastUtils.show(this, getString(R.string.word_count_hint));
            return;
        }
        if (StringUtils.isEmpty(contentEdit.getText().toString()))
        {
            ToastUtils.show(this, getString(R.string.content_null_hint));
            return;
        }
        pendingUploads = new ArrayList<>();
        contentItems = new ArrayList<>();
        // index offset of content images when the cover is uploaded first
        int offset;
        // The cover is queued with index 0, and then every body image index is shifted by one.
        if (!ErrorUtils.isFileUploaded(uploadedFiles, coverPath, true))
        {
            pendingUploads.add(new UploadFileEntity(coverPath, "image", 0));
            offset = 1;
        } else
        {
            offset = 0;
        }
        // Removing "/>\n" drops the newline that insertImageSpan adds after each tag; the other
        // newlines become </br>. For example, "Hi\n<img=/a.jpg/>\nBye" becomes
        // "Hi</br><img=/a.jpg/>Bye", which splits into items p "Hi</br>", img "/a.jpg" and p
        // "Bye".
        String s = contentEdit.getText().toString().replace("/>\n", "/>").replace("\n", "</br>");
        String[] parts = s.split("/>");
        if (parts.length > 0)
        {
            for (int i = 0; i < parts.length; i++)
            {
                // Each part is text that may be followed by an "<img=" tag. The text always
                // becomes a "p" item, even when empty, and any path after the tag becomes the
                // "img" item that follows it.
                String[] pieces = parts[i].split("<img=");
                contentItems.add(new ContributeContentItem("p", pieces[0]));
                if (pieces.length > 1)
                {
                    if (!ErrorUtils.isFileUploaded(uploadedFiles, pieces[1]))
                    {
                        pendingUploads.add(new UploadFileEntity(pieces[1], "image", i + offset));
                    }
                    contentItems.add(new ContributeContentItem("img", pieces[1]));
                }
            }
        } else
        {
            contentItems.add(new ContributeContentItem("p", s));
        }
        // A draft goes straight to uploading; a send asks for confirmation first.
        if ("0".equals(sendType))
        {
            checkWifiAndUpload();
        } else
        {
            showSendConfirmDialog();
        }
    }

    /**
     * Shows the spinner while MediaUtils processes the queue; the task is given the handler and
     * the code 100, which the handler answers by starting the upload.
     */
    private void transformImages()
    {
        progressDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 100, handler);
    }

    /**
     * Uploads only the head of the queue. On success, the result is tagged with the local path and
     * type, added to uploadedFiles and taken off the queue. The next file follows until the queue
     * is empty; then the backup files are deleted and the contribution is sent. On failure, the
     * head stays in the queue for the retry dialog.
     */
    private void uploadNextFile()
    {
        CTMediaCloudRequest.getInstance().uploadFile(pendingUploads.get(0).getType(), pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {

            @Override
            public void onFailure(Throwable throwable)
            {
                customProgressDialog.dismiss();
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total)
            {
                // Adds this file's share of progress to the whole files already done, using
                // integer arithmetic. For example, with 4 files, 3 still queued and 50 of 100
                // bytes sent: 5000/400=12 plus 100/4=25 gives 37%.
                float f = 100L * current / (total * (long)uploadTotal) + (long)(100 * (uploadTotal - pendingUploads.size())) / (long)uploadTotal;
                int progress = (int)f;
                horizontalProgressbar.setProgress(progress);
                horizontalProgressMessage.setText(getString(R.string.aleady_upload) + progress + "%");
            }

            @Override
            public void onSuccess(FileEntity fileentity)
            {
                fileentity.setPath(pendingUploads.get(0).getPath());
                fileentity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(fileentity);
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty())
                {
                    customProgressDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    sendWithUploadedFiles();
                    return;
                } else
                {
                    uploadNextFile();
                    return;
                }
            }
        }
);
    }

    /**
     * When the captured title is longer than 36 characters, the same limit submitContribution
     * enforces, a toast is shown. The range from one character before the cursor to the selection
     * end is removed, the text is set again and the cursor is restored to its old start.
     */
    @Override
    public void afterTextChanged(Editable editable)
    {
        selectionStart = titleEdit.getSelectionStart();
        selectionEnd = titleEdit.getSelectionEnd();
        if (lastText.length() > 36)
        {
            showToast(R.string.word_count_hint);
            editable.delete(selectionStart - 1, selectionEnd);
            int i = selectionStart;
            titleEdit.setText(editable);
            titleEdit.setSelection(i);
        }
    }

    /**
     * The cover area is sized to 16:9 of the screen width minus 15dp on each side; for example,
     * 990 px wide gives 990*9/16 = 556 px high. When editing, the spinner opens before loading,
     * and applyDownloadedContent closes it. Template 5 uses a white header and status bar (-1 is
     * opaque white as an ARGB int) with dark text.
     */
    @Override
    protected void afterViewInit()
    {
        titleEdit.addTextChangedListener(this);
        selectPictureView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        rightView.setText(getString(R.string.commit));
        rightView.setOnClickListener(this);
        backView.setText(getString(R.string.cancel_contribution));
        BgTool.setTextColorAndIcon(this, selectPictureView, R.string.text_icon_contribution_pic_select, com.drabetro.cnhubei.R.color.color_999999, true);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.width = ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        layoutparams.height = (layoutparams.width * 9) / 16;
        coverLayout.setLayoutParams(layoutparams);
        if (editingContribution != null)
        {
            titleView.setText(getString(R.string.contribution_detail));
            progressDialog.show();
            loadExistingContribution();
        } else
        {
            titleView.setText(getString(R.string.contribution_label));
        }
        if (TemplateManager.getTemplates(this) == 5)
        {
            StatusBarHelper.setStatusBarColor(this, -1, true);
            headerLayout.setBackgroundColor(-1);
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            rightView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Stores the text as it was before the change, for afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        lastText = charsequence;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_contribute_edit;
    }

    /**
     * Reads the intent extras rather than the saved-state bundle. The two download path lists
     * exist only when extras are present; that is also the only case in which editingContribution,
     * which loadExistingContribution needs, can be set.
     */
    @Override
    protected void initData(Bundle bundle)
    {
        bundle = getIntent().getExtras();
        if (bundle != null)
        {
            editingContribution = (ContributeDetailEntity.ContributeContent)bundle.getSerializable("entity");
            contributionId = bundle.getInt("contributionID");
            localImagePaths = new ArrayList<>();
            downloadedPaths = new ArrayList<>();
        }
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        uploadedFiles = new ArrayList<>();
    }

    /**
     * Registers the layout listener that drives the picture bar, and hands permissionCallback to
     * the base activity for permission results.
     */
    @Override
    protected void initView()
    {
        editLayout = (LinearLayout)findView(R.id.contribute_edit_layout);
        editLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        selectPictureLayout = (RelativeLayout)findView(R.id.select_picture_layout);
        headerLayout = (RelativeLayout)findView(R.id.contribute_header);
        backView = (TextView)findView(R.id.tv_back);
        titleView = (TextView)findView(R.id.tv_title);
        rightView = (TextView)findView(R.id.tv_right);
        selectPictureView = (TextView)findView(R.id.select_picture);
        coverLayout = (RelativeLayout)findView(R.id.cover_rl);
        titleEdit = (EditText)findView(R.id.edittext_title);
        contentEdit = (EditText)findView(R.id.edittext_content);
        coverImage = (ImageView)findView(R.id.image_cover);
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Request 101 is the camera, 102 the gallery and 103 the crop. A photo
        // taken for the cover (cropAfterPick) is cropped to 16:9 into a new timestamped file, and
        // any other photo is inserted into the body.
        if (j == RESULT_OK)
        {
            switch (i)
            {
            case 101:
                if (cropAfterPick)
                {
                    coverPath = AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + "CUT.jpg";
                    cropUri = Uri.fromFile(new File(coverPath));
                    MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + cameraFileName)), cropUri, 16, 9, false);
                    break;
                }
                insertImageSpan(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                break;

            case 102:
                // The gallery was opened with max 1, so only the first selected path is used.
                String s = intent.getStringArrayListExtra("selectPhotos").get(0);
                if (cropAfterPick)
                {
                    coverPath = AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + "CUT.jpg";
                    cropUri = Uri.fromFile(new File(coverPath));
                    MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(s)), cropUri, 16, 9, false);
                    break;
                }
                insertImageSpan(s);
                break;

            case 103:
                showCroppedCover();
                break;

            default:
                break;
            }
        } else if (i == 103)
        {
            cropUri = null;
            coverPath = null;
        }
    }

    /**
     * The header's right button sends with type "1", and the save choice in the exit sheet drafts
     * with type "0". The cover area and the picture button differ only in whether the picked image
     * is cropped into a cover.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.tv_back: 
            showExitDialog();
            return;

        case R.id.tv_right: 
            sendType = "1";
            submitContribution();
            return;

        case R.id.cover_rl: 
            cropAfterPick = true;
            showPickImageDialog();
            return;

        case R.id.select_picture: 
            cropAfterPick = false;
            showPickImageDialog();
            return;

        case R.id.item_save: 
            draftDialog.dismiss();
            sendType = "0";
            submitContribution();
            return;

        case R.id.item_not_saved: 
            draftDialog.dismiss();
            finishActi(this, 1);
            return;

        case R.id.item_cancel: 
            draftDialog.dismiss();
            break;
        }
    }

    /**
     * Fills rect with the visible window area; a gap of more than 200 px between the root height
     * and its bottom is taken to mean the keyboard is showing.
     */
    @Override
    public void onGlobalLayout()
    {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        editLayout.getWindowVisibleDisplayFrame(rect);
        // show the picture bar only while the soft keyboard is open
        if (editLayout.getRootView().getHeight() - rect.bottom > 200)
        {
            selectPictureLayout.setVisibility(View.VISIBLE);
            return;
        } else
        {
            selectPictureLayout.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back goes through the exit dialog and is consumed; other keys go on to the default
        // handling.
        if (i == KeyEvent.KEYCODE_BACK)
        {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * Root of the editor, whose layout changes drive onGlobalLayout.
     */
    private LinearLayout editLayout;
    private RelativeLayout headerLayout;
    /**
     * Created in showUploadProgressDialog and updated by startUploadImages and onLoading; null
     * until the first upload starts.
     */
    private ProgressBar horizontalProgressbar;
    private TextView horizontalProgressMessage;
    /**
     * Header title, which reads differently for editing an existing contribution and for writing a
     * new one.
     */
    private TextView titleView;
}
