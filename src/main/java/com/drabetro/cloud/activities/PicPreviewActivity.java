/*
 * Shows a list of image paths from the intent in a PreviewFragment pager, with an "n/total" title
 * that follows page changes. When opened from the news edit screen, a delete button removes the
 * current photo along with its matching type-2 media entry. The activity finishes on back, on the
 * title's left view, when the last photo is deleted, or when the pager reports its edge at
 * position 0. Only in edit mode does finishing return the remaining photos and media list as
 * RESULT_OK. A view event is tracked when data is read.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.base.common.fragment.PreviewFragment;

import app.news.base.stats.EventTracker;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class PicPreviewActivity extends BaseFragmentActivity implements PreviewFragment.OnPreviewListener, PhotoViewPager.OnPageChangeListener {
    private TextView deleteButton;
    private TitleView titleView;
    private PreviewFragment pagerFragment;
    private ArrayList<String> photoList;
    private boolean fromNewsEdit;
    private boolean showDownload;
    private int index;

    private String title;
    private int appId;
    private String url;
    private String contentId;

    private ArrayList<BrokeMediaIndex> mediaList;

    /**
     * Removes only the first type-2 entry whose path matches case-insensitively, and does nothing
     * when none matches.
     */
    private void removeMediaIndex(String path) {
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
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        // Starting page; reset to 0 below when no list was passed.
        index = getIntent().getIntExtra("index", 0);
        contentId = getIntent().getStringExtra("contentId");
        appId = getIntent().getIntExtra("appid", 12);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        getIntent().getStringExtra("ask");
        if (photoList == null) {
            index = 0;
            photoList = new ArrayList<>();
        }
        fromNewsEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        showDownload = getIntent().getBooleanExtra("isShowDownload", true);
        // Unchecked cast of the Serializable extra; null becomes an empty list so that deletes and
        // results still work.
        mediaList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        EventTracker.getInstance().trackView(this, contentId, title, appId, url);
    }

    @Override
    protected void afterViewInit() {
        // Delete is offered only in edit mode, the only mode that returns the edited list.
        if (fromNewsEdit) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        pagerFragment = new PreviewFragment();
        // The photos and listeners are set on the fragment before it is attached by the replace
        // below.
        pagerFragment.showPhotos(photoList, index);
        pagerFragment.setShowDownload(showDownload);
        pagerFragment.setOnPageChangeListener((PhotoViewPager.OnPageChangeListener) this);
        if (!photoList.isEmpty()) {
            titleView.setTitle("1/" + photoList.size());
        } else {
            titleView.setTitle("0/0");
        }
        pagerFragment.setOnPreviewListener((PreviewFragment.OnPreviewListener) this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.picpreview_layout, pagerFragment);
        transaction.commit();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        TextView backText = titleView.findViewById(R.id.title_left);
        backText.setTextColor(Color.WHITE);
        backText.setOnClickListener(this);
        TextView titleText = titleView.findViewById(R.id.title_middle);
        titleText.setTextColor(Color.WHITE);
        deleteButton = titleView.findViewById(R.id.title_right);
        deleteButton.setText(R.string.delete);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(16);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finishWithResult();
                break;
            case R.id.title_right:
                // The media entry is removed before the path so that the path is still available.
                // The pager then steps back one page unless it is already first: deleting index 2
                // of 4 leaves 3 photos shown at index 1. Deleting the only photo finishes the
                // activity.
                int currentIndex = pagerFragment.getCurrentIndex();
                String path = photoList.get(currentIndex);
                removeMediaIndex(path);
                photoList.remove(currentIndex);
                if (!photoList.isEmpty()) {
                    titleView.setTitle("1/" + photoList.size());
                    if (currentIndex != 0) {
                        currentIndex--;
                    }
                    pagerFragment.showPhotos(photoList, currentIndex);
                } else {
                    finishWithResult();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Outside edit mode no result is set here before finishing.
     */
    private void finishWithResult() {
        if (fromNewsEdit) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photoList);
            intent.putExtra("mediaList", mediaList);
            setResult(RESULT_OK, intent);
        }
        finishActi(this, 1);
    }

    @Override
    public void onPreviewPageChanged(int pos, List<String> paths) {
        // 1-based position, so pos 0 of 3 reads "1/3".
        titleView.setTitle((pos + 1) + "/" + paths.size());
    }

    @Override
    public void onEdgeReached(int position) {
        // Reaching the edge at the first page closes the preview with the same result as back.
        if (position == 0) {
            finishWithResult();
        }
    }
}
