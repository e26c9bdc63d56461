/*
 * Collects a feedback report made of free text, an optional email and phone, a problem type and
 * images from the camera or gallery, then uploads the images one by one and posts the report. A
 * submit tap builds pendingUploads from the selected paths that are not yet in uploadedPaths.
 * checkWifiAndUpload asks for confirmation when off Wi-Fi, then passes the queue, the code 300 and
 * uploadHandler to UploadHelper.prepareImages; a message with what 300 starts uploadNextImage.
 * Each success pops the queue head and continues, and an empty queue leads to submitFeedback,
 * which sends the text with the JSON of uploadedFiles. uploadedPaths and uploadedFiles outlive a
 * failed attempt, so a retry skips images already uploaded, and a new gallery pick prunes both.
 */
package com.drabetro.cloud.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.share.UploadHelper;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeListEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackHomeActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, ImageGridAdapter.ImageAddListener {
    private ScrollView inputScrollView;
    private LinearLayout manuscriptLayout;
    private TextView myFeedbackView;
    private LoadingView loadingView;
    private TextView phoneModelView;
    private TextView phoneSystemView;
    private TextView appVersionView;
    private EditText suggestionEditText;
    private TextView remainingCountView;
    /**
     * Limit for the remaining-characters hint: contentWatcher shows the counter only once the
     * trimmed text is within 10 characters of it, so 995 characters shows 5.
     */
    private int maxContentLength = 1000;
    private ScrollViewGridView suggestionTypeGridView;
    private RecyclerView imagesRecyclerView;
    private EditText emailEditText;
    private EditText phoneEditText;
    private Button commitButton;
    private SuggestionTypeAdapter suggestionTypeAdapter;
    /**
     * Taken from the "id" extra; when non-empty, the manuscript banner is shown and the value is
     * sent as the first argument of requestFeedback. The close button clears it.
     */
    private String manuscriptId;
    private String manuscriptTitle;
    private Dialog progressDialog;
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Exactly 11 digits starting with 13, 14, 15, 17 or 18; "13812345678" passes and "16812345678"
     * fails.
     */
    private static final String PHONE_REGEX = "^(13|14|15|17|18)\\d{9}$";
    private TextView emailErrorView;
    private TextView phoneErrorView;
    private LinearLayout submitSuccessLayout;
    //上传进度弹窗
    private Dialog uploadDialog;
    private TextView uploadProgressText;
    private ProgressBar uploadProgressBar;
    /**
     * Becomes true only after a non-null submit response; from then on, both back paths finish at
     * once without the discard prompt.
     */
    private boolean submitted = false;

    /**
     * Queue size at the start of a batch, used as the denominator for overall progress; a retry
     * from the failure dialog does not reset it, so progress stays on the scale of the first
     * batch.
     */
    private int totalUploadCount;

    /**
     * Remembers the chosen source so permissionCallback can open the matching picker once the
     * permissions are granted.
     */
    private boolean cameraRequested;
    /**
     * Millisecond-timestamp file name set just before the camera starts; the camera result (code
     * 103) joins it to AppConfig.IMAGE_FLODER_PATH to get the image path.
     */
    private String cameraImageName;
    /**
     * Upload queue: index 0 is always the image in flight. Each submit tap rebuilds it, and it
     * shrinks only on a successful upload.
     */
    private ArrayList<UploadFileEntity> pendingUploads;
    /**
     * Local paths that are uploaded or currently uploading; uploadNextImage adds a path before the
     * request and removes it again on failure.
     */
    private ArrayList<String> uploadedPaths;
    /**
     * Server results for uploaded images, each tagged with its local path so removeUploadedImage
     * can find it; submitFeedback serializes this list.
     */
    private ArrayList<FileEntity> uploadedFiles;
    /**
     * The same list instance is handed to imageAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the grid.
     */
    private ArrayList<String> selectedImagePaths;
    private ImageGridAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        manuscriptId = intent.getStringExtra("id");
        manuscriptTitle = intent.getStringExtra("title");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        selectedImagePaths = new ArrayList<>();
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) this.findView(R.id.title_view);
        title.setTitle(R.string.feedback);
        this.findView(R.id.title_left).setOnClickListener(this);
        myFeedbackView = (TextView) this.findView(R.id.title_right);
        myFeedbackView.setVisibility(View.VISIBLE);
        loadingView = (LoadingView) this.findView(R.id.loading_view);
        phoneModelView = (TextView) this.findView(R.id.phone_model_tv_feedback);
        phoneSystemView = (TextView) this.findView(R.id.phone_system_tv_feedback);
        appVersionView = (TextView) this.findView(R.id.app_version_tv_feedback);
        suggestionEditText = (EditText) this.findView(R.id.suggestion_text_et_feedback_home);
        remainingCountView = (TextView) this.findView(R.id.remaining_word_count_tv_feedback_home);
        imagesRecyclerView = (RecyclerView) this.findView(R.id.images_rv_feedback_home);
        suggestionTypeGridView = (ScrollViewGridView) this.findView(R.id.suggestion_type_gv_feedback_one);
        emailEditText = (EditText) this.findView(R.id.email_et_feedback_home);
        emailErrorView = (TextView) this.findView(R.id.email_error_notice);
        phoneEditText = (EditText) this.findView(R.id.telephone_et_feedback_home);
        phoneErrorView = (TextView) this.findView(R.id.phone_error_notice);
        commitButton = (Button) this.findView(R.id.commit_bt_feedback_home);
        inputScrollView = (ScrollView) this.findView(R.id.feedback_input_layout);
        submitSuccessLayout = (LinearLayout) this.findView(R.id.feedback_submit_success_layout);
        submitSuccessLayout.setVisibility(View.GONE);
        manuscriptLayout = (LinearLayout) this.findView(R.id.manuscript_layout);
        TextView manuscript = (TextView) this.findView(R.id.manuscript_title);
        this.findView(R.id.close).setOnClickListener(this);
        // The banner appears only for a manuscript id. A missing title falls back to the id, which
        // also makes manuscriptTitle non-empty, so with any id the type buttons end up disabled.
        if (TextUtils.isEmpty(manuscriptId)) {
            manuscriptLayout.setVisibility(View.GONE);
        } else {
            manuscriptLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(manuscriptTitle)) {
                manuscriptTitle = manuscriptId;
            }
            manuscript.setText(manuscriptTitle);
        }
    }

    @Override
    protected void afterViewInit() {
        myFeedbackView.setText(R.string.my_feedback);
        myFeedbackView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        myFeedbackView.setOnClickListener(this);
        phoneModelView.setText(String.format(getString(R.string.phone_model_feedback), Build.MODEL));
        phoneSystemView.setText(String.format(getString(R.string.phone_system_feedback), Build.VERSION.RELEASE));
        appVersionView.setText(String.format(getString(R.string.app_version_feedback), "1.0.24"));
        // The body field gets its own watcher (remaining count plus commit button), while email
        // and phone share this activity's watcher below.
        suggestionEditText.addTextChangedListener(contentWatcher);
        suggestionEditText.setMaxEms(maxContentLength);
        // Lets onTouch stop the outer ScrollView from taking drags while the text itself can
        // scroll.
        suggestionEditText.setOnTouchListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        imagesRecyclerView.setLayoutManager(manager);
        imageAdapter = new ImageGridAdapter(this, selectedImagePaths, true);
        imageAdapter.setAddListener(this);
        imagesRecyclerView.setAdapter(imageAdapter);
        // Spacing for the 4-column grid; the decoration removes the left gap from the first
        // column.
        imagesRecyclerView.addItemDecoration(new ItemSpaceDecoration(this.getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP), this.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        suggestionTypeAdapter = new SuggestionTypeAdapter(this);
        suggestionTypeGridView.setAdapter(suggestionTypeAdapter);
        suggestionTypeGridView.setFocusable(false);
        suggestionTypeGridView.setOnItemClickListener(this);
        emailEditText.addTextChangedListener(this);
        phoneEditText.addTextChangedListener(this);
        commitButton.setOnClickListener(this);
        // Registered before any pickImage call, so a permission result can resume opening the
        // picker.
        this.setPermissionCallback(permissionCallback);
        loadProblemTypes();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                if (submitted) {
                    finishActi(this, 1);
                } else {
                    handleBack();
                }
                break;
            case R.id.title_right:
                startActi(MyFeedbackActivity.class);
                break;
            case R.id.commit_bt_feedback_home:
                String contentStr = suggestionEditText.getText().toString().trim();
                String emailStr = emailEditText.getText().toString();
                String phoneStr = phoneEditText.getText().toString();
                // Text is trimmed, so whitespace alone counts as empty; a report with images but
                // no text passes this check.
                if (TextUtils.isEmpty(contentStr) && selectedImagePaths.size() == 0) {
                    this.showToast(R.string.feedback_content_isnotnull);
                    return;
                } else if (!TextUtils.isEmpty(emailStr) && !isEmailValid(emailStr)) {
                    emailErrorView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(phoneStr) && !isPhoneValid(phoneStr)) {
                    phoneErrorView.setVisibility(View.VISIBLE);
                } else {
                    // Only images not uploaded yet are queued, and each keeps its index in the
                    // selection for the failure message. Selection [a,b,c] with a already uploaded
                    // queues b(1) and c(2).
                    pendingUploads = new ArrayList<>();
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        if (!uploadedPaths.contains(selectedImagePaths.get(i))) {
                            pendingUploads.add(new UploadFileEntity(selectedImagePaths.get(i), "image", i));
                        }
                    }
                    checkWifiAndUpload();
                }
                break;
            // Unlinks the manuscript: with the id and title cleared, the adapter refresh
            // re-enables the type buttons, and submitFeedback then sends a null id.
            case R.id.close:
                manuscriptLayout.setVisibility(View.GONE);
                manuscriptId = null;
                manuscriptTitle = null;
                suggestionTypeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Back is consumed here; other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same branching as the title back button: finish after a submit, otherwise go through the
        // discard check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (submitted) {
                finishActi(this, 1);
            } else {
                handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shared by the email and phone fields. Any change to either re-validates both trimmed
        // values and re-derives the commit button state from the body text.
        if (!StringUtils.isEmpty(emailEditText.getText().toString().trim()) && !isEmailValid(emailEditText.getText().toString().trim())) {
            emailErrorView.setVisibility(View.VISIBLE);
        } else {
            emailErrorView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(phoneEditText.getText().toString().trim()) && !isPhoneValid(phoneEditText.getText().toString().trim())) {
            phoneErrorView.setVisibility(View.VISIBLE);
        } else {
            phoneErrorView.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(suggestionEditText.getText().toString().trim())) {
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
        } else {
            commitButton.setEnabled(true);
            commitButton.setBackgroundColor(ActivityUtils.getThemeColor(this));
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.suggestion_text_et_feedback_home) {
            if (canScrollText(suggestionEditText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker leaves the selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 103 matches openImagePicker's camera launch; the photo is appended to the current
        // selection.
        if (requestCode == 103) {
            MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
            selectedImagePaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == 104) {
            List<String> uploadIgnores = new ArrayList<>(uploadedPaths);
            ArrayList<String> selectPaths = data.getStringArrayListExtra("selectPhotos");
            for (String path : selectPaths) {
                if (uploadedPaths.contains(path)) {
                    uploadIgnores.remove(path);
                }
            }
            for (String p : uploadIgnores) {
                removeUploadedImage(p);
            }
            selectedImagePaths.clear();
            selectedImagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
            imageAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAddImageClick() {
        showImageSourceDialog();
    }

    /**
     * Single-choice radio grid of problem types; selectedPosition indexes items. When a manuscript
     * with a title is linked, the buttons are disabled and clicks are ignored.
     */
    class SuggestionTypeAdapter extends BaseListAdapter<FeedbackProblemTypeEntity> {

        private int selectedPosition;

        public SuggestionTypeAdapter(Context context) {
            this.context = context;
            if (!TextUtils.isEmpty(manuscriptId)) {
                if (!TextUtils.isEmpty(manuscriptTitle)) {

                }
            }
        }

        @Override
        protected View createItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder itemHolder = null;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.aty_feedback_home_syggestion_item, null);
                itemHolder = new ViewHolder();
                itemHolder.radioButton = (RadioButton) convertView.findViewById(R.id.suggestion_type_bug_rb_feedback);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(manuscriptId)) {
                if (!TextUtils.isEmpty(manuscriptTitle)) {
                    itemHolder.radioButton.setEnabled(false);
                    itemHolder.radioButton.setButtonDrawable(R.drawable.feedback_checkbox_selector_not_available);
                    itemHolder.radioButton.setTextColor(ContextCompat.getColor(activity, R.color.color_c4c4c9));
                } else {
                    itemHolder.radioButton.setEnabled(true);
                    itemHolder.radioButton.setButtonDrawable(R.drawable.feedback_checkbox_selector);
                    itemHolder.radioButton.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                }
            } else {
                itemHolder.radioButton.setEnabled(true);
                itemHolder.radioButton.setButtonDrawable(R.drawable.feedback_checkbox_selector);
                itemHolder.radioButton.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            }
            itemHolder.radioButton.setText(items.get(position).getName());
            itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the manuscript check at click time, so a disabled-looking row can
                    // never change the selection.
                    if (!TextUtils.isEmpty(manuscriptId)) {
                        if (!TextUtils.isEmpty(manuscriptTitle)) {
                            return;
                        }
                    }
                    // The listener captures this bind's position, which is why it is replaced on
                    // each bind.
                    setSelectedPosition(position);
                }
            });
            if (selectedPosition == position) {
                itemHolder.radioButton.setChecked(true);
            } else {
                itemHolder.radioButton.setChecked(false);
            }
            return convertView;
        }

        /**
         * Redraws every row so only the new position shows as checked.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Indexes items directly, so it needs populateProblemTypes to have loaded a non-empty list
         * first; that method always selects position 0.
         */
        public FeedbackProblemTypeEntity getSelectedItem() {
            return items.get(selectedPosition);
        }

        class ViewHolder {
            RadioButton radioButton;
        }
    }


    /**
     * Gives each grid cell a left and a bottom gap, except that positions divisible by 4 (0, 4,
     * 8...) have no left gap because they start a row of the 4-span grid.
     */
    public static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int leftSpacing;

        private int bottomSpacing;

        public ItemSpaceDecoration(int leftSpacing, int bottomSpacing) {
            this.leftSpacing = leftSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftSpacing;
            outRect.bottom = bottomSpacing;
            int itemPosition = parent.getChildLayoutPosition(view);
            if (itemPosition % 4 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Stops at exactly nine selected images; otherwise the two-option dialog sends option 0 to the
     * camera and option 1 to the gallery.
     */
    private void showImageSourceDialog() {
        if (selectedImagePaths.size() == 9) {
            ToastUtils.show(this, activity.getString(R.string.audio_not_gt_nine));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int type) {
                switch (type) {
                    case 0:
                        pickImage(true);
                        break;
                    case 1:
                        pickImage(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Gets the permissions still missing. An empty list means all were granted, so the picker for
     * the remembered source opens. Otherwise, when the system says no rationale should be shown
     * for the first one, a camera request gets the permission dialog and any other request gets a
     * toast. When a rationale should be shown, nothing happens here.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                openImagePicker(cameraRequested);
            } else {
                boolean needCamera = false;
                for (int i = 0; i < permissions.size(); i++) {
                    if (permissions.get(i).equals(Manifest.permission.CAMERA)) {
                        needCamera = true;
                    }
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.get(0))) {
                    if (needCamera) {
                        ActivityUtils.showPermDialog(FeedBackHomeActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                            }
                        });
                    } else {
                        ToastUtils.show(activity, R.string.no_permission_msg);
                    }
                }
            }
        }
    };
    private static boolean isEmailValid(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.matches();
    }

    public static boolean isPhoneValid(String phone) {
        // The pattern is compiled again on each call, unlike EMAIL_PATTERN.
        Pattern pattern = Pattern.compile(PHONE_REGEX);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the activity. Only what
     * 300, the code startUpload passes to prepareImages, starts the upload loop.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 300) {
                uploadNextImage();
            }
        }
    };

    /**
     * Walks a copy but removes by index from the real list. Stopping after the first match keeps
     * that index valid, and later duplicates of the path stay.
     */
    private void removeUploadedImage(String path) {
        uploadedPaths.remove(path);
        List<FileEntity> uploadedFiles2 = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < uploadedFiles2.size(); i++) {
            if (uploadedFiles2.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Camera needs CAMERA and gallery needs READ_EXTERNAL_STORAGE. When checkPerms returns false,
     * the picker is not opened here; permissionCallback opens it once it is called with an empty
     * list.
     */
    private void pickImage(boolean camera) {
        cameraRequested = camera;
        String[] permissions;
        if (camera) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (checkPerms(permissions)) {
            openImagePicker(camera);
        }
    }

    /**
     * Request codes 103 and 104 match the branches in onActivityResult; the gallery gets the
     * current selection so it can show it.
     */
    private void openImagePicker(boolean camera) {
        if (camera) {
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraImageName);
        } else {
            ActivityUtils.startSelectImageActivity(this, selectedImagePaths, 104);
        }
    }

    private void uploadNextImage() {
        // The path is recorded before the request, so onFailure can undo it by dropping the last
        // entry.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        CTMediaCloudRequest.getInstance().uploadFile("image", pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {
            @Override
            public void onFailure(Throwable e) {
                // The queue is left unchanged, so a retry starts again with the same head image.
                uploadDialog.dismiss();
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // Progress is this file's share plus the files already done, in integer steps.
                // With 4 images, 3 still queued and 50 of 100 bytes sent: (50*100)/(100*4) = 12,
                // plus (4-3)*100/4 = 25, gives 37.
                float percent = (current * 100) / (total * totalUploadCount) + (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount;
                uploadProgressBar.setProgress((int) percent);
                uploadProgressText.setText(getString(R.string.aleady_upload) + (int) percent + "%");
            }

            @Override
            public void onSuccess(final FileEntity result) {
                // Tags the server result with its local path and type so gallery changes can later
                // match and remove it.
                result.setPath(pendingUploads.get(0).getPath());
                result.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(result);
                pendingUploads.remove(0);
                // Uploads run one after another, each starting from the previous success callback;
                // the last one goes straight to submitFeedback.
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    submitFeedback();
                } else {
                    uploadNextImage();
                }
            }
        });
    }

    private void showUploadFailDialog() {
        // Stored indexes start at 0, so adding 1 gives the message a count from 1; the failed
        // third selected image reads as 3.
        int index = pendingUploads.get(0).getIndex() + 1;
        String message = String.format(getString(R.string.image_attach_upload_fail), index);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            // Continue shows the progress dialog again and retries the head image without
            // resetting the bar. Cancel keeps the queue, and a later submit tap rebuilds it from
            // the selection anyway.
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                showUploadProgressDialog();
                uploadNextImage();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void handleBack() {
        // Only the three text fields are checked: selected images alone do not trigger the discard
        // prompt.
        if (TextUtils.isEmpty(suggestionEditText.getText()) && TextUtils.isEmpty(emailEditText.getText()) && TextUtils.isEmpty(phoneEditText.getText())) {
            finishActi(this, 1);
            return;
        }
        DialogUtils.getInstance(this).createFilletAlertDialog(getString(R.string.cancel_dialog_notice), getString(R.string.yes), getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog mDialog, View v) {
                finishActi(FeedBackHomeActivity.this, 1);
            }

            @Override
            public void onNegativeClick(Dialog mDialog, View v) {
            }
        }).show();
    }

    private void checkWifiAndUpload() {
        // With nothing left to upload, which includes a retry after a failed submit where every
        // image is already uploaded, the report is sent directly.
        if (pendingUploads.isEmpty()) {
            submitFeedback();
        } else {
            totalUploadCount = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                // showUploadProgressDialog must run first because it creates uploadProgressBar and
                // uploadProgressText the first time; before that, both are null.
                showUploadProgressDialog();
                uploadProgressBar.setProgress(0);
                uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                startUpload();
            } else {
                // Off Wi-Fi, uploading starts only after confirmation; dismissing the dialog
                // leaves the queue ready for the next submit tap.
                Dialog dialog = DialogUtils.getInstance(FeedBackHomeActivity.this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        showUploadProgressDialog();
                        uploadProgressBar.setProgress(0);
                        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                        startUpload();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void startUpload() {
        UploadHelper.prepareImages(activity, pendingUploads, 300, uploadHandler);
    }

    private void loadProblemTypes() {
        // A second call while loading is ignored. Success and failure both go through
        // populateProblemTypes, so a null result or an error gives the built-in list.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestFeedbackProblemType(FeedbackProblemTypeListEntity.class, new CmsSubscriber<FeedbackProblemTypeListEntity>(this) {
            @Override
            public void onSuccess(FeedbackProblemTypeListEntity result) {
                populateProblemTypes(result == null ? null : result.getInfos());
            }

            @Override
            public void onFailure(String error) {
                populateProblemTypes((List<FeedbackProblemTypeEntity>) null);
            }
        });
    }

    private void submitFeedback() {
        // The check avoids showing the dialog twice when the report is sent right after uploads.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String photo = "";
        // Sent as a JSON array of id and url pairs built from every uploaded file; if
        // serialization throws, photo stays an empty string.
        List<BrokeImageDataEntity> brokeImages = new ArrayList<>();
        for (FileEntity file : uploadedFiles) {
            brokeImages.add(new BrokeImageDataEntity(file.getId(), file.getUrl()));
        }
        try {
            photo = FastJsonTools.createJsonString(brokeImages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content is trimmed, while email and phone are sent exactly as typed.
        String content = suggestionEditText.getText().toString().trim();
        String email = emailEditText.getText().toString();
        String tel = phoneEditText.getText().toString();
        CTMediaCloudRequest.getInstance().requestFeedback(manuscriptId, email, content, tel, (suggestionTypeAdapter.getSelectedItem().getKey()), AccountUtils.getMemberId(this), photo, new CmsSubscriber(FeedBackHomeActivity.this) {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                // Only a non-null response moves to the success screen, sets submitted and clears
                // UploadHelper's temp files; a null response only closes the progress dialog.
                if (response != null) {
                    submitted = true;
                    closeKeyboard();
                    inputScrollView.setVisibility(View.GONE);
                    submitSuccessLayout.setVisibility(View.VISIBLE);
                    UploadHelper.clearTempFiles();
                }
            }

            @Override
            public void onFailure(String error) {
                // Uploaded images stay recorded, so the next submit tap resends the report without
                // uploading them again.
                progressDialog.dismiss();
                showToast(R.string.data_upload_fail);
            }
        });
    }

    private void showUploadProgressDialog() {
        // Built once and reused. The bar's width is the display width minus 100dp, and the dialog
        // cannot be cancelled, so it stays until the upload callbacks dismiss it.
        if (uploadDialog == null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            View layoutView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) layoutView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            progressParams.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100DP));
            uploadProgressBar.setLayoutParams(progressParams);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) layoutView.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(layoutView);
        }
        uploadDialog.show();
    }

    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The count uses trimmed text, so trailing spaces don't count: 992 characters shows 8
            // left, and 989 hides the counter.
            String suggestionText = suggestionEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(suggestionText)) {
                if (maxContentLength - suggestionText.length() <= 10) {
                    remainingCountView.setVisibility(View.VISIBLE);
                    remainingCountView.setText(String.format(getString(R.string.remaining_word_count_feedback), maxContentLength - suggestionText.length()));
                } else {
                    remainingCountView.setVisibility(View.GONE);
                }
            } else {
                remainingCountView.setVisibility(View.GONE);
            }
            // The commit button follows the body text only; image selection does not enable it.
            if (StringUtils.isEmpty(suggestionText)) {
                commitButton.setEnabled(false);
                commitButton.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
            } else {
                commitButton.setEnabled(true);
                commitButton.setBackgroundColor(ActivityUtils.getThemeColor(FeedBackHomeActivity.this));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A null or empty list, from a failed request or an empty response, falls back to the built-in type
     * list with fixed keys. Position 0 is then selected in both branches.
     */
    private void populateProblemTypes(List<FeedbackProblemTypeEntity> problemTypes) {
        if (null == problemTypes || problemTypes.isEmpty()) {
            problemTypes = new ArrayList<>();
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_network_feedback), 5));
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_bug_feedback), 1));
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_feature_feedback), 2));
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_content_feature_feedback), 3));
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_ad_feedback), 4));
            problemTypes.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_others_feedback), 6));
        }
        // Ends the loading state started in loadProblemTypes before the adapter is filled.
        loadingView.stopLoading();
        suggestionTypeAdapter.addItems(this, problemTypes);
        if (!TextUtils.isEmpty(manuscriptId) && !TextUtils.isEmpty(manuscriptTitle)) {
            suggestionTypeAdapter.setSelectedPosition(0);
        } else {
            suggestionTypeAdapter.setSelectedPosition(0);
        }
    }

    private boolean canScrollText(EditText editText) {
        // Scroll range is the text layout height minus the visible content height. A 600px layout
        // in a 300px view with 20px top and bottom padding gives 600 - 260 = 340.
        int scrollViewY = editText.getScrollY();
        int scrollRangeY = ((editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom())));
        // Text that exactly fits cannot scroll. Shorter text gives a negative range, and then at
        // scrollY 0 both tests below are false.
        if (scrollRangeY == 0) {
            return false;
        } else {
            // True when scrolled down at all or not yet at the bottom; with range 340, scrollY 0
            // passes because 0 < 339.
            return (scrollViewY > 0 || scrollViewY < scrollRangeY - 1);
        }
    }
}
