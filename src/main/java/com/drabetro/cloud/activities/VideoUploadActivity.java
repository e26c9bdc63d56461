/*
 * Lets the user pick videos from the device's MediaStore, grouped into albums, or record a new
 * one, and hands the choice back either as a JsBridge handler message or as an activity result.
 * initData reads the intent extras. afterViewInit then either starts the recorder or adds the grid
 * and album fragments and checks storage access, which leads LoadVideosTask to build albums in the
 * background. Toggles from the grid update selectedVideos and mediaIndexList together. Every exit
 * goes through finishWithResult, which picks the reply channel from fromBrokeEdit, while
 * inVideoView decides whether back closes the page or returns to the album list.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.detail.AlbumListFragment;
import app.detail.MediaSelector;
import app.detail.VideoGridFragment;

import base.app.core.bridge.JsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onItemToggle and onItemScrolled come from MediaSelector.Listener and onItemClick from
 * AdapterView.OnItemClickListener; setupFragments hands this activity to both fragments as their
 * listener.
 */
public class VideoUploadActivity extends BaseFragmentActivity implements MediaSelector.Listener, AdapterView.OnItemClickListener {
    private FrameLayout galleryLayout;
    private VideoGridFragment videoFragment;
    private AlbumListFragment albumFragment;
    private LoadingView loadingView;
    private Button submitButton;
    private Button previewButton;
    private ImageView selectImage;
    private TitleView titleView;
    private FragmentManager fragmentManager;
    private ContentResolver contentResolver;
    /**
     * True while LoadVideosTask runs; the loading view's retry click checks it so that no second
     * task starts during a load.
     */
    private boolean loadingVideos = false;
    /**
     * Index into albums of the album shown in the grid; onItemToggle resolves grid positions
     * through it, so it must always match the list last passed to videoFragment.setVideos.
     */
    private int currentAlbumIndex = 0;
    /**
     * 相册列表
     */
    private List<AlbumItem> albums;
    /**
     * 为true时返回键直接关闭页面，为false时返回到相册列表
     */
    private boolean inVideoView;
    /**
     * 选中的列表
     */
    private ArrayList<VideoEntity> selectedVideos;
    /**
     * From the isRecord extra; when true, afterViewInit launches the recorder and the fragments
     * are never created.
     */
    private boolean recordMode;
    /**
     * Upper bound on selectedVideos, from the videoCount extra and defaulting to 1; only additions
     * are checked against it.
     */
    private int maxVideoCount;

