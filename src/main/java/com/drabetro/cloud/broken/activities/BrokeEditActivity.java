/*
 * Screen for writing and sending a news tip: a title, optional body text, a location, a category
 * from a spinner, a public or anonymous choice, and attached images, audio and video. Attachments
 * are picked or recorded in child activities, and each result updates the per-type lists and
 * mediaIndexList, the ordered list that the grid adapter shows. Sending starts an identity check
 * screen. Its result runs submitCheck, a confirm dialog, an optional Wi-Fi warning, image
 * transformation, then a sequential upload loop over pendingUploads. When no uploads remain, the
 * finished files go to sendReport, and on success the screen closes and opens the new report's
 * detail page. uploadedPaths and uploadedFiles persist across attempts, so files uploaded by an
 * earlier, failed send are skipped on the next one.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.broken.adapters.BrokeMediaAdapter;
import base.app.core.utils.ScreenUtils;
import app.cloud.common.upload.FileUploadRequest;
import app.news.share.ErrorUtils;

import com.drabetro.cloud.activities.PersonInfoVerifyActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles the title's text changes (the remaining-character counter), focus changes
 * on both inputs, delete and click events from the media grid, and location updates from
 * LocationUtils.
 */
public class BrokeEditActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher, BrokeMediaAdapter.OnItemDeleteListener, BaseRecyclerAdapter.OnItemClickListener, LocationUtils.LocationChangedListener {
    private AccountEntity account;
    private List<BrokeMenuEntity.BrokeMenuItem> brokeMenuItems;
    private TextView clearButton;
    private EditText contentEdit;
    /**
     * Coordinates are kept as strings because sendReport takes them that way; updateLocationText
     * fills them from a fix or with "360", and the map picker result fills them with "0" when its
     * extras are empty.
     */
    private String longitude;
    private String latitude;
    /**
     * Timestamp-based file name of the last camera shot; case 103 rebuilds the full path from it,
     * so it must stay unchanged between launching the camera and getting the result.
     */
    private String photoFileName = "";
    private TextView sendButton;
    private EditText titleEdit;
    private TextView typeView;
    private TextView wordCountView;
    private TextView locationIcon;
    private TextView locationView;
    private TextView imageButton;
    private TextView audioButton;
    private TextView videoButton;
    private CmsSpinner menuSpinner;
    private BrokeMediaAdapter mediaAdapter;
    private TencentLocation location;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressMessage;
    private Dialog loadingDialog;
    private String phone;
    private boolean pendingCamera;
    private boolean pendingVideoCamera;
    /**
     * Queue of files still to upload for the current send, rebuilt by each submitCheck; index 0 is
     * always the file currently uploading, and it is removed only after that file uploads.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Size of pendingUploads when the upload run starts; onLoading divides by it, so it stays
     * fixed while the queue shrinks.
     */
    private int totalUploadCount;
    /**
     * Filled asynchronously by checkBlackList; until the reply arrives it stays false, so a send
     * made before then is not blocked.
     */
    private boolean inBlackList = false;
    /**
     * Local paths that are uploaded or uploading; submitCheck uses it to skip files, and
     * uploadNextFile adds a path before its upload starts and removes it again on failure.
     */
    private List<String> uploadedPaths;
    /**
     * Server results of finished uploads, each tagged with its local path and its type string;
     * submitReport turns exactly this list into the report's file JSON.
     */
    private List<FileEntity> uploadedFiles;
    private ArrayList<String> imagePaths;
    private List<AudioEntity> audioList;
    private ArrayList<VideoEntity> videoList;
    /**
     * Ordered list of every attachment, with its type code (2 image, 3 audio, 4 video) and path;
     * it is the adapter's data and sets the upload order.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexList;
    private boolean isPublic = true;
    /**
     * Guards against a second submitCheck while the confirm dialog is open; each way of closing
     * that dialog clears it.
     */
    private boolean submitting = false;
    /**
     * Category item passed in the starting intent; only openBrokeDetail reads it, for the brand id
     * and the page source of the detail screen.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    // Notified with what == 300 once the image transform task started in startTransformUpload() is done
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 300) {
                BrokeEditActivity.this.beginUploadQueue();
            }
        }
    };
    // 0: picking an image, 1: picking a video; resumed once the permission is granted
    private int permissionAction = -1;
    /**
     * Called by the base activity with the permissions still missing after a request made through
     * checkPerms.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permission) {
            // An empty list resumes the action recorded in permissionAction, using the camera or
            // gallery choice saved before the request.
            if (permission.size() == 0) {
                if (BrokeEditActivity.this.permissionAction == 0) {
                    BrokeEditActivity.this.openImageSource(BrokeEditActivity.this.pendingCamera);
                    return;
                } else if (BrokeEditActivity.this.permissionAction == 1) {
                    BrokeEditActivity.this.openVideoUpload(BrokeEditActivity.this.pendingVideoCamera);
                    return;
                } else {
                    return;
                }
            }
            boolean isCamera = false;
            for (int i = 0; i < permission.size(); i++) {
                if (permission.get(i).equals("android.permission.CAMERA")) {
                    isCamera = true;
                }
            }
            // When the system says no rationale should be shown for the first missing permission,
            // a camera denial gets a dialog and any other denial gets a toast; otherwise nothing
            // is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeEditActivity.this.activity, permission.get(0))) {
                if (isCamera) {
                    ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtils.show(BrokeEditActivity.this.activity, R.string.no_permission_msg);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before initView; initMenuSpinner and updateSendButton depend on brokeMenuItems and
        // the media lists set up here.
        this.brokeMenuItems = AppData.getInstance().getBrokeMenu(this);
        LocationUtils.getInstance().setOnLocationChangedListener(this);
        if (getIntent() != null) {
            this.menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        this.mediaIndexList = new ArrayList<>();
        // Uses the last cached fix, if any; requestLocationPerm later shows it, and
        // locationChanged replaces it when a new fix arrives.
        this.location = LocationUtils.getInstance().getLocation();
        this.uploadedFiles = new ArrayList();
        this.uploadedPaths = new ArrayList();
        this.videoList = new ArrayList<>();
        this.audioList = new ArrayList();
        this.imagePaths = new ArrayList<>();
        this.isPublic = true;
        this.account = AccountUtils.getAccountEntity(this);
        this.loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Starts the blacklist query as soon as the screen opens, so the answer is usually in
        // inBlackList before the user can send.
        checkBlackList();
        // Posts an EBAudioServiceEntity with SERVICE_RELEASE on the default EventBus as the editor
        // opens.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    @Override
    protected void initView() {
        TitleView view = (TitleView) findView(R.id.title_view);
        view.setTitle(R.string.send_newsbroke);
        View back = view.findViewById(R.id.title_left);
        back.setOnClickListener(this);
        this.sendButton = (TextView) findView(R.id.title_right);
        this.sendButton.setVisibility(View.VISIBLE);
        this.sendButton.setText(R.string.certain);
        this.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        this.sendButton.setOnClickListener(this);
        this.titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        this.titleEdit.setOnFocusChangeListener(this);
        this.wordCountView = (TextView) findView(R.id.title_left_sum);
        this.contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        this.contentEdit.setOnFocusChangeListener(this);
        this.locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextColorAndIcon(this, this.locationIcon, R.string.text_icon_comment_location, R.color.color_507DAF, true);
        this.locationView = (TextView) findView(R.id.newsbrokeedit_location);
        findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
        this.typeView = (TextView) findView(R.id.newsbrokeedit_type);
        this.typeView.setOnClickListener(this);
        // This listener only drives the remaining-character counter; afterViewInit adds a second
        // title watcher for the clear button and the send button state.
        this.titleEdit.addTextChangedListener(this);
        this.clearButton = (TextView) findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, this.clearButton, R.string.text_icon_clear, R.color.color_dddddd, true);
        this.clearButton.setOnClickListener(this);
        this.clearButton.setVisibility(View.GONE);
        this.imageButton = (TextView) findView(R.id.newsbrokeedit_image);
        this.imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, this.imageButton, R.string.text_icon_broke_edit_image, com.drabetro.cnhubei.R.color.color_999999, true);
        this.audioButton = (TextView) findView(R.id.newsbrokeedit_audio);
        this.audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, this.audioButton, R.string.text_icon_comment_microphone, com.drabetro.cnhubei.R.color.color_999999, true);
        this.videoButton = (TextView) findView(R.id.newsbrokeedit_video);
        this.videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, this.videoButton, R.string.text_icon_broke_edit_video, com.drabetro.cnhubei.R.color.color_999999, true);
        // The spinner and grid are set up before requestLocationPerm, and the permission callback
        // is registered last.
        initMenuSpinner();
        initMediaList();
        requestLocationPerm();
        setPermissionCallback(this.permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        // Both watchers call updateSendButton after every edit, so the send button always reflects
        // the current title, body and attachments.
        this.titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is hidden for a title made only of spaces, because the check
                // trims first.
                if (BrokeEditActivity.this.titleEdit.getText().toString().trim().equals("")) {
                    BrokeEditActivity.this.clearButton.setVisibility(View.GONE);
                } else {
                    BrokeEditActivity.this.clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                BrokeEditActivity.this.updateSendButton();
            }
        });
        this.titleEdit.setOnFocusChangeListener(this);
        this.contentEdit.setOnFocusChangeListener(this);
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BrokeEditActivity.this.updateSendButton();
            }
        });
        // Initial send button state: disabled until a title plus body text or media exist and a
        // category is selected.
        closeKeyboard();
        updateSendButton();
        this.typeView.setText(R.string.type_public_publish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results still refresh the send button at the end.
        if (resultCode == RESULT_OK) {
            // Request 405 is the identity check started by the send button; its "phone" extra is
            // stored for sendReport, and the send flow continues in submitCheck.
            if (requestCode != 405) {
                switch (requestCode) {
                    case 101:
                        if (data == null) {
                            return;
                        }
                        // The video screen was given the current video list and mediaIndexList,
                        // and it returns both whole, so they replace the local copies rather than
                        // being merged.
                        this.videoList = data.getParcelableArrayListExtra("list");
                        this.mediaIndexList = (ArrayList) data.getSerializableExtra("mediaList");
                        this.mediaAdapter.setData(this, this.mediaIndexList);
                        break;
                    case 102:
                        if (data == null) {
                            return;
                        }
                        // A new recording is appended to audioList and, as type 3, to the end of
                        // mediaIndexList.
                        AudioEntity audioEntity = new AudioEntity();
                        audioEntity.setAudioTime(data.getIntExtra("time", 0));
                        audioEntity.setPath(data.getStringExtra("path"));
                        this.audioList.add(audioEntity);
                        // notifyItemInserted on the new last index is used for the appended item.
                        this.mediaIndexList.add(new BrokeMediaIndex(3, audioEntity.getPath(), audioEntity.getAudioTime()));
                        this.mediaAdapter.notifyItemInserted(this.mediaIndexList.size() - 1);
                        break;
                    case 103:
                        // The camera returns no data, so the photo path is rebuilt from
                        // AppConfig.IMAGE_FLODER_PATH and photoFileName, then added as a type 2
                        // item.
                        MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + this.photoFileName);
                        this.imagePaths.add(AppConfig.IMAGE_FLODER_PATH + this.photoFileName);
                        this.mediaIndexList.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FLODER_PATH + this.photoFileName));
                        this.mediaAdapter.notifyItemInserted(this.mediaIndexList.size() - 1);
                        break;
                    case 104:
                        if (data == null) {
                            return;
                        }
                        // tempList ends up holding uploaded paths that are neither still selected
                        // nor audio or video uploads. For example, with uploaded paths a.jpg,
                        // b.jpg and v.mp4 (video), and only a.jpg still selected, just b.jpg is
                        // dropped from the upload records, so it is not sent with the report.
                        List<String> tempList = new ArrayList<>(this.uploadedPaths);
                        ArrayList<String> tempChoose = data.getStringArrayListExtra("selectPhotos");
                        for (String str : tempChoose) {
                            if (this.uploadedPaths.contains(str)) {
                                tempList.remove(str);
                            }
                        }
                        for (FileEntity file : this.uploadedFiles) {
                            if (file.getFile_identifier().equals("audio") || file.getFile_identifier().equals("video")) {
                                tempList.remove(file.getPath());
                            }
                        }
                        for (String str2 : tempList) {
                            removeFileByPath(str2);
                        }
                        // The gallery or preview result is the full new selection, so imagePaths
                        // is replaced and mediaIndexList is taken whole from the result.
                        this.imagePaths.clear();
                        this.imagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                        this.mediaIndexList = (ArrayList) data.getSerializableExtra("mediaList");
                        this.mediaAdapter.setData(this, this.mediaIndexList);
                        break;
                    case 105:
                        if (data == null) {
                            return;
                        }
                        // The position extra indexes audioList directly; the path is read before
                        // the removal, so the upload records and the grid entry can still be found
                        // by it.
                        String path = this.audioList.get(data.getIntExtra("position", 0)).getPath();
                        removeFileByPath(path);
                        this.audioList.remove(data.getIntExtra("position", 0));
                        removeMediaIndex(path);
                        break;
                    case 106:
                        if (data == null) {
                            return;
                        }
                        String path2 = this.videoList.get(data.getIntExtra("position", 0)).getPath();
                        removeFileByPath(path2);
                        this.videoList.remove(data.getIntExtra("position", 0));
                        removeMediaIndex(path2);
                        break;
                    case 107:
                        if (data == null) {
                            return;
                        }
                        // Missing map coordinates become "0", and a missing address keeps the text
                        // already shown.
                        this.longitude = TextUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                        this.latitude = TextUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                        String name = TextUtils.isEmpty(data.getStringExtra("address")) ? this.locationView.getText().toString() : data.getStringExtra("address");
                        this.locationView.setText(name);
                        break;
                    case 108:
                        if (data == null) {
                            return;
                        }
                        // The verified mobile number is written into the account, and that account
                        // is stored again through AccountUtils.
                        this.account.setMobile(data.getStringExtra("mobile"));
                        AccountUtils.setAccountEntity(this, this.account);
                        break;
                    case 109:
                        if (data == null) {
                            return;
                        }
                        // A result without the extra sets anonymous mode, since the default passed
                        // here is false.
                        this.isPublic = data.getBooleanExtra("isPublic", false);
                        this.typeView.setText(this.isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                        break;
                }
            } else {
                this.phone = data.getStringExtra("phone");
                submitCheck();
            }
        }
        updateSendButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the answer to location request 10000. A granted result or a missing cached fix
        // starts a new location request; otherwise the cached fix is shown.
        if (requestCode == 10000 && checkPerms(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
            if (grantResults[0] == 0) {
                LocationUtils.getInstance().location(this);
            } else if (this.location == null) {
                LocationUtils.getInstance().location(this);
            } else {
                updateLocationText();
            }
        }
    }

    /**
     * Only shows a location when checkPerms returns true here; the permission answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestLocationPerm() {
        if (checkPerms(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
            updateLocationText();
        }
    }

    /**
     * The type screen gets the current mode and returns its choice as request 109.
     */
    private void openTypeSelector() {
        Intent typeIntent = new Intent(this, BrokeEditTypeActivity.class);
        typeIntent.putExtra("isPublic", this.isPublic);
        startActivityForResult(typeIntent, 109);
    }

