/*
 * Lets the user pick up to a limit of device images. The grid, folder list and preview fragments
 * share one container, and they are switched by hide/show. After storage access is granted,
 * LoadImagesTask queries MediaStore and groups images into PhotoFolder entries, putting an "all
 * photos" folder first. Each selection toggle, from the grid or the preview, updates selectedPaths
 * and mirrors the change into mediaList as a type-2 BrokeMediaIndex. The flags showingGrid,
 * folderListShown and previewShown record which fragment is visible, and backOrFinish uses them to
 * step back through the views. Submitting returns both lists with RESULT_OK, and finishing from
 * back returns RESULT_CANCELED.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import app.base.common.fragment.FolderListFragment;
import app.base.common.fragment.GridFragment;
import app.base.common.fragment.PreviewFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片相册
 */
public class PicGalleryActivity extends BaseFragmentActivity implements GridFragment.OnGridListener, AdapterView.OnItemClickListener, PreviewFragment.OnPreviewListener {
    /**
     * True from LoadImagesTask.onPreExecute until onPostExecute; the retry click checks it so a
     * second load does not start while one is running.
     */
    private boolean loading = false;
    private TitleView titleView;
    private Button submitButton;
    private Button previewButton;
    private LoadingView loadingView;
    private FrameLayout galleryLayout;
    private ImageView selectImage;

    private GridFragment gridFragment;
    private FolderListFragment folderListFragment;
    private PreviewFragment previewFragment;

    private ContentResolver contentResolver;
    private FragmentManager fragmentManager;

    /**
     * Built by LoadImagesTask; when any image is found, index 0 is the "all photos" folder. Null
     * until the first load starts, and replaced by a new list at the start of each load.
     */
    private List<PhotoFolder> folders;
    /**
     * Seeded from the "selectPhotos" extra and returned on submit; toggles here refuse to add a
     * new path once the size reaches maxSelect.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Kept in step with selectedPaths by toggleMediaIndex, so each image toggle adds or removes
     * one type-2 entry.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    /**
     * Records whether the preview was opened from the grid (true) or the folder list; backOrFinish
     * uses it to decide which view to return to.
     */
    private boolean showingGrid;
    private boolean folderListShown;
    private boolean previewShown;
    /**
     * Overridden in initData by the "max" extra, which also defaults to 9.
     */
    private int maxSelect = 9;
    /**
     * Index into folders of the folder the grid is showing; reset to 0 after each load.
     */
    private int currentFolder = 0;
    /**
     * The list the preview is currently paging through.
     */
    private List<String> previewPaths = new ArrayList<>();

