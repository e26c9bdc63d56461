/*
 * Collects a question for submission: a title, body text, an optional address, a public or hidden
 * flag, and photos, audio clips and videos shown in a three-column grid. Picking media goes
 * through a chooser dialog and a permission callback. Each picker or preview screen reports back
 * through onActivityResult by request code, which updates the per-kind lists (photoPaths,
 * audioList, videoList) and the combined mediaList that the grid adapter displays. Text watchers
 * and tab resume recompute whether both title and content are filled and report it to the state
 * listener. submit first runs a sensitive-word check on the text and, on success, fills the upload
 * entity and hands it to the caller's listener.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.share.consult.adapter.MediaGridAdapter;
import app.ask.consult.dialog.ChooserDialog;
import app.core.modules.consult.listener.AskSubmitCallback;
import app.core.modules.consult.listener.ConsultSubmitListener;
import app.news.share.ConsultMediaHelper;
import app.news.share.ErrorUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.activity.ConsultPlayAudioActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.entity.EBConsultDeleteFileEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the icon and layout views and as the grid's item click
 * listener; it registers with EventBus in initData and unregisters in onDestroy.
 */
public class ConsultFillQuestionFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener {

    /**
     * The per-kind lists sit alongside mediaList, and removals by path must hit both the kind list
     * and mediaList so the two stay matched.
     */
    protected ArrayList<VideoEntity> videoList;
    protected List<AudioEntity> audioList;
    protected ArrayList<String> photoPaths;
    /**
     * Holds the combined entries the grid shows, typed 2 for photos, 3 for audio and 4 for videos
     * as the constructors and switches below use them. The adapter holds this same list, so
     * whenever the field is replaced it is passed to setList again.
     */
    protected ArrayList<BrokeMediaIndex> mediaList;

    protected TextView editType, locationText, editTypeIcon;
    protected EditText titleEdit, contentEdit;
    protected RecyclerView recyclerView;

    /**
     * Set to 0 after a photo option is chosen and 1 after a video option; the permission callback
     * reads it to decide which picker to open once permissions are granted.
     */
    private int pickType;
    /**
     * True when the user picked the first chooser option (index 0, shooting with the camera)
     * rather than the album.
     */
    private boolean photoFromCamera, videoFromCamera;
    /**
     * Address text sent with the question; it is filled from the cached location, then replaced by
     * the map screen's result.
     */
    private String submitAddress;

    /**
     * 0 while the question is public, 1 while hidden; toggleSecede flips it and submit copies it
     * into the upload entity.
     */
    protected int secedeState;
    protected TextView locationIcon;
    private TencentLocation location;

    private ConsultUploadFileEntity uploadEntity;
    private AskSubmitCallback stateListener;