    /**
     * Chooses the reply channel in finishWithResult: true returns both lists through setResult,
     * false posts a message to a JsBridge handler.
     */
    private boolean fromBrokeEdit;
    /**
     * Media entries passed in and returned through the mediaList extra; video entries use type 4,
     * added by a recording and toggled by toggleMediaPath.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexList;

    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * activity is started; whatever the settings screen returns, checkVideoPermissions runs again
     * and re-reads the access state.
     */
    private final ActivityResultLauncher<Intent> manageStorageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> checkVideoPermissions());

    /**
     * 获取权限回调
     */
    PermissionCallback permissionCallback = deniedPermissions -> {
        if (deniedPermissions.size() == 0) {
            new LoadVideosTask().execute();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermissions.get(0))) {
            ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg, new DialogDismissListener(this));
        }
    };

    /**
     * 检测允许读取相册
     */
    private void checkVideoPermissions() {
        // On Android 11 (R) and later, all-files access is needed first; without it the app's
        // settings page is opened, and the flow re-enters through manageStorageLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Loading starts here only when checkPerms returns true; otherwise a load waits
                // for permissionCallback, registered in setupFragments, to report an empty denied
                // list.
                if (this.checkPerms(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    new LoadVideosTask().execute();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI narrows the settings screen to this app.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                manageStorageLauncher.launch(intent);
            }
        } else {
            if (this.checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                new LoadVideosTask().execute();
            }
        }

    }

    /*-------------------------------override--------------------------------*/

    /**
     * 获取布局文件
     *
     * @return 布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    /**
     * 初始化数据完成后，进入录像或相册
     */
    @Override
    protected void afterViewInit() {
        // In record mode the fragments and the permission check are skipped entirely, so albums
        // stays null and back always closes the page.
        if (recordMode) {
            recordNewVideo();
        } else {
            setupFragments();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Earlier selections come in through the list extra and are kept, so the grid shows them
        // as selected and they count toward maxVideoCount; a missing extra becomes an empty list
        // so later size checks never meet null.
        selectedVideos = getIntent().getParcelableArrayListExtra("list");
        maxVideoCount = getIntent().getIntExtra("videoCount", 1);
        if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
        }
        // A missing mediaList extra becomes an empty list so that recordings and toggles can
        // append to it.
        mediaIndexList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexList == null) {
            mediaIndexList = new ArrayList<>();
        }
        recordMode = getIntent().getBooleanExtra("isRecord", false);
        // Cached for the background query and the thumbnail lookups in LoadVideosTask and
        // onActivityResult.
        contentResolver = this.getContentResolver();
        fragmentManager = getSupportFragmentManager();
        fromBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.video_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Runs after initData, so selectedVideos is already non-null and the button starts enabled
        // when prior selections were passed in.
        updateSubmitButton();
        submitButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry is ignored while a load is already running.
                if (!loadingVideos) {
                    new LoadVideosTask().execute();
                }
            }
        });
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectImage = (ImageView) findView(R.id.gallery_select);
        // Replaces the label that updateSubmitButton just set with the plain confirm text; the
        // count shows again after the next toggle.
        submitButton.setText(getString(R.string.certain));
        // Preview and the select marker are hidden on this page.
        previewButton.setVisibility(View.GONE);
        selectImage.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 录像返回
        if (resultCode == Activity.RESULT_OK) {
            // 200 is the request code passed to MediaUtils.recordVideo in recordNewVideo.
            if (requestCode == 200) {
                try {
                    // The returned URI is queried for the same MediaStore columns that
                    // LoadVideosTask reads: path, duration and _ID.
                    Uri mUri = data.getData();
                    Cursor cursor = getContentResolver().query(mUri, null, null, null, null);
                    // With a null or empty cursor, neither branch finishes the page.
                    if (null != cursor && cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        VideoEntity video = new VideoEntity();
                        video.setPath(path);
                        video.setDuration(duration);
                        // A MICRO_KIND thumbnail is looked up by the row's _ID; finishWithResult
                        // clears the first selected video's bitmap before posting it.
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
                                MediaStore.Video.Thumbnails.MICRO_KIND, null
                        );
                        video.setBitmap(bitmap);
                        selectedVideos.add(video);

                        // The recording is added to both lists, with the same type 4 used by
                        // toggleMediaPath, so the caller finds it in either extra.
                        mediaIndexList.add(new BrokeMediaIndex(4, video.getPath()));

                        cursor.close();
                        finishWithResult(true);
                    }
                } catch (Exception e) {
                    // Any failure while reading the result, including a null data intent, shows a
                    // toast and finishes as a cancel.
                    e.printStackTrace();
                    showToast(R.string.video_record_fail);

                    finishWithResult(false);
                }
            }
        } else if (requestCode == 200) {
            // A non-OK recording result finishes as a cancel, including a cancelled recording in
            // record mode.
            finishWithResult(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button can only be pressed with at least one selection, since updateSubmitButton
            // disables it when the list is empty.
            case R.id.gallery_submit:
                // 提交选中的视频
                finishWithResult(true);
                break;
            case R.id.title_left:
                goBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes albums directly, because the album list was given this same list in
        // onPostExecute; position 0 is the combined all-videos album.
        currentAlbumIndex = position;
        // While the grid shows, inVideoView is false, so the next back press returns to the album
        // list instead of closing.
        inVideoView = false;
        // Passing selectedVideos lets the grid mark videos already chosen from other albums.
        videoFragment.setVideos(albums.get(currentAlbumIndex).getVideos(), selectedVideos);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.hide(albumFragment);
        transaction.show(videoFragment);
        transaction.commit();
        titleView.setTitle(albums.get(currentAlbumIndex).getTitle());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the activity is not finished by the default handling; goBack
        // decides between closing and showing the album list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     */
    private void goBack() {
        // With no albums (before a load finishes, after an empty result, or in record mode), back
        // always closes as a cancel.
        if (inVideoView || albums == null || albums.isEmpty()) {
            finishWithResult(false);
        } else {
            // Marks the album list as showing, so the following back press finishes the page.
            inVideoView = true;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.hide(videoFragment);
            transaction.show(albumFragment);
            transaction.commit();
            titleView.setTitle(R.string.video_gallery);
        }
    }

    @Override
    public void onItemToggle(int index) {
        // index is a position within the current album's list. Selection identity is the file
        // path, so a video reached from the all-videos album and from its own bucket counts as
        // one.
        VideoEntity item = albums.get(currentAlbumIndex).getVideos().get(index);
        boolean exists = false;
        int existingIndex = 0;
        for (int i = 0, j = selectedVideos.size(); i < j; i++) {
            if (item.getPath().equals(selectedVideos.get(i).getPath())) {
                exists = true;
                existingIndex = i;
                break;
            }
        }
        // Deselecting always succeeds; only a new selection is checked against the limit. Example:
        // with maxVideoCount 1 and one video chosen, tapping another video shows the limit toast
        // and changes nothing, while tapping the chosen one removes it.
        if (exists) {
            selectedVideos.remove(existingIndex);
        } else {
            if (selectedVideos.size() >= maxVideoCount) {
                // The limit message is a format string filled with maxVideoCount.
                String max = activity.getString(R.string.video_sum_limit);
                ToastUtils.show(activity, String.format(max, maxVideoCount));
                return;
            }
            selectedVideos.add(item);
        }
        videoFragment.setSelectedVideos(selectedVideos);
        updateSubmitButton();

        // Keeps mediaIndexList in step with selectedVideos; this is reached only after a real
        // change, because the limit branch returns early. toggleMediaPath matches paths ignoring
        // case, whereas the loop above compares them exactly.
        toggleMediaPath(item.getPath());
    }


    /**
     * Grid scroll positions need no handling on this page.
     */
    @Override
    public void onItemScrolled(int firstVisibleItem) {

    }

    /*-------------------------------private--------------------------------*/

    private void recordNewVideo() {
        // Set before launching so that back closes the page, as no album list exists in record
        // mode.
        inVideoView = true;
        // 200 is the request code that onActivityResult checks; the file name is made unique by
        // the current time in milliseconds.
        MediaUtils.recordVideo(this, null, 200, "video_" + System.currentTimeMillis() + ".mp4");
    }

    private void setupFragments() {
        // Both fragments go into the same container, with the grid shown and the album list
        // hidden; later navigation only hides and shows them and never re-adds them.
        videoFragment = new VideoGridFragment();
        videoFragment.setListener(this);
        albumFragment = new AlbumListFragment();
        albumFragment.setListener(this);

        // The grid shows first, so the first back press reveals the album list.
        inVideoView = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.gallery_layout, videoFragment);
        transaction.add(R.id.gallery_layout, albumFragment);
        transaction.hide(albumFragment);
        transaction.show(videoFragment);
        transaction.commit();

        // The callback is registered before checkVideoPermissions runs, so it is in place whenever
        // denied permissions are reported.
        setPermissionCallback(permissionCallback);
        checkVideoPermissions();
    }

    /**
     * 获取视频任务
     *
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // albums is replaced on the UI thread before doInBackground fills it, so a retry
            // starts from an empty list; the gallery stays hidden until onPostExecute.
            albums = new ArrayList<>();
            loadingVideos = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.startLoading();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            List<VideoEntity> allVideoFile = new ArrayList<>();
            // Queries every external video sorted by TITLE; each row yields one VideoEntity
            // holding path, duration and a MICRO_KIND thumbnail.
            Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            // Maps BUCKET_DISPLAY_NAME to its AlbumItem so that rows from the same bucket collect
            // in one album.
            HashMap<String, AlbumItem> map = new HashMap<>();

            if (videoCursor != null && videoCursor.moveToFirst()) {
                do {
                    String videoFile = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String albumTitle = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                    VideoEntity video = null;
                    //获取视频_ID
                    long id = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    List<VideoEntity> list = new ArrayList<>();

                    // Known bucket: the video is appended to that album's list. AlbumItem does not
                    // override equals, so indexOf finds the album by reference and the same object
                    // is set back at its own index, which leaves the order of albums unchanged.
                    if (map.containsKey(albumTitle)) {
                        AlbumItem album = map.remove(albumTitle);
                        int index = 0;
                        if (albums.contains(album)) {
                            index = albums.indexOf(album);
                        }
                        VideoEntity videoEntity = new VideoEntity();
                        videoEntity.setPath(videoFile);

                        //获取视频缩略图
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        videoEntity.setBitmap(bitmap);
                        videoEntity.setDuration(duration);
                        video = videoEntity;
                        album.getVideos().add(videoEntity);
                        albums.set(index, album);
                        map.put(albumTitle, album);
                    } else {
                        // First row of a new bucket: its thumbnail becomes the album cover, and
                        // the album is appended, so albums follows the order in which buckets
                        // first appear among the title-sorted rows.
                        AlbumItem item = new AlbumItem();
                        list.clear();
                        VideoEntity entity = new VideoEntity();

                        entity.setPath(videoFile);
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        entity.setDuration(duration);
                        entity.setBitmap(bitmap);

                        list.add(entity);
                        video = entity;
                        item.setCover(bitmap);
                        item.setTitle(albumTitle);
                        item.setVideos(list);
                        albums.add(item);
                        map.put(albumTitle, item);
                    }
                    // allVideoFile holds the same VideoEntity objects as the per-bucket albums,
                    // not copies.
                    allVideoFile.add(video);

                } while (videoCursor.moveToNext());
                // The combined album goes in at index 0, with the first row's thumbnail as cover,
                // so it is the album shown after loading. Example: rows in buckets A, B, A give
                // albums [all (3), A (2), B (1)].
                if (allVideoFile.size() > 0) {
                    AlbumItem item = new AlbumItem();
                    item.setCover(allVideoFile.get(0).getBitmap());
                    item.setTitle(getString(R.string.gallery_allvideo));
                    item.setVideos(allVideoFile);
                    albums.add(0, item);
                }
            }

            if (null != videoCursor) {
                videoCursor.close();
            }

            // The result travels through the albums field, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loadingVideos = false;
            // Runs on the UI thread; no cursor or no rows leaves albums empty, which shows the
            // empty state.
            if (albums == null || albums.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.showEmpty();
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
                // Always reopens on the all-videos album and resets currentAlbumIndex, so
                // onItemToggle indexes the list the grid has just been given.
                currentAlbumIndex = 0;
                videoFragment.setVideos(albums.get(currentAlbumIndex).getVideos(), selectedVideos);
                // The album list gets this same list, so its positions match the indexes
                // onItemClick uses.
                albumFragment.setAlbums(albums);
                titleView.setTitle(albums.get(currentAlbumIndex).getTitle());
            }
        }
    }


    /**
     * 保存点击关闭时数据
     *
     * @param isOK 是否提交选中的视频
     */
    private void finishWithResult(boolean isOK) {

        // A JsBridge is built over a new CmsWebView on each call; only its handler is used to
        // deliver the result.
        JsBridge jsInteration = new JsBridge(this, new CmsWebView(this));
        if (!fromBrokeEdit) {
            Message message = jsInteration.handler.obtainMessage();
            if (isOK) {
                // Only the first selected video is sent, with its bitmap cleared first. isOK true
                // is reached only with at least one selection: submit is disabled when the list is
                // empty, and a recording adds its video before calling this.
                VideoEntity entity = selectedVideos.get(0);
                entity.setBitmap(null);

                // The what value tells JsBridge's handler how to read obj: 204 carries a
                // VideoEntity, 200 carries a JSON string.
                message.what = 204;
                message.obj = entity;
                jsInteration.handler.sendMessage(message);
            } else {
                // A cancel is reported as a videoSelect call whose data has status cancel; if
                // serializing fails, the error is only printed and no message is sent.
                JsSdkEntity<JsSdkPictureEntity> jsSdkEntity = new JsSdkEntity<>();
                jsSdkEntity.setMethod("videoSelect");
                JsSdkPictureEntity sdkPictureEntity = new JsSdkPictureEntity();
                sdkPictureEntity.setStatus("cancel");
                jsSdkEntity.setData(sdkPictureEntity);
                try {
                    String jsonString = FastJsonTools.createJsonString(jsSdkEntity);
                    message.what = 200;
                    message.obj = jsonString;
                    jsInteration.handler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // In this flow a cancel sets no result, so the caller receives the default
            // RESULT_CANCELED.
            if (isOK) {
                Intent intent = new Intent();
                // Both lists are returned, including any selections that came in through the list
                // extra.
                intent.putParcelableArrayListExtra("list", selectedVideos);
                intent.putExtra("mediaList", mediaIndexList);
                setResult(RESULT_OK, intent);
            }
        }
        finishActi(this, 1);
    }

    /**
     * 更新提交按钮
     */
    private void updateSubmitButton() {
        // An empty selection disables the button and uses the disabled colours. Otherwise the
        // label puts the count between the two gallery_submit strings, so two selections give
        // certain, left part, 2, right part.
        if (selectedVideos.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(R.string.certain);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            submitButton.setText(getResources().getString(R.string.certain)
                    + getResources().getString(R.string.gallery_submit_left)
                    + selectedVideos.size()
                    + getResources().getString(R.string.gallery_submit_right)
            );
        }
    }

    /**
     * 在媒体列表中切换该视频路径的选中状态
     *
     * @param src 视频路径
     */
    private void toggleMediaPath(String src) {
        boolean isExist = false;
        int position = -1;
        // Only entries of type 4 are compared, ignoring case, so entries of other types are never
        // removed; the first match is removed, and a miss appends at the end.
        for (int i = 0; i < mediaIndexList.size(); i++) {
            if (mediaIndexList.get(i).getType() == 4) {
                if (src.equalsIgnoreCase(mediaIndexList.get(i).getPath())) {
                    isExist = true;
                    position = i;
                    break;
                }
            }
        }

        if (isExist) {
            mediaIndexList.remove(position);
        } else {
            mediaIndexList.add(new BrokeMediaIndex(4, src));
        }
    }

    /**
     * 相册实体类
     *
     */
    public class AlbumItem {
        private Bitmap cover;
        private String title;
        private List<VideoEntity> videos;

        public Bitmap getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public List<VideoEntity> getVideos() {
            return videos;
        }

        public void setCover(Bitmap cover) {
            this.cover = cover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideos(List<VideoEntity> videos) {
            this.videos = videos;
        }
    }
}
