/*
 * Collects a question's title and content, up to five images, one video and a public or hidden
 * choice, and persists them through XmlUtils keys ("fill_tittle", "fill_content", "fill_secede",
 * "fill_src") as the user edits. Text watchers re-validate the form on each edit, restyle the
 * next-step button and report validity through AskSubmitCallback. On submit, files not yet
 * uploaded are queued in pendingUploads and sent one at a time in 10 MB chunks, with uploadOffset
 * and chunkIndex carrying progress between callbacks. Each finished file joins uploadedFiles,
 * whose comma-joined network paths are saved as "fill_src". Camera, gallery and video pickers go
 * through a permission check and report back in onActivityResult under request codes 103, 104 and
 * 101.
 */
package app.ask.department;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FeedbackImageAdapter;
import app.adapter.UploadImageGridAdapter;
import app.core.modules.consult.listener.AskSubmitCallback;
import app.news.share.ConsultMediaHelper;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.AskUploadResultEntity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MD5;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the add and delete listener for both media grids and as the click listener for the
 * visibility row and the next-step button.
 */
public class AskFillQuestionFragment extends BaseFragment implements RefreshItemListener.OnItemClickListener, UploadImageGridAdapter.OnAddClickListener,
        UploadImageGridAdapter.OnItemDeleteListener {

    protected EditText titleInput;
    protected EditText contentInput;
    protected TextView typeLabel;
    protected TextView typeIconView;
    protected RecyclerView imageRecycler;
    protected UploadImageGridAdapter imageAdapter;
    protected RecyclerView videoRecycler;
    protected FeedbackImageAdapter videoAdapter;
    /**
     * Holds whether both title and content are non-empty, as computed by checkInputValid; it is
     * the value passed to onFillStatusChanged.
     */
    public boolean isPublic;
    /**
     * Toggles between 0 and 1 in toggleVisibility, moving in step with secedeFlag.
     */
    protected int visibilityState;
    /**
     * Remembers the camera-or-gallery choice across a permission request so permissionCallback can
     * resume the same action.
     */
    private boolean useCamera;
    /**
     * True when the action awaiting permission is a video pick, false for an image pick.
     */
    private boolean pendingVideo;
    private ProgressBar progressBar;
    /**
     * Byte offset of the next chunk within the file at the head of pendingUploads; reset to 0 when
     * that file finishes.
     */
    private long uploadOffset;
    private TextView progressText;
    /**
     * One-based number of the chunk being sent for the current file; reset to 1 with uploadOffset.
     */
    private int chunkIndex = 1;
    //upload file
    protected ArrayList<UploadFileEntity> imageFiles;
    /**
     * Only the first entry is queued in submit, and the video adapter caps the grid at one item.
     */
    protected ArrayList<VideoEntity> videoFiles;
    private OpenCmsClient uploadClient;
    /**
     * Entities whose upload has finished; submit skips files already here, and its network paths
     * form "fill_src".
     */
    private ArrayList<UploadFileEntity> uploadedFiles;
    /**
     * FIFO queue of files to upload; index 0 is always the file currently being sent.
     */
    private ArrayList<UploadFileEntity> pendingUploads;
    private Dialog progressDialog;
    /**
     * Queue size when a batch starts, used as the denominator for overall progress across files.
     */
    private int totalUploadCount;
    private UploadDoneListener uploadDoneListener;
    /**
     * Set to this fragment in initData and passed to the camera and gallery launchers, so their
     * results come back to this onActivityResult.
     */
    protected Fragment hostFragment;
    /**
     * Timestamp-based name of the photo being taken, needed again when the camera result arrives
     * under code 103.
     */
    private String cameraFileName;
    private AskSubmitCallback fillStatusListener;
    private NextStepListener nextStepListener;
    private TextView nextStepButton;
    private String cityId;
    private String areaInfo;
    private String areaId;
    private String deptName;
    private String proId;
    private int deptId;
    private String followUpFlag;
    private String askKey;
    /**
     * 1 pairs with the public label and 2 with the hidden label; saved under "fill_secede".
     */
    private int secedeFlag =1;

    /**
     * Below API 23 permissions are granted at install, so this returns true at once. Otherwise, if
     * any permission is missing, it requests the whole array with request code 100 and returns
     * false. The caller then does nothing, and permissionCallback resumes the pending action using
     * useCamera and pendingVideo.
     */
    @Override
    protected boolean checkPerms(String[] perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> has = new ArrayList<>();
        for (String perm : perms) {
            int state = ContextCompat.checkSelfPermission(currentActivity, perm);
            if (state != PackageManager.PERMISSION_GRANTED) {
                has.add(perm);
            }
        }
        if (has.size() > 0) {
            ActivityCompat.requestPermissions(currentActivity, perms, 100);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_fill_question_fragment;
    }

    @Override
    protected void initView(View view) {
        titleInput = (EditText) findView(R.id.et_title);
        contentInput = (EditText) findView(R.id.et_content);
        typeLabel = (TextView) findView(R.id.edit_type);
        typeIconView = (TextView) findView(R.id.edit_type_icon);
        BgTool.setTextColorAndIcon(currentActivity, typeIconView, R.string.text_icon_poa_public);
        imageRecycler = (RecyclerView) findView(R.id.recycler_view);
        GridLayoutManager imageGridLayoutManager = new GridLayoutManager(currentActivity, 3);
        imageRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setLayoutManager(imageGridLayoutManager);
        videoRecycler = (RecyclerView) findView(R.id.video_recycler_view);
        GridLayoutManager videoGridLayoutManager = new GridLayoutManager(currentActivity, 3);
        videoRecycler.setNestedScrollingEnabled(false);
        videoRecycler.setLayoutManager(videoGridLayoutManager);

        // The adapter shares the videoFiles list, so onActivityResult adds to it directly and only
        // calls notifyDataSetChanged.
        videoAdapter = new FeedbackImageAdapter(currentActivity, videoFiles, true);
        videoAdapter.setAddListener(this);
        videoAdapter.setDeleteListener(this);
        videoAdapter.setEditable(false);
        videoAdapter.setMaxCount(1);
        videoRecycler.setAdapter(videoAdapter);

        // The five-item cap matches the limit of 5 passed to the gallery picker in
        // openCameraOrGallery.
        imageAdapter = new UploadImageGridAdapter(currentActivity, imageFiles, true);
        imageAdapter.setOnAddClickListener(this);
        imageAdapter.setOnItemDeleteListener(this);
        imageAdapter.setPicMode(true);
        imageAdapter.setMaxCount(5);
        imageRecycler.setAdapter(imageAdapter);
        nextStepButton = (TextView) findView(R.id.question_nextstep);
        nextStepButton.setOnClickListener(this);
        findView(R.id.ll_edit_type).setOnClickListener(this);
        // Starts in the same grey style that TitleContentWatcher applies while the form is
        // invalid.
        nextStepButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), ContextCompat.getColor(currentActivity, R.color.color_e6e6e6)));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        hostFragment = this;
        DialogUtils.getInstance(currentActivity).createProgressDialog("");
        uploadedFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        pendingUploads = new ArrayList<>();
        askKey=XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey","");
        if (getArguments() != null) {
            followUpFlag=getArguments().getString("zhuiwen","");
            deptName=getArguments().getString("dept_name","");
            deptId=getArguments().getInt("dept_id",0);
            proId=getArguments().getString("proid","");
            cityId=getArguments().getString("cityid","0");
            areaId=getArguments().getString("areaid","0");
            areaInfo=getArguments().getString("area","0");
            getArguments().getString("city");
            getArguments().getString("deptype");

        }
        // In the "zhuiwen" flow, the area is rebuilt as proId|cityId|areaId (e.g. "12|34|56"),
        // replacing the "area" argument. The department and area are then stored so later steps
        // read the preselected choice.
        if ("zhuiwen".equals(followUpFlag)) {
            areaInfo=proId+"|"+cityId+"|"+areaId;
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_id",deptId);
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_name",deptName);
            XmlUtils.getInstance(currentActivity).saveKey("selectdep_area",areaInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103:
                MediaUtils.afterCamera(currentActivity, AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.CAMERA_SUBDIR);
                // The uuid mixes the file name with the current time, so retaking a photo with the
                // same name still gets a different id.
                String md5 = MD5.md5(cameraFileName + "image" + System.currentTimeMillis());
                imageFiles.add(new UploadFileEntity(AppConfig.IMAGE_FLODER_PATH + cameraFileName, "image", 0, md5));
                imageAdapter.notifyDataSetChanged();
                break;
            case 104:
                // buildImageEntities removes files over 2 MB from this list and drops entries
                // already in imageFiles.
                ArrayList<String> images = data.getStringArrayListExtra("selectPhotos");
                ArrayList<UploadFileEntity> imageSources = buildImageEntities(images);
                if (imageSources != null && imageSources.size() > 0) {
                    imageFiles.addAll(imageSources);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            case 101:
                if (data == null) {
                    return;
                }
                List<VideoEntity> videoList = data.getParcelableArrayListExtra("list");
                // A false result, such as a non-mp4 file, discards the whole selection.
                if (!validateVideos(videoList)) {
                    return;
                }
                videoFiles.addAll(videoList);
                videoAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit_type:
                toggleVisibility();
                break;
            case R.id.question_nextstep:
                submit();
                break;
        }
    }

    @Override
    public void onDelete(boolean isPicMode, int index, String path) {
        if (uploadedFiles != null) {
            for (int i = 0; i < uploadedFiles.size(); i++) {
                if (uploadedFiles.get(i).getPath().equals(path)) {
                    uploadedFiles.remove(i);
                    break;
                }
            }
        }
        String join = joinNetworkPaths(uploadedFiles);
        XmlUtils.getInstance(currentActivity).saveKey("fill_src", join);
    }

    @Override
    public void onItemClick(int position, View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(uploadClient!=null){
            uploadClient.cancelRequests();
        }
    }


    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (fillStatusListener != null) {
            isPublic = checkInputValid();
            fillStatusListener.onFillStatusChanged(isPublic);
        }
    }

    @Override
    public void onAddClick(boolean isPicMode) {
        if (isPicMode) {
            showCameraPickDialog();
        } else {
            showVideoPickDialog();
        }
    }

    /**
     * pendingVideo is set before the permission check so that, if a request is needed,
     * permissionCallback launches the video screen rather than the camera.
     */
    private void openVideoRecorder(boolean showCamera) {
        useCamera = showCamera;
        pendingVideo = true;
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            launchVideoUpload(showCamera);
        }
    }

    /**
     * Requests a single video, which comes back under code 101 as a parcelable "list" extra.
     */
    private void launchVideoUpload(boolean isRecord) {
        Intent intent = new Intent(currentActivity, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", null);
        intent.putExtra("videoCount", 1);
        startActivityForResult(intent, 101);
    }

    /**
     * Retrying re-sends the head of pendingUploads with uploadOffset and chunkIndex unchanged, so
     * the upload resumes at the failed chunk. Cancelling leaves the queue intact for a later
     * submit, and submit's contains checks keep entries from being queued twice.
     */
    private void showUploadFailDialog() {
        String content = getString(R.string.upload_fail);
        Dialog dialog = DialogUtils.getInstance(currentActivity).createAlertDialog(null, content, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                showProgressDialog();
                uploadCurrentFile();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends one chunk of the head of pendingUploads, then re-enters itself from onSuccess for the
     * next chunk or file. Chunks are 10 MB. A 25 MB file gives totalPiece = ceil(2.5) = 3 at
     * offsets 0, 10 and 20 MB. At 20 MB, 20 >= 25 - 10, so the last piece shrinks to 5 MB. A 4 MB
     * file gives totalPiece 1 and one 4 MB piece, because 0 >= 4 - 10.
     */
    private void uploadCurrentFile() {
        final UploadFileEntity entity = pendingUploads.get(0);
        String picturePath = entity.getPath();
        File file = new File(picturePath);
        String FileName = file.getName();
        String postfix = "";
        // The extension is the text after the last dot, or empty when the name has none.
        int index = FileName.lastIndexOf(".");
        if (index != -1) {
            postfix = FileName.substring(index + 1);
        }
        long contentLength = file.length();
        int totalPiece = (int) Math.ceil(contentLength / (10 * 1024.0f * 1024f));
        int pieceNumber = 10 * 1024 * 1024;
        if (uploadOffset >= contentLength - pieceNumber) {
            pieceNumber = (int) (contentLength - uploadOffset);
        }
        uploadClient = CTMediaCloudRequest.getInstance().uploadAskFile(askKey, "android", postfix, picturePath, uploadOffset, pieceNumber,
                chunkIndex, totalPiece, pendingUploads.get(0).getUuid(), AskUploadResultEntity.class, new UploadSubscriber<AskUploadResultEntity>() {
                    @Override
                    public void onLoading(long itemUploadedBytes, long totalBytes) {
                        // Combines progress within the current file and across finished files.
                        // With two files, one done, and 5 MB of a 10 MB second file sent: 5
                        // MB*100/(10 MB*2) = 25, plus (2-1)*100/2 = 50, giving 75%.
                        float progress = (uploadOffset + itemUploadedBytes) * 100 / (contentLength * totalUploadCount) +
                                (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount;

                        progressBar.setProgress((int) progress);
                        progressText.setText(getString(R.string.aleady_upload) + (int) progress + "%");
                    }

                    @Override
                    public void onSuccess(AskUploadResultEntity result) {
                        uploadOffset += 10 * 1024 * 1024;
                        if (uploadOffset > contentLength) {
                            uploadOffset = 0;
                            chunkIndex = 1;
                            List<AskUploadResultEntity.AppBean> ask = result.getApp();
                            for (int i = 0; i < ask.size(); i++) {
                                AskUploadResultEntity.AppBean appBean = ask.get(i);
                                entity.setNetworkPath(appBean.getSrc());
                                uploadedFiles.add(entity);
                            }
                            String join = joinNetworkPaths(uploadedFiles);
                            XmlUtils.getInstance(currentActivity).saveKey("fill_src", join);
                            pendingUploads.remove(0);
                            if (pendingUploads.size() == 0) {
                                if (uploadDoneListener != null) {
                                    uploadDoneListener.onUploadDone();
                                }
                                progressDialog.dismiss();
                            } else {
                                uploadCurrentFile();
                            }
                        } else {
                            // The file still has bytes left, so the next slice of the same file is
                            // sent with the following chunk number.
                            chunkIndex++;
                            uploadCurrentFile();
                        }
                    }


                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showUploadFailDialog();
                    }
                });
    }

    /**
     * Passed to the gallery screen as the already-selected paths; returns null only if imageFiles
     * was never created.
     */
    private ArrayList<String> collectImagePaths() {
        if (imageFiles == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < imageFiles.size(); i++) {
            paths.add(imageFiles.get(i).getPath());
        }
        return paths;
    }

    /**
     * Builds the dialog once and reuses it. It is not cancelable, so an upload cannot be dismissed
     * midway. progressBar and progressText exist only after the first call, which is why
     * startUpload calls this before setting progress. The bar is the screen width minus 100dp.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            View view = LayoutInflater.from(currentActivity).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            params.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100DP));
            progressBar.setLayoutParams(params);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressText = (TextView) view.findViewById(R.id.horizontal_progress_message);
            progressDialog = new Dialog(currentActivity, R.style.custom_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(view);
        }
        progressDialog.show();
    }

    private void showVideoPickDialog() {
        // Option 0 records a new video and option 1 picks one from the gallery.
        DialogUtils.getInstance(currentActivity).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int index) {
                        switch (index) {
                            case 0:
                                openVideoRecorder(true);
                                break;
                            case 1:
                                openVideoRecorder(false);
                                break;
                        }
                    }
                });

    }

    protected void showCameraPickDialog() {
        // Option 0 opens the camera and option 1 opens the gallery, both behind the camera
        // permission check.
        DialogUtils.getInstance(currentActivity).showAlertDialogOption(currentActivity.getString(R.string.open_camera),
                currentActivity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int index) {
                        switch (index) {
                            case 0:
                                launchCamera(true);
                                break;
                            case 1:
                                launchCamera(false);
                        }
                    }
                });

    }

    /**
     * Joins network paths with commas and no trailing separator, e.g. entries a, b, c give
     * "a,b,c"; a null or empty list gives "".
     */
    public static String joinNetworkPaths(List<UploadFileEntity> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    builder.append(list.get(i).getNetworkPath() + ",");
                } else {
                    builder.append(list.get(i).getNetworkPath());
                }
            }
        }
        return builder.toString();
    }

    BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> perms) {
            // An empty list means everything was granted, so the pending image or video action
            // runs with the saved useCamera choice.
            if (perms.size() == 0) {
                if (pendingVideo) {
                    launchVideoUpload(useCamera);
                } else {
                    openCameraOrGallery(useCamera);
                }
                return;
            }
            // Rationale is false when the user has blocked further prompts, so a dialog explains
            // the camera permission instead of asking again.
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, perms.get(0));
            if (!rationale) {
                ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                    }
                });
            }
        };
    };

    /**
     * The camera stores its photo under a timestamp .jpg name and returns under 103; the gallery
     * returns under 104 with at most five selections.
     */
    private void openCameraOrGallery(boolean useCamera) {
        if (useCamera) {
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(hostFragment, 103, cameraFileName);
        } else {
            ActivityUtils.startAskSelectImageActivity(hostFragment, collectImagePaths(), 104, 5);
        }
    }

    /**
     * Clears pendingVideo so a granted permission resumes the image action, not the video one.
     */
    private void launchCamera(boolean showCamera) {
        useCamera = showCamera;
        pendingVideo = false;
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openCameraOrGallery(showCamera);
        }
    }

    public void setFillStatusListener(AskSubmitCallback fillStatusListener) {
        this.fillStatusListener = fillStatusListener;
    }

    @Override
    protected void afterViewInit() {
        titleInput.addTextChangedListener(new TitleContentWatcher(titleInput));
        contentInput.addTextChangedListener(new TitleContentWatcher(contentInput));
        setPermissionCallback(permissionCallback);
    }

    /**
     * Walks backwards so removing oversized entries does not shift indices still to be visited.
     * Files over 2L*1024*1024 = 2,097,152 bytes are removed from the caller's list and named in
     * one toast. The rest become entities indexed by position, skipping any that imageFiles
     * already contains by UploadFileEntity.equals.
     */
    private ArrayList<UploadFileEntity> buildImageEntities(ArrayList<String> images) {
        StringBuffer beyond2M = new StringBuffer();
        for (int im = images.size() - 1; im >= 0; im--) {
            String imagePath = images.get(im);
            File file = new File(imagePath);
            if (file.length() > 2L * 1024 * 1024) {
                beyond2M.append("\n");
                beyond2M.append(images.remove(im));
            }
        }
        if (!TextUtils.isEmpty(beyond2M.toString())) {
            beyond2M.insert(0, currentActivity.getString(R.string.image_size_over_2M));
            ToastUtils.show(currentActivity, beyond2M.toString());
        }
        ArrayList<UploadFileEntity> imageSources = new ArrayList<>();
        for (int imagePosition = 0; imagePosition < images.size(); imagePosition++) {
            String uuidFromOneString = MD5.md5(images.get(imagePosition) + "image" + imagePosition + System.currentTimeMillis());
            UploadFileEntity feedbackSource = new UploadFileEntity(images.get(imagePosition), "image", imagePosition, uuidFromOneString);
            if (!imageFiles.contains(feedbackSource)) {
                imageSources.add(feedbackSource);
            }
        }
        return imageSources;
    }


    /**
     * Returns true for a null or empty list. Any path whose text after the last dot is not exactly
     * "mp4" (so "MP4" fails) shows a toast and returns false at once. Files over 1 GiB are removed
     * from the list and listed in a toast, while the remaining ones are kept and true is returned.
     */
    private boolean validateVideos(List<VideoEntity> videoList) {
        if (videoList == null || videoList.size() == 0) {
            return true;
        }
        StringBuffer beyond1G = new StringBuffer();
        for (int vl = videoList.size() - 1; vl >= 0; vl--) {
            String videoPath = videoList.get(vl).getPath();
            if (!"mp4".equals(videoPath.substring(videoPath.lastIndexOf(".") + 1))) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.file_extension_error));
                return false;
            }
            File file = new File(videoPath);
            if (file.length() > 1L * 1024 * 1024 * 1024) {
                videoList.remove(vl);
                beyond1G.append("\n");
                beyond1G.append(videoPath);
            }
        }
        if (!TextUtils.isEmpty(beyond1G.toString())) {
            beyond1G.insert(0, currentActivity.getString(R.string.video_size_over_1G));
            ToastUtils.show(currentActivity, beyond1G.toString());
        }
        return true;
    }

    /**
     * Returns false until the view is loaded. Every call also saves the trimmed title, content and
     * secede flag, so each keystroke persists the form. Both trimmed fields must be non-empty, so
     * a title of only spaces fails.
     */
    public boolean checkInputValid() {
        if (!mViewLoaded) {
            return false;
        }
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();

        XmlUtils.getInstance(currentActivity).saveKey("fill_tittle", titleInput.getText().toString().trim());
        XmlUtils.getInstance(currentActivity).saveKey("fill_content", contentInput.getText().toString().trim());
        XmlUtils.getInstance(currentActivity).saveKey("fill_secede", secedeFlag);

        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);

    }

    /**
     * Does nothing when nothing is queued. On Wi-Fi the upload starts at once; otherwise a dialog
     * suggests Wi-Fi, and only its positive button starts the upload.
     */
    public void startUpload() {
        if (!pendingUploads.isEmpty()) {
            totalUploadCount = pendingUploads.size();
            if (AppUtil.isWifi(currentActivity)) {
                showProgressDialog();
                progressBar.setProgress(0);
                progressText.setText(getString(R.string.aleady_upload) + 0 + "%");
                uploadCurrentFile();
            } else {
                Dialog dialog = DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(final Dialog dialog, View v) {
                        dialog.dismiss();
                        showProgressDialog();
                        progressBar.setProgress(0);
                        progressText.setText(getString(R.string.aleady_upload) + 0 + "%");
                        uploadCurrentFile();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Queues images that are neither uploaded nor already queued. The first video is queued unless
     * an uploaded entry has the same path. When anything is queued, this only starts the upload,
     * and completion is reported through uploadDoneListener. When nothing is queued, the form is
     * validated and the listeners are notified.
     */
    public void submit() {
        for (int i = 0; i < imageFiles.size(); i++) {
            if (!uploadedFiles.contains(imageFiles.get(i)) && !pendingUploads.contains(imageFiles.get(i))) {
                UploadFileEntity imageEntity = imageFiles.get(i);
                pendingUploads.add(imageEntity);
            }
        }
        if (videoFiles != null && videoFiles.size() != 0) {
            VideoEntity videoEntity = videoFiles.get(0);
            boolean isContain = false;
            for (int x = 0; x < uploadedFiles.size(); x++) {
                String url = uploadedFiles.get(x).getPath();
                String url1 = videoEntity.getPath();
                if (url.equals(url1)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                // A fresh uuid is made here because the video entity has none, and the time makes
                // it unique per submit.
                String videoUuid = MD5.md5(videoEntity.getPath() + "video" + System.currentTimeMillis());
                pendingUploads.add(new UploadFileEntity(videoEntity.getPath(), "video", 0, videoUuid));
            }
        }
        if (pendingUploads.size() != 0) {
            startUpload();
        } else {
            if (checkInputValid()) {
                if (fillStatusListener != null) {
                    //表单校验成功，告知调用者已填写
                    fillStatusListener.onFillStatusChanged(isPublic);
                }
                if (pendingUploads.size() == 0) {
                    if (nextStepListener != null) {
                        nextStepListener.next();
                    }
                }
            }
        }
    }

    /**
     * Re-validates on every edit of either field, restyles the button red or grey, and reports
     * validity to fillStatusListener.
     */
    private class TitleContentWatcher implements TextWatcher {

        private EditText editText;

        private TitleContentWatcher(EditText edt) {
            editText = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = charSequence.toString();
            // The toast fires only when the title length is exactly 25, the moment that count is
            // reached.
            if (editText.getId() == R.id.et_title && content.length() == 25) {
                ToastUtils.show(currentActivity, R.string.text_size_notice);
            }

            if (!checkInputValid()) {
                isPublic = false;
                nextStepButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                nextStepButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), ContextCompat.getColor(currentActivity, R.color.color_e6e6e6)));
            } else {
                nextStepButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                nextStepButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), ContextCompat.getColor(currentActivity, R.color.color_eb5a5a)));
                isPublic = true;
            }
            if (fillStatusListener != null) {
                fillStatusListener.onFillStatusChanged(isPublic);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String befor = editable.toString();
        }
    }

    /**
     * Flips between the public and hidden states and saves secedeFlag right away, so the choice
     * persists even without another text edit.
     */
    protected void toggleVisibility() {
        if (visibilityState == 0) {
            visibilityState = 1;
            secedeFlag = 2;
            XmlUtils.getInstance(currentActivity).saveKey("fill_secede", secedeFlag);
            typeLabel.setText(R.string.hide_problem);
            BgTool.setTextColorAndIcon(currentActivity, typeIconView, R.string.text_icon_poa_no_public);
        } else {
            visibilityState = 0;
            secedeFlag = 1;
            XmlUtils.getInstance(currentActivity).saveKey("fill_secede", secedeFlag);
            typeLabel.setText(R.string.public_problem);
            BgTool.setTextColorAndIcon(currentActivity, typeIconView, R.string.text_icon_poa_public);
        }
    }

    /**
     * Called once, after the last queued file finishes uploading.
     */
    public interface UploadDoneListener {
        void onUploadDone();
    }

    public void setUploadDoneListener(UploadDoneListener uploadDoneListener) {
        this.uploadDoneListener = uploadDoneListener;
    }

    /**
     * Called from submit only when nothing needed uploading and the form is valid.
     */
    public interface NextStepListener {
        void next();
    }

    public void setNextStepListener(NextStepListener listener) {
        this.nextStepListener = listener;
    }
}