    /**
     * Last value reported to the state listener; it is only recomputed when a listener is set.
     */
    public boolean canSubmit;
    /**
     * Set to this fragment in initData, so pickers and startActivityForResult calls return their
     * results to this fragment's onActivityResult.
     */
    protected Fragment hostFragment;
    protected TextView picIcon, audioIcon,videoIcon;
    protected MediaGridAdapter mediaAdapter;
    // 权限
    PermissionCallback permissionCallback = new PermissionCallback() {

        // Receives the permissions still missing. An empty list means all were granted, so the
        // picker recorded by pickType is opened with the same camera or album choice.
        @Override
        public void noPermission(List<String> permission) {

            // 权限通过
            if (permission.size() == 0) {
                if (pickType == 0) {
                    ConsultMediaHelper.openPhotoPicker(hostFragment, photoPaths, mediaList, photoFromCamera);
                }
                else if (pickType == 1) {
                    ConsultMediaHelper.openVideoPicker(hostFragment, videoList, mediaList, videoFromCamera, true);
                }

            }
            else {
                // When the system reports that no rationale should be shown for the first missing
                // permission, a dialog explaining the camera permission is shown instead. Both
                // buttons only close it, and nothing reopens the picker from here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission.get(0))) {
                    ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {}
                    });
                }

            }
        }
    };

    /** 展示掩藏 */
    protected void toggleSecede() {
        // Flips between public (0) and hidden (1), updating the label and icon. The last line
        // expects uploadEntity to have been supplied through setUploadEntity first.
        if (secedeState == 0) {
            secedeState = 1;
            editType.setText(R.string.hide_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_no_public);
        }
        else {
            secedeState = 0;
            editType.setText(R.string.public_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);
        }
        uploadEntity.setSecede(secedeState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the fragment stops receiving delete events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_fill_question_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            boolean isConsult = bundle.getBoolean("isConsult", false);
        }
        hostFragment = this;
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        photoPaths = new ArrayList<>();
        mediaList = new ArrayList<>();
        // Takes whatever location the shared LocationUtils instance already holds; afterViewInit
        // turns it into the address text, or shows the add-location prompt when it is null.
        location = LocationUtils.getInstance().getLocation();
        // Subscribes onEventMainThread, which reacts to media deleted elsewhere.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        picIcon = findView(R.id.pic_icon);
        audioIcon = (TextView) findView(R.id.audio_icon);
        videoIcon = (TextView) findView(R.id.video_icon);
        picIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, picIcon, R.string.text_icon_broke_edit_image);
        BgTool.setTextColorAndIcon(currentActivity, audioIcon, R.string.text_icon_comment_microphone);
        BgTool.setTextColorAndIcon(currentActivity, videoIcon, R.string.text_icon_broke_edit_video);

        locationIcon = findView(R.id.location_icon);
        BgTool.setTextColorAndIcon(currentActivity, locationIcon, R.string.text_icon_comment_location);
        findView(R.id.location_layout).setOnClickListener(this);
        locationText = findView(R.id.location_text);

        findView(R.id.ll_edit_type).setOnClickListener(this);
        editType = findView(R.id.edit_type);
        editTypeIcon = (TextView) findView(R.id.edit_type_icon);
        BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);

        // content
        titleEdit = findView(R.id.et_title);
        contentEdit = (EditText) findView(R.id.et_content);

        // recycler view
        recyclerView = findView(R.id.recycler_view);
        // Lays out three thumbnails per row, so seven media entries form three rows (3, 3, 1).
        // Nested scrolling is off so the grid scrolls with its parent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(currentActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        mediaAdapter = new MediaGridAdapter(currentActivity, recyclerView);
        // The adapter and the field share one list object, so adding to mediaList followed by
        // notifyItemInserted updates the grid without another setList.
        mediaAdapter.setList(mediaList);
        mediaAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mediaAdapter);

    }

    @Override
    protected void afterViewInit() {
        // Hooks the permission callback into the base class and watches both text fields so the
        // submit state follows every edit.
        setPermissionCallback(permissionCallback);
        titleEdit.addTextChangedListener(new ContentTextWatcher(titleEdit));
        contentEdit.addTextChangedListener(new ContentTextWatcher(contentEdit));

        if (location != null) {
            String longitude = (location.getLongitude() + "");
            String latitude = (location.getLatitude() + "");
            // Each part reported as the literal "Unknown" becomes empty before joining. For
            // example, province "A", city "B", district "Unknown", street "C" and number "7" yield
            // "ABC7", with no separators.
            String province = "Unknown".equals(location.getProvince()) ? "" : location.getProvince();
            String city = "Unknown".equals(location.getCity()) ? "" : location.getCity();
            String district = "Unknown".equals(location.getDistrict()) ? "" : location.getDistrict();
            String street = "Unknown".equals(location.getStreet()) ? "" : location.getStreet();
            String streetNo = "Unknown".equals(location.getStreetNo()) ? "" : location.getStreetNo();
            submitAddress = province + city + district + street + streetNo;
            locationText.setText(submitAddress);
        }
        else {
            locationText.setText(R.string.add_location);
        }
    }

    protected void showPhotoChooser() {
        ChooserDialog.show(currentActivity, getString(R.string.platform_take_photo), getString(R.string.select_from_album), true, new ChooserDialog.OnOptionClickListener() {
            @Override
            public void onClickOption(int index) {
                // Index 0 is the first option (taking a photo) and any other index is the album.
                // pickType is stored before the pick so the permission callback can reopen the
                // right picker.
                photoFromCamera = index == 0;
                pickType = 0;
                ConsultMediaHelper.pickPhoto(hostFragment, photoPaths, mediaList, photoFromCamera);
            }
        });
    }

    protected void showVideoChooser() {
        ChooserDialog.show(currentActivity, getString(R.string.shooting), getString(R.string.select_from_album), true, new ChooserDialog.OnOptionClickListener() {
            @Override
            public void onClickOption(int index) {
                // Follows the same pattern as the photo chooser, with pickType 1 routing the
                // permission callback to the video picker.
                videoFromCamera = index == 0;
                pickType = 1;

                ConsultMediaHelper.pickVideo(hostFragment, videoList, mediaList, videoFromCamera, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.pic_icon) {
            showPhotoChooser();
        }
        else if (i == R.id.audio_icon) {
            // Audio goes straight to the picker with no chooser; its result arrives as request
            // code 102.
            ConsultMediaHelper.pickAudio(hostFragment,  audioList, mediaList, true);
        }
        else if(i == R.id.video_icon){
            showVideoChooser();
        }
        else if (i == R.id.location_layout) {
            Intent intent = new Intent(currentActivity, NewsBrokeMapActivity.class);
            // Request code 333 sends the map screen's chosen address back to onActivityResult.
            hostFragment.startActivityForResult(intent, 333);
            AnimationUtil.setActivityAnimation(currentActivity, 0);

        }
        else if (i == R.id.ll_edit_type) {
            toggleSecede();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens change nothing, and every case except 103 also returns early
        // when no result Intent came back.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103: {
                    // camera
                    MediaUtils.afterCamera(currentActivity, AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.photoFileName);
                    // The camera writes to a fixed file name from ConsultMediaHelper, so the same
                    // path is added to photoPaths and, as a type 2 entry, appended to the grid.
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.photoFileName);
                    mediaList.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.photoFileName));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;
                }
                case 101: {
                    if (data == null) {
                        return;
                    }
                    // Replaces both fields with the lists the picker sent back, then hands the new
                    // mediaList to the adapter so the grid and the field point to the same list
                    // again.
                    videoList = data.getParcelableArrayListExtra("list");
                    mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    mediaAdapter.setList(mediaList);
                    break;
                }
                case 102: {
                    if (data == null) {
                        return;
                    }
                    // A recorded clip comes back as a path and a duration (0 when missing) and is
                    // appended as a type 3 entry.
                    AudioEntity audio = new AudioEntity();
                    audio.setAudioTime(data.getIntExtra("time", 0));
                    audio.setPath(data.getStringExtra("path"));
                    audioList.add(audio);
                    mediaList.add(new BrokeMediaIndex(3, audio.getPath(), audio.getAudioTime()));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;
                }
                case 104: {
                    if (data == null) {
                        return;
                    }
                    // The returned selection replaces photoPaths in place, while mediaList is
                    // swapped for the returned list and given to the adapter.
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    mediaAdapter.setList(mediaList);
                    break;
                }
                case 333:
                    if (data == null) {
                        return;
                    }
                    String lng = "";
                    String lat = "";
                    if (!TextUtils.isEmpty(data.getStringExtra("lng"))) {
                        lng = data.getStringExtra("lng");
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("lat"))) {
                        lat = data.getStringExtra("lat");
                    }
                    // When the map returns no address, the text already shown is kept as the
                    // submit address.
                    if (TextUtils.isEmpty(data.getStringExtra("address"))) {
                        submitAddress = locationText.getText().toString();
                    }
                    else {
                        submitAddress = data.getStringExtra("address");
                    }
                    locationText.setText(submitAddress);
                    break;
                case 105: {
                    if (data == null) {
                        return;
                    }
                    // The playback screen returns the clip's position, with 0 used when the extra
                    // is missing. The path is read before removal so the matching grid entry can
                    // be found afterwards.
                    String deletePath = audioList.get(data.getIntExtra("position", 0)).getPath();
                    audioList.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(deletePath);
                    break;
                }
                case 106: {
                    if (data == null) {
                        return;
                    }
                    // Works like the audio case, using the video list and the position the video
                    // screen returned.
                    String deletePath = videoList.get(data.getIntExtra("position", 0)).getPath();
                    videoList.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(deletePath);
                    break;
                }

            }
        }
    }

    /**
     * Both fields are trimmed first, so text made only of spaces counts as empty.
     */
    private boolean hasTitleAndContent() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasContent = !TextUtils.isEmpty(content);
        if (hasTitle && hasContent) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Shared by both fields; the wrapped EditText tells the title apart from the content by its
     * view id.
     */
    private class ContentTextWatcher implements TextWatcher {
        private EditText editText;

        private ContentTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String title = charSequence.toString();
            if (editText.getId() == R.id.et_title) {
                // Each change that leaves the title at exactly 25 characters shows the length
                // notice, whether by typing or deleting; 24 or 26 characters show nothing.
                if (title.length() == 25) {
                    ToastUtils.show(currentActivity, R.string.text_size_notice);
                }
            }
            // Both title and content must hold non-blank text, so the listener gets true only
            // after each field has something besides spaces.
            if (stateListener != null) {
                canSubmit = hasTitleAndContent();
                stateListener.onSubmitStateChanged(canSubmit);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is always passed on as ASK_FOR_PERMISSION_FRAGMENT, whatever code arrives.
        super.onRequestPermissionsResult(ASK_FOR_PERMISSION_FRAGMENT, permissions, grantResults);

    }

    /**
     * Matches case-insensitively and falls back to 0, the first photo, when the path is empty or
     * not found. The audio and video lookups below follow the same rule.
     */
    private int findPhotoIndex(String path) {
        if (photoPaths == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            String photoPath = photoPaths.get(i);
            if (photoPath.equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int findAudioIndex(String path) {
        if (audioList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < audioList.size(); i++) {
            String audioPath = audioList.get(i).getPath();
            if (audioPath.equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int findVideoIndex(String path) {
        if (videoList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < videoList.size(); i++) {
            String videoPath = videoList.get(i).getPath();
            if (videoPath.equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // Re-sends the submit state when the tab is shown again, so the listener has the current
        // state even if no text changed since.
        if (stateListener != null) {
            canSubmit = hasTitleAndContent();
            stateListener.onSubmitStateChanged(canSubmit);
        }
    }

    public ConsultUploadFileEntity getUploadEntity() {
        return uploadEntity;
    }

    public void setUploadEntity(ConsultUploadFileEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
    }

    /** 提交 被提交入口 */
    public void submit(final ConsultSubmitListener listener) {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Title and content are joined with three spaces for a single sensitive-word check; for
        // example, "Help" and "Road closed" become "Help   Road closed".
        String text = title + "   " + content;
        CTMediaCloudRequest.getInstance().isContainSensitiveWord(text, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(currentActivity) {
            @Override
            public void onSuccess(ReplySensitive sensitive) {
                // Runs only after the check succeeds. The entity supplied by setUploadEntity is
                // reused, and a fresh one is made when none was set.
                if (uploadEntity == null) {
                    uploadEntity = new ConsultUploadFileEntity();
                }
                // An empty mediaList leaves any list the entity already has unchanged.
                if (mediaList != null && mediaList.size() > 0) {
                    uploadEntity.setMediaList(mediaList);
                }
                uploadEntity.setTitle(titleEdit.getText().toString().trim());
                uploadEntity.setContent(contentEdit.getText().toString().trim());
                uploadEntity.setSubmit_address(submitAddress);
                uploadEntity.setSecede(secedeState);

                // The filled entity stays in this fragment either way and can be read back through
                // getUploadEntity.
                if (listener != null) {
                    listener.onSubmit(uploadEntity);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure nothing is filled and the listener is not called; the error is shown
                // to the user instead.
                ErrorUtils.showError(currentActivity, e);

            }
        });
    }

    public void setStateListener(AskSubmitCallback stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Removes only the first video whose path matches exactly (case-sensitive), and only from
     * videoList; removePhoto does the same for photoPaths.
     */
    private void removeVideo(BrokeMediaIndex mediaIndex) {
        for (int i = 0; i < videoList.size(); i++) {
            VideoEntity entity = videoList.get(i);
            if (mediaIndex.getPath().equals(entity.getPath())) {
                videoList.remove(i);
                return;
            }
        }
    }

    private void removePhoto(BrokeMediaIndex mediaIndex) {
        for (int i = 0; i < photoPaths.size(); i++) {
            String photoPath = photoPaths.get(i);
            if (mediaIndex.getPath().equals(photoPath)) {
                photoPaths.remove(i);
                return;
            }
        }
    }

    /**
     * The annotation keeps the method through code shrinking, since EventBus finds this handler by
     * its method name and delivers events on the main thread.
     */
    @Keep
    public void onEventMainThread(EBConsultDeleteFileEntity entity) {
        afterDeleteFile(entity);
    }

    public void afterDeleteFile(EBConsultDeleteFileEntity entity) {
        if (entity != null && entity.getMediaIndex() != null) {
            // Adopts the list the adapter now holds, so the field matches what the grid shows
            // before the per-kind list is trimmed.
            mediaList = (ArrayList<BrokeMediaIndex>) mediaAdapter.getList();
            BrokeMediaIndex mediaIndex = entity.getMediaIndex();
            // Type 2 trims photoPaths and type 4 trims videoList, while type 3 leaves audioList as
            // it is.
            int type = mediaIndex.getType();
            switch (type) {
                case 2:
                    removePhoto(mediaIndex);
                    break;
                case 3:
                    break;
                case 4:
                    removeVideo(mediaIndex);
                    break;
            }
        }

    }

    private void removeMediaByPath(String path) {
        int index = -1;
        // Scans from the end and takes the last entry whose path matches, ignoring case.
        for (int i = mediaList.size() - 1; i >= 0; i--) {

            String mediaPath = mediaList.get(i).getPath();
            if (path.equalsIgnoreCase(mediaPath)) {
                index = i;
                break;
            }
        }

        mediaList.remove(index);
        mediaAdapter.notifyItemRemoved(index);
    }

    /**
     * Opens a screen chosen by the tapped entry's type; the screens report back through request
     * codes 104, 105 and 106.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (mediaAdapter != null) {
            if (mediaAdapter.getList() != null && mediaAdapter.getList().size() > 0) {
                BrokeMediaIndex brokeMediaIndex = mediaAdapter.getList().get(position);
                int type = brokeMediaIndex.getType();
                switch (type) {
                    // Every type other than 3 and 4 opens the photo preview at the index found by
                    // path. It passes the photo paths and the combined list so request 104 can
                    // return both.
                    default: {

                        Intent intent = new Intent(currentActivity, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", photoPaths);
                        intent.putExtra("index", findPhotoIndex(brokeMediaIndex.getPath()));
                        intent.putExtra("isFromNewsBrokeEdit", true);
                        intent.putExtra("mediaList", mediaList);
                        hostFragment.startActivityForResult(intent, 104);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        break;
                    }
                    case 3: {

                        Intent intent = new Intent(currentActivity, ConsultPlayAudioActivity.class);
                        // The position tells the playback screen which audioList entry it shows,
                        // and it comes back in the 105 result so that entry can be removed.
                        intent.putExtra("position", findAudioIndex(brokeMediaIndex.getPath()));
                        intent.putExtra("path", brokeMediaIndex.getPath());
                        intent.putExtra("time", brokeMediaIndex.getAudioTime());
                        hostFragment.startActivityForResult(intent, 105);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        break;
                    }

                    case 4: {
                        Intent intent = new Intent(currentActivity, NewsBrokeVideoActivity.class);
                        intent.putExtra("position", findVideoIndex(brokeMediaIndex.getPath()));
                        intent.putExtra("path", brokeMediaIndex.getPath());
                        hostFragment.startActivityForResult(intent, 106);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        break;
                    }
                }
            }

        }
    }
}