    private void showSendConfirm() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog2, View view) {
                dialog2.dismiss();
                // submitting is cleared before uploadOrSubmit. A repeat submitCheck is then
                // allowed again, and it rebuilds pendingUploads.
                BrokeEditActivity.this.submitting = false;
                BrokeEditActivity.this.uploadOrSubmit();
            }

            @Override
            public void onNegativeClick(Dialog dialog2, View view) {
                dialog2.dismiss();
                BrokeEditActivity.this.submitting = false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog2.dismiss();
                BrokeEditActivity.this.submitting = false;
            }
        });
        dialog.show();
    }

    public void updateLocationText() {
        if (this.location != null) {
            this.longitude = this.location.getLongitude() + "";
            this.latitude = this.location.getLatitude() + "";
            // Each address part that is empty or the literal "Unknown" is dropped, and the rest
            // are joined with no separators; if all are dropped, the not-located text is shown
            // instead.
            String province = "Unknown".equals(this.location.getProvince()) || TextUtils.isEmpty(this.location.getProvince()) ? "" : this.location.getProvince();
            String city = "Unknown".equals(this.location.getCity()) || TextUtils.isEmpty(this.location.getCity()) ? "" : this.location.getCity();
            String district = "Unknown".equals(this.location.getDistrict()) || TextUtils.isEmpty(this.location.getDistrict()) ? "" : this.location.getDistrict();
            String street = "Unknown".equals(this.location.getStreet()) || TextUtils.isEmpty(this.location.getStreet()) ? "" : this.location.getStreet();
            String streetNo = "Unknown".equals(this.location.getStreetNo()) || TextUtils.isEmpty(this.location.getStreetNo()) ? "" : this.location.getStreetNo();
            String address = province + city + district + street + streetNo;
            if (TextUtils.isEmpty(address)) {
                address = getResources().getString(R.string.not_location);
            }
            this.locationView.setText(address);
            return;
        }
        // With no fix, both coordinates are set to "360", which is outside both valid coordinate
        // ranges, and the not-located text is shown.
        this.longitude = "360";
        this.latitude = "360";
        this.locationView.setText(getResources().getString(R.string.not_location));
    }

    /**
     * The dialog is built once, on first use, and reused for later uploads; it cannot be
     * cancelled, so it stays up until success or failure dismisses it.
     */
    public void showUploadProgress() {
        if (this.progressDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            this.progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.progressBar.getLayoutParams();
            // The bar width is the screen width less the DIMEN_50DP dimension; the maximum is 100,
            // so progress values are percentages.
            lp.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            this.progressBar.setLayoutParams(lp);
            this.progressBar.setMax(100);
            this.progressBar.setProgress(0);
            this.progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            this.progressDialog = new Dialog(this, R.style.custom_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setContentView(view);
        }
        this.progressDialog.show();
    }

    /**
     * Option 0 is the camera and option 1 the gallery; both go through the permission check in
     * handleImageSource.
     */
    private void showImageSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int option) {
                if (option == 0) {
                    BrokeEditActivity.this.handleImageSource(true);
                } else if (option == 1) {
                    BrokeEditActivity.this.handleImageSource(false);
                }
            }
        });
    }

    private void showVideoSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int option) {
                if (option == 0) {
                    BrokeEditActivity.this.handleVideoSource(true);
                } else if (option == 1) {
                    BrokeEditActivity.this.handleVideoSource(false);
                }
            }
        });
    }

    /**
     * Recording always appends a new clip; the result arrives as request 102.
     */
    public void openAudioRecord() {
        Intent audioIntent = new Intent(this, BrokeAudioRecordActivity.class);
        audioIntent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(audioIntent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Runs after the identity check returns. In order it rejects a blacklisted user, rejects a
     * title over 36 characters, and ignores a repeat call while a send is being confirmed.
     */
    private void submitCheck() {
        if (this.inBlackList) {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
            return;
        }
        // The same 36-character limit drives the counter in afterTextChanged.
        if (this.titleEdit.getText() != null && this.titleEdit.getText().length() > 36) {
            showToast(R.string.word_count_hint);
            return;
        }
        if (this.submitting) {
            return;
        }
        this.submitting = true;
        this.pendingUploads = new ArrayList();
        int imageCount = 0;
        int audioCount = 0;
        int videoCount = 0;
        // Indices are counted per type and only over files not yet uploaded. For example, with
        // image A already uploaded, then audio B and image C, the queue is B (audio 0) and C
        // (image 0), in mediaIndexList order.
        for (int i = 0; i < this.mediaIndexList.size(); i++) {
            int type = this.mediaIndexList.get(i).getType();
            String path = this.mediaIndexList.get(i).getPath();
            if (type == 2) {
                // A file is skipped if its path is in uploadedPaths or if ErrorUtils.containsPath
                // finds it in uploadedFiles.
                if (!this.uploadedPaths.contains(path) && !ErrorUtils.containsPath(this.uploadedFiles, path)) {
                    this.pendingUploads.add(new UploadFileEntity(path, "image", imageCount));
                    imageCount++;
                }
            } else if (type == 3) {
                if (!this.uploadedPaths.contains(path) && !ErrorUtils.containsPath(this.uploadedFiles, path)) {
                    this.pendingUploads.add(new UploadFileEntity(path, "audio", audioCount));
                    audioCount++;
                }
            } else if (type == 4) {
                if (!this.uploadedPaths.contains(path) && !ErrorUtils.containsPath(this.uploadedFiles, path)) {
                    this.pendingUploads.add(new UploadFileEntity(path, "video", videoCount));
                    videoCount++;
                }
            }
        }
        // Even when nothing needs uploading, the confirm dialog is shown; uploadOrSubmit then goes
        // straight to submitReport.
        showSendConfirm();
    }

    /**
     * The loading dialog stays up while MediaUtils transforms the queued images; the handler's 300
     * message then runs beginUploadQueue.
     */
    public void startTransformUpload() {
        this.loadingDialog.show();
        MediaUtils.startTransformImageTask(this.pendingUploads, 300, this.handler);
    }

    /**
     * Swaps the loading dialog for the progress dialog reset to 0%, then starts the first upload
     * at the head of the queue.
     */
    public void beginUploadQueue() {
        this.loadingDialog.dismiss();
        showUploadProgress();
        this.progressBar.setProgress(0);
        this.progressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    /**
     * The loading dialog shown here is dismissed in both callbacks of sendReport.
     */
    public void submitReport() {
        this.loadingDialog.show();
        List<BrokeDataInfoEntity> files = new ArrayList<>();
        for (FileEntity file : this.uploadedFiles) {
            String file_type = file.getFile_identifier();
            // Each upload becomes an entry keyed by type: images carry their id and URL, while
            // audio and video carry their vid.
            if (file_type.equals("image")) {
                files.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(file.getId(), file.getUrl())));
            } else if (file_type.equals("audio")) {
                files.add(new BrokeDataInfoEntity("audio", file.getVid()));
            } else {
                files.add(new BrokeDataInfoEntity("video", file.getVid()));
            }
        }
        // If JSON creation throws, the stack trace is printed and an empty string is sent as the
        // files value.
        String filesJson = "";
        try {
            filesJson = FastJsonTools.createJsonString(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The category id is the menu item at the spinner's selected position; the send button is
        // enabled only with a spinner selection other than -1.
        String brand_id = this.brokeMenuItems.get(this.menuSpinner.getSelectedItemPosition()).getId();
        // Title and body are trimmed before sending, the location text is sent as shown, and the
        // public flag becomes "1" or "0".
        CTMediaCloudRequest.getInstance().sendReport(this.phone, this.titleEdit.getText().toString().trim(), this.contentEdit.getText().toString().trim(), this.account.getMemberid(), this.locationView.getText().toString(), this.longitude, this.latitude, this.isPublic ? "1" : "0", brand_id, filesJson, BrokePublish.class, new ErrorInfoSubscriber<BrokePublish>(this) {
            @Override
            public void onSuccess(BrokePublish info) {
                // hasSensitive equal to 1 gets a toast saying the tip was posted but contains
                // sensitive words; otherwise the plain success toast is shown.
                if (info != null && info.getHasSensitive() == 1) {
                    BrokeEditActivity.this.showToast(R.string.commit_reply_success_but_sensitive_words);
                } else {
                    BrokeEditActivity.this.showToast(R.string.send_success);
                }
                BrokeEditActivity.this.loadingDialog.dismiss();
                EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                // The editor is finished before the detail screen opens, and a BROKE_ADD event is
                // posted first so other screens can refresh.
                BrokeEditActivity.this.finishActi(BrokeEditActivity.this, 1);
                if (info != null) {
                    BrokeEditActivity.this.openBrokeDetail(info);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                BrokeEditActivity.this.loadingDialog.dismiss();
                ErrorUtils.showError(BrokeEditActivity.this.activity, t);
            }
        });
    }

    /**
     * Uploads the head of pendingUploads. On success it calls itself again, so files upload one at
     * a time in queue order until the queue is empty.
     */
    public void uploadNextFile() {
        // The path is recorded before the upload starts; onFailure removes the last entry again,
        // which is this one, because uploads never overlap.
        this.uploadedPaths.add(this.pendingUploads.get(0).getPath());
        new FileUploadRequest(this, this.pendingUploads.get(0), 210, new UploadSubscriber<FileEntity>() {
            @Override
            public void onSuccess(FileEntity result) {
                // The result is tagged with its local path and type from the queue head, which is
                // still at index 0 until the next line removes it.
                result.setPath(BrokeEditActivity.this.pendingUploads.get(0).getPath());
                result.setFile_identifier(BrokeEditActivity.this.pendingUploads.get(0).getType());
                BrokeEditActivity.this.uploadedFiles.add(result);
                BrokeEditActivity.this.pendingUploads.remove(0);
                if (BrokeEditActivity.this.pendingUploads.isEmpty()) {
                    BrokeEditActivity.this.progressDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    BrokeEditActivity.this.submitReport();
                    return;
                }
                BrokeEditActivity.this.uploadNextFile();
            }

            @Override
            public void onFailure(Throwable t) {
                BrokeEditActivity.this.progressDialog.dismiss();
                // The failed file stays at the head of the queue, so a retry from
                // showUploadFailDialog uploads it again.
                BrokeEditActivity.this.uploadedPaths.remove(BrokeEditActivity.this.uploadedPaths.size() - 1);
                BrokeEditActivity.this.showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // Uses integer arithmetic: the current file's share plus the share of finished
                // files. With 4 files, 2 still queued (so 2 done) and 50 of 100 bytes sent:
                // 5000/400 = 12, plus 200/4 = 50, giving 62%.
                float percent = ((current * 100L) / (total * BrokeEditActivity.this.totalUploadCount)) + (((BrokeEditActivity.this.totalUploadCount - BrokeEditActivity.this.pendingUploads.size()) * 100) / BrokeEditActivity.this.totalUploadCount);
                int progress = (int) percent;
                BrokeEditActivity.this.progressBar.setProgress(progress);
                BrokeEditActivity.this.progressMessage.setText(BrokeEditActivity.this.getString(R.string.aleady_upload) + progress + "%");
            }
        }).execute();
    }

    /**
     * The result only sets inBlackList, which submitCheck reads later.
     */
    private void checkBlackList() {
        CTMediaCloudRequest.getInstance().requestBrokeBlackListData(this.account.getMemberid(), BrokePublish.class, new CmsSubscriber<BrokePublish>(this) {
            @Override
            public void onSuccess(BrokePublish entity) {
                if (entity.isIs_in_blacklist()) {
                    BrokeEditActivity.this.inBlackList = true;
                } else {
                    BrokeEditActivity.this.inBlackList = false;
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed lookup counts as not blacklisted, so sending stays possible.
                BrokeEditActivity.this.inBlackList = false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same discard confirmation as the title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the first index whose path matches ignoring case; with a null list, an empty path or
     * no match it returns 0. The same rule holds in findAudioPosition and findImagePosition.
     */
    private int findVideoPosition(String path) {
        if (this.videoList != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < this.videoList.size(); i++) {
                if (this.videoList.get(i).getPath().equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int findAudioPosition(String path) {
        if (this.audioList != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < this.audioList.size(); i++) {
                if (this.audioList.get(i).getPath().equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int findImagePosition(String path) {
        if (this.imagePaths != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < this.imagePaths.size(); i++) {
                if (this.imagePaths.get(i).equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Removes the grid item's entry from its per-type list, from the upload records and from
     * mediaIndexList, so all three stay in step.
     */
    @Override
    public void onItemDelete(View view, int position) {
        String path = this.mediaAdapter.getList().get(position).getPath();
        int type = this.mediaAdapter.getList().get(position).getType();
        if (type == 2) {
            this.imagePaths.remove(findImagePosition(path));
        } else if (type == 3) {
            this.audioList.remove(findAudioPosition(path));
        } else if (type == 4) {
            this.videoList.remove(findVideoPosition(path));
        }
        removeFileByPath(path);
        removeMediaIndex(path);
    }

    /**
     * Removes the last entry with a matching path, compared ignoring case, and tells the adapter
     * that exact position was removed so it can animate.
     */
    private void removeMediaIndex(String path) {
        int position = -1;
        for (int i = this.mediaIndexList.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(this.mediaIndexList.get(i).getPath())) {
                position = i;
                break;
            }
        }
        this.mediaIndexList.remove(position);
        this.mediaAdapter.notifyItemRemoved(position);
    }

    /**
     * Removes the path from uploadedPaths and the first uploadedFiles entry with exactly that
     * path. The loop reads a copy, but indices match the live list because it stops after one
     * removal.
     */
    private void removeFileByPath(String path) {
        this.uploadedPaths.remove(path);
        ArrayList<FileEntity> tmpFiles = new ArrayList<>(this.uploadedFiles);
        int i = 0;
        while (true) {
            if (i >= tmpFiles.size()) {
                break;
            } else if (!tmpFiles.get(i).getPath().equals(path)) {
                i++;
            } else {
                this.uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Needs a network connection; without one, only a toast is shown. The detail screen receives
     * the new report id and the brand id and page source of menuItem.
     */
    public void openBrokeDetail(BrokePublish data) {
        if (AppUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, BrokeDetailActivity.class);
            BrokeItem brokeItem = new BrokeItem();
            brokeItem.setReportid(data.getReportid());
            brokeItem.setBrand_id(this.menuItem.getId());
            intent.putExtra("pageSource", this.menuItem.getPageSource());
            intent.putExtra("entity", brokeItem);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
            return;
        }
        ToastUtils.show(this, getString(R.string.nonet));
    }

    /**
     * The choice and the action are saved before the permission check, so permissionCallback can
     * resume the same action once the permission is granted.
     */
    public void handleImageSource(boolean camera) {
        this.pendingCamera = camera;
        this.permissionAction = 0;
        if (checkPerms(camera ? new String[]{"android.permission.CAMERA"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            openImageSource(camera);
        }
    }

    /**
     * The gallery receives the current image paths and the whole media order, and returns the new
     * selection as request 104.
     */
    public void openImageSource(boolean camera) {
        if (!camera) {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", Integer.MAX_VALUE);
            intent.putStringArrayListExtra("selectPhotos", this.imagePaths);
            intent.putExtra("mediaList", this.mediaIndexList);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
            return;
        }
        // The file name comes from the current time in milliseconds plus ".jpg"; case 103 later
        // reads it back.
        this.photoFileName = System.currentTimeMillis() + ".jpg";
        MediaUtils.startCamera(this, 103, this.photoFileName);
    }

    /**
     * Same pattern as handleImageSource, with permissionAction 1 and pendingVideoCamera.
     */
    public void handleVideoSource(boolean camera) {
        this.permissionAction = 1;
        this.pendingVideoCamera = camera;
        if (checkPerms(camera ? new String[]{"android.permission.CAMERA"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            openVideoUpload(camera);
        }
    }

    /**
     * isRecord chooses recording over picking; the screen receives the current videos and media
     * order and returns both as request 101.
     */
    public void openVideoUpload(boolean camera) {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", camera);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", this.videoList);
        intent.putExtra("mediaList", this.mediaIndexList);
        intent.putExtra("videoCount", Integer.MAX_VALUE);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Describes the failed file by its type and its 1-based index within that type, from the queue
     * head that onFailure left in place.
     */
    public void showUploadFailDialog() {
        String type = this.pendingUploads.get(0).getType();
        int index = this.pendingUploads.get(0).getIndex() + 1;
        // Image and audio have their own messages; any other type uses the video message.
        String message = type.equals("image") ? String.format(getString(R.string.image_attach_upload_fail), Integer.valueOf(index)) : type.equals("audio") ? String.format(getString(R.string.audio_attach_upload_fail), Integer.valueOf(index)) : String.format(getString(R.string.video_attach_upload_fail), Integer.valueOf(index));
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog2, View view) {
                dialog2.dismiss();
                BrokeEditActivity.this.showUploadProgress();
                // Retrying resumes with the same queue and totalUploadCount, so files already
                // uploaded are not sent again.
                BrokeEditActivity.this.uploadNextFile();
            }

            @Override
            public void onNegativeClick(Dialog dialog2, View view) {
                dialog2.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Leaves without asking only when the title, the body and the media grid are all empty;
     * anything entered brings up a discard confirmation.
     */
    public void confirmExit() {
        boolean canExit = this.titleEdit.getText() == null || this.titleEdit.getText().length() <= 0;
        if (this.contentEdit.getText() != null && this.contentEdit.getText().length() > 0) {
            canExit = false;
        }
        if (this.mediaAdapter != null && this.mediaAdapter.getItemCount() > 0) {
            canExit = false;
        }
        if (canExit) {
            finishActi(this, 1);
            return;
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog2, View view) {
                dialog2.dismiss();
                BrokeEditActivity.this.finishActi(BrokeEditActivity.this, 1);
            }

            @Override
            public void onNegativeClick(Dialog dialog2, View view) {
                dialog2.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The grid uses mediaIndexList directly as its data, so later additions to that list are shown
     * through notify calls.
     */
    private void initMediaList() {
        RecyclerView mediaList = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        mediaList.setNestedScrollingEnabled(false);
        mediaList.setItemAnimator(new DefaultItemAnimator());
        this.mediaAdapter = new BrokeMediaAdapter(this);
        // Three columns. For example, the items image, image, audio, image fill row one with two
        // images; the audio item needs all 3 spans, so it moves to row two, and the last image
        // starts row three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        // Audio items take the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BrokeEditActivity.this.mediaAdapter.getList().get(position).getType() == 3 ? 3 : 1;
            }
        });
        mediaList.setLayoutManager(gridLayoutManager);
        this.mediaAdapter.setData(this, this.mediaIndexList);
        this.mediaAdapter.setOnItemClickListener(this);
        this.mediaAdapter.setOnItemDeleteListener(this);
        mediaList.setAdapter(this.mediaAdapter);
    }

    /**
     * Without menu items the spinner is never looked up, so menuSpinner stays null and
     * updateSendButton keeps sending disabled.
     */
    private void initMenuSpinner() {
        List<BrokeMenuEntity.BrokeMenuItem> list = this.brokeMenuItems;
        if (list != null && list.size() >= 1) {
            this.menuSpinner = (CmsSpinner) findView(R.id.spinner);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < this.brokeMenuItems.size(); i++) {
                String name = this.brokeMenuItems.get(i).getName();
                // If any menu name is empty, the method returns before the names are set and
                // before the selection listener is added.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                names.add(name);
            }
            this.menuSpinner.setList(names);
            this.menuSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BrokeEditActivity.this.updateSendButton();
                }
            });
        }
    }

    /**
     * Sending needs a title (not trimmed) plus body text or at least one image, audio or video,
     * and also a spinner with a selected position.
     */
    public void updateSendButton() {
        boolean isSendSure = !TextUtils.isEmpty(this.titleEdit.getText().toString()) && (!TextUtils.isEmpty(this.contentEdit.getText().toString()) || !this.imagePaths.isEmpty() || !this.audioList.isEmpty() || !this.videoList.isEmpty());
        if (this.menuSpinner == null || this.menuSpinner.getSelectedItemPosition() == -1) {
            isSendSure = false;
        }
        if (isSendSure) {
            this.sendButton.setEnabled(true);
            this.sendButton.setAlpha(1.0f);
            return;
        }
        this.sendButton.setEnabled(false);
        this.sendButton.setAlpha(0.5f);
    }

    /**
     * With an empty queue the report is sent at once; otherwise uploads start directly on Wi-Fi,
     * or after the user confirms the Wi-Fi suggestion.
     */
    public void uploadOrSubmit() {
        if (this.pendingUploads.isEmpty()) {
            submitReport();
            return;
        }
        // Fixed before any upload, since onLoading uses it as the total for the whole run.
        this.totalUploadCount = this.pendingUploads.size();
        if (AppUtil.isWifi(this)) {
            startTransformUpload();
        } else {
            Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog2, View view) {
                    dialog2.dismiss();
                    BrokeEditActivity.this.startTransformUpload();
                }

                @Override
                public void onNegativeClick(Dialog dialog2, View view) {
                    dialog2.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Images open the preview with the full image list, starting at this image's index, and return
     * through the gallery path as request 104. Videos open a player that can send back a removal
     * as request 106. Audio items do nothing here.
     */
    @Override
    public void onItemClick(View view, int position) {
        int type = this.mediaAdapter.getList().get(position).getType();
        if (type == 2) {
            Intent intent = new Intent(this, PicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", this.imagePaths);
            intent.putExtra("index", findImagePosition(this.mediaAdapter.getList().get(position).getPath()));
            intent.putExtra("isFromNewsBrokeEdit", true);
            intent.putExtra("mediaList", this.mediaIndexList);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        } else if (type == 4) {
            Intent intent2 = new Intent(this, NewsBrokeVideoActivity.class);
            intent2.putExtra("position", findVideoPosition(this.mediaAdapter.getList().get(position).getPath()));
            intent2.putExtra("path", this.mediaAdapter.getList().get(position).getPath());
            startActivityForResult(intent2, 106);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Shows how many of the 36 title characters are left
    @Override
    public void afterTextChanged(Editable s) {
        // For example, a 30-character title shows "6", and a 40-character title shows "0" rather
        // than a negative count.
        if (s.length() <= 36) {
            this.wordCountView.setText("" + (36 - s.length()));
            return;
        }
        this.wordCountView.setText("0");
    }

    /**
     * The counter appears when the title gains focus and hides when the body gains focus; losing
     * focus changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.newsbrokeedit_content:
                if (hasFocus) {
                    this.wordCountView.setVisibility(View.GONE);
                    return;
                }
                return;
            case R.id.newsbrokeedit_title:
                if (hasFocus) {
                    this.wordCountView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each new fix replaces the cached one and rewrites the address and coordinates. A place
     * picked on the map can therefore be overwritten by a later fix.
     */
    @Override
    public void locationChanged(TencentLocation location) {
        this.location = location;
        updateLocationText();
    }

    /**
     * Dispatches every click this activity registered for: the title bar buttons, the attachment
     * buttons, the location row, the type row and the clear button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_edit_clean:
                this.titleEdit.setText("");
                return;
            case R.id.newsbrokeedit_audio:
                openAudioRecord();
                return;
            case R.id.newsbrokeedit_image:
                showImageSourceDialog();
                return;
            case R.id.newsbrokeedit_location_layout:
                Intent locationIntent = new Intent(this, NewsBrokeMapActivity.class);
                startActivityForResult(locationIntent, 107);
                AnimationUtil.setActivityAnimation(this, 0);
                return;
            case R.id.newsbrokeedit_type:
                openTypeSelector();
                return;
            case R.id.newsbrokeedit_video:
                showVideoSourceDialog();
                return;
            case R.id.title_left:
                confirmExit();
                return;
            case R.id.title_right:
                // Sending always goes through the identity check first; the submit flow continues
                // only when request 405 returns RESULT_OK.
                Intent intent = new Intent(this, PersonInfoVerifyActivity.class);
                startActivityForResult(intent, 405);
                return;
            default:
                return;
        }
    }
}