    /**
     * Whatever the result code, returning from the all-files settings screen runs
     * requestStoragePermission again, which rechecks access.
     */
    private final ActivityResultLauncher<Intent> allFilesLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> requestStoragePermission());

    /**
     * An empty list from the base class means nothing is missing, so the images load. Otherwise,
     * when the system would not show a rationale for the first missing permission, an explanation
     * dialog appears; both of its buttons only dismiss it.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                new LoadImagesTask().execute();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.get(0))) {
                    ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();

                        }
                    });
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        selectedPaths = getIntent().getStringArrayListExtra("selectPhotos");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        // Unchecked cast of the Serializable extra; a null extra is replaced by an empty list
        // below.
        mediaList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        // Drops entries equal to the literal "add" so they are not counted or returned as selected
        // photos.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equals("add")) {
                    selectedPaths.remove(i);
                }
            }
        }
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i).getPath().equals("add")) {
                    mediaList.remove(i);
                }
            }
        }

        // Upper bound used by both selection paths and by the limit toast.
        maxSelect = getIntent().getIntExtra("max", 9);
    }

    @Override
    protected void afterViewInit() {
        // All three fragments are added to the same container at once and then toggled with
        // hide/show rather than replace, so each one keeps its own state while hidden.
        gridFragment = new GridFragment();
        gridFragment.setOnGridListener(this);
        folderListFragment = new FolderListFragment();
        folderListFragment.setOnItemClickListener(this);
        previewFragment = new PreviewFragment();
        previewFragment.setOnPreviewListener(this);
        showingGrid = true;
        folderListShown = false;
        previewShown = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.gallery_layout, gridFragment);
        transaction.add(R.id.gallery_layout, folderListFragment);
        transaction.add(R.id.gallery_layout, previewFragment);
        transaction.hide(folderListFragment);
        transaction.hide(previewFragment);
        transaction.show(gridFragment);
        transaction.commit();
        // The callback is registered before the request so that the permission result has
        // somewhere to go.
        setPermissionCallback(permissionCallback);
        requestStoragePermission();
    }

    /**
     * On API 30 and above, all-files access is required first. If it is missing, the system
     * settings screen is launched, and its launcher callback calls this method again. A user who
     * returns without granting access is therefore sent to the settings screen once more.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Images load immediately only when checkPerms returns true.
                if (checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
                    new LoadImagesTask().execute();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The launcher is registered once, when the activity is created.
                allFilesLauncher.launch(intent);
            }
        } else {
            if (checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
                new LoadImagesTask().execute();
            }
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Run before any click, so the buttons reflect the selection passed in through the intent.
        updateSubmitButton();
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry only starts a load when none is already in progress.
                if (!loading) {
                    new LoadImagesTask().execute();
                }
            }
        });
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectImage = (ImageView) findView(R.id.gallery_select);
        selectImage.setOnClickListener(this);
        // The select toggle is shown only while the preview is visible; showPreview and
        // backOrFinish switch it.
        selectImage.setVisibility(View.GONE);
    }

    /**
     * The activity finishes as cancelled when the folder list is visible or nothing has loaded.
     * From the preview it returns to the grid or the folder list, depending on showingGrid. From
     * the grid it goes to the folder list. For example, a back press from grid to preview goes to
     * the grid, the next to the folder list, and the next finishes.
     */
    private void backOrFinish() {
        if (folderListShown || folders == null || folders.isEmpty()) {
            setResult(RESULT_CANCELED);
            finishActi(this, 1);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        if (previewShown) {
            previewShown = false;
            // Clears the photos the preview holds while it is hidden.
            previewFragment.setPhotos(new ArrayList<>());
            transaction.hide(previewFragment);
            if (showingGrid) {
                // The grid is refreshed because toggles made in the preview may have changed
                // selectedPaths.
                gridFragment.setData(folders.get(currentFolder).getPaths(), selectedPaths);
                transaction.show(gridFragment);
                titleView.setTitle(folders.get(currentFolder).getName());
            } else {
                folderListShown = true;
                transaction.show(folderListFragment);
                titleView.setTitle(R.string.picture_gallery);
            }
        } else {
            showingGrid = false;
            folderListShown = true;
            transaction.hide(gridFragment);
            transaction.show(folderListFragment);
            titleView.setTitle(R.string.picture_gallery);
        }
        transaction.commit();
        // Restores the controls that showPreview hid and shows the title again.
        previewButton.setVisibility(View.VISIBLE);
        selectImage.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * With no selection both buttons are disabled and grey. Otherwise the submit text appends the
     * count between two string resources, so with 3 selected it reads certain + left + "3" +
     * right.
     */
    private void updateSubmitButton() {
        if (selectedPaths.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(getString(R.string.certain));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            submitButton.setText(getString(R.string.certain) + getString(R.string.gallery_submit_left) + selectedPaths.size() + getString(R.string.gallery_submit_right));
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(R.color.color_04be02));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                backOrFinish();
                break;
            // Both the path list and the media index list are returned, so the caller receives the
            // two in step.
            case R.id.gallery_submit:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectPhotos", selectedPaths);
                intent.putExtra("mediaList", mediaList);
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // A copy is previewed so that deselecting in the preview does not shrink the list
                // being paged, which would move indexes under previewFragment.getCurrentIndex().
                showPreview(new ArrayList<>(selectedPaths), 0);
                break;
            case R.id.gallery_select:
                // The select toggle in the preview resolves the path through the list the preview
                // is paging through.
                String path = previewPaths.get(previewFragment.getCurrentIndex());
                // At the limit, only adding a new path is refused; removing a selected path still
                // works.
                if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
                    showMaxSelectToast();
                } else {
                    if (selectedPaths.contains(path)) {
                        selectedPaths.remove(path);
                        selectImage.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        selectedPaths.add(path);
                        selectImage.setImageResource(R.drawable.picture_selected);
                    }
                    // Mirrors the toggle into mediaList and refreshes the submit count.
                    toggleMediaIndex(path);
                    updateSubmitButton();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes folders in the same order that was passed to folderListFragment.setFolders.
        currentFolder = pos;
        folderListShown = false;
        showingGrid = true;
        gridFragment.setData(folders.get(currentFolder).getPaths(),
                selectedPaths);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.hide(folderListFragment);
        transaction.show(gridFragment);
        transaction.commit();
        titleView.setTitle(folders.get(currentFolder).getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backOrFinish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showMaxSelectToast() {
        // The limit is inserted between two string resources, for example left + "9" + right.
        ToastUtils.show(this, getString(R.string.select_image_left) + maxSelect + getString(R.string.select_image_right));
    }

    /**
     * The title is 1-based, so pos 0 of 5 paths reads "1/5". The select icon shows whether that
     * page's path is in selectedPaths.
     */
    private void updateCurrentPage(int pos, List<String> paths) {
        titleView.setTitle((pos + 1) + "/" + paths.size());
        String path = paths.get(pos);
        if (selectedPaths.contains(path)) {
            selectImage.setImageResource(R.drawable.picture_selected);
        } else {
            selectImage.setImageResource(R.drawable.picture_no_selected);
        }
    }

    /**
     * Removes the first type-2 entry whose path matches case-insensitively, or else appends a new
     * type-2 entry. Calling it twice with the same path therefore leaves mediaList as it was.
     */
    private void toggleMediaIndex(String path) {
        boolean isExist = false;
        int indexToRemove = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 2 && path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                isExist = true;
                indexToRemove = i;
                break;
            }
        }
        if (isExist) {
            mediaList.remove(indexToRemove);
        } else {
            mediaList.add(new BrokeMediaIndex(2, path));
        }
    }

    @Override
    public void onPhotoSelect(int pos) {
        // pos indexes the current folder's paths, which is the list the grid was given in setData.
        String path = folders.get(currentFolder).getPaths().get(pos);
        if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
            showMaxSelectToast();
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else {
                selectedPaths.add(path);
            }
            updateSubmitButton();
            toggleMediaIndex(path);
        }
    }

    /**
     * Hides whichever of the folder list or grid is visible. It sets previewPaths before showing,
     * so the select toggle resolves the current index against this same list.
     */
    private void showPreview(List<String> paths, int pos) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        // The preview button stays visible on the folder list, so the preview can open from there
        // as well as from the grid.
        if (folderListShown) {
            folderListShown = false;
            transaction.hide(folderListFragment);
        } else {
            transaction.hide(gridFragment);
        }
        previewPaths = paths;
        previewFragment.showPhotos(paths, pos);
        transaction.show(previewFragment);
        transaction.commit();
        previewShown = true;
        previewButton.setVisibility(View.GONE);
        selectImage.setVisibility(View.VISIBLE);
        updateCurrentPage(pos, paths);
    }

    @Override
    public void onPhotoClick(int pos) {
        // Pages through the whole current folder, starting at the tapped photo.
        showPreview(folders.get(currentFolder).getPaths(), pos);
    }

    @Override
    public void onPreviewPageChanged(int pos, List<String> paths) {
        updateCurrentPage(pos, paths);
    }

    /**
     * onPreExecute resets state on the UI thread, doInBackground fills folders, and onPostExecute
     * shows the result or the failed view.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            List<String> allCoverPaths = new ArrayList<>();
            // All columns, ordered by bucket display name so images from the same folder arrive
            // next to each other.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            String path;
            String folderName;
            HashMap<String, PhotoFolder> foldersMap = new HashMap<>();
            int index;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The DATA column gives the file path that is stored and returned as the
                    // selection.
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    List<String> paths = new ArrayList<>();
                    PhotoFolder folder;
                    // The map and folders hold the same PhotoFolder object. Because PhotoFolder
                    // does not override equals, indexOf finds it by identity, and set writes it
                    // back at its own index. The first image of each bucket becomes that folder's
                    // cover.
                    if (foldersMap.containsKey(folderName)) {
                        folder = foldersMap.remove(folderName);
                        index = 0;
                        if (folders.contains(folder)) {
                            index = folders.indexOf(folder);
                        }
                        folder.getPaths().add(path);
                        folders.set(index, folder);
                        foldersMap.put(folderName, folder);
                    } else {
                        folder = new PhotoFolder();
                        paths.clear();
                        paths.add(path);
                        folder.setCoverPath(path);
                        folder.setName(folderName);
                        folder.setPaths(paths);
                        folders.add(folder);
                        foldersMap.put(folderName, folder);
                    }
                    // Every image path also goes into the "all photos" list, in query order.
                    allCoverPaths.add(path);
                } while (cursor.moveToNext());
                // Prepending shifts every bucket folder up by one index. The cover is the first
                // image in bucket-name order.
                if (allCoverPaths.size() > 0) {
                    PhotoFolder folder = new PhotoFolder();
                    folder.setCoverPath(allCoverPaths.get(0));
                    folder.setName(getString(R.string.gallery_allphoto));
                    folder.setPaths(allCoverPaths);
                    folders.add(0, folder);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loading = false;
            // With no folders the gallery is hidden and the loading view shows failure, and its
            // click starts a retry.
            if (folders == null || folders.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.loadFailed();
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.loadSuccess();
                // Each completed load returns the user to the "all photos" folder.
                currentFolder = 0;
                gridFragment.setData(folders.get(currentFolder).getPaths(), selectedPaths);
                folderListFragment.setFolders(folders);
                titleView.setTitle(folders.get(currentFolder).getName());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list for each load, so a retry does not append to earlier results; this runs
            // on the UI thread before the background query.
            folders = new ArrayList<>();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.startLoading();
        }
    }

    /**
     * No equals or hashCode override, so contains and indexOf on folders compare by identity.
     */
    public class PhotoFolder {
        private String name;
        private String coverPath;
        private List<String> paths;

        public String getName() {
            return name;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public List<String> getPaths() {
            return paths;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }
    }
}
