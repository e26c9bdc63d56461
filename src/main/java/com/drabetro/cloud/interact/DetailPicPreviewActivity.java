/*
 * Shows a full-screen, swipeable preview of photo paths passed in the launching Intent, hosting a
 * PicPreviewFragment under a title bar that shows the page counter and an optional delete action.
 * initData reads the extras, and initView styles the title and measures its height. afterViewInit
 * then hands the paths, the thumbnail geometry and that height to the fragment before committing
 * it, so the fragment can animate up from the tapped thumbnail. When the screen is opened from
 * broke editing, deletions update both selectedPhotos and mediaList, and both are returned as the
 * result on close.
 */
package com.drabetro.cloud.interact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.news.base.stats.EventTracker;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class DetailPicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.OnPreviewListener {
    private TitleView titleView;
    private TextView deleteView;
    private ArrayList<String> selectedPhotos;
    private ArrayList<BrokeMediaIndex> mediaList;
    private boolean fromNewsBrokeEdit;
    private int initialIndex;
    private PicPreviewFragment previewFragment;
    private int thumbLeft;//缩略图左上角距离屏幕左侧距离
    private int thumbTop;//缩略图左上角距离屏幕顶部距离
    private int thumbWidth;//缩略图宽度
    private int thumbHeight;//缩略图高度
    private int titleHeight;
    private int slideDistance;//slide推出的距离

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedPhotos = getIntent().getStringArrayListExtra("photoList");
        initialIndex = getIntent().getIntExtra("index", 0);
        thumbLeft = getIntent().getIntExtra("left", 0);
        thumbTop = getIntent().getIntExtra("top", 0);
        thumbWidth = getIntent().getIntExtra("width", 0);
        thumbHeight = getIntent().getIntExtra("height", 0);
        slideDistance = getIntent().getIntExtra("distance", 0);
        // A missing photoList extra is replaced with an empty list and the index is reset to 0, so
        // later size() and get() calls need no null checks.
        if (selectedPhotos == null) {
            initialIndex = 0;
            selectedPhotos = new ArrayList<>();
        }
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        // This is an unchecked cast to a serialized ArrayList of BrokeMediaIndex; a missing extra
        // becomes an empty list so removeMediaByPath can loop over it.
        mediaList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        // A view event is tracked only when a NewItem extra is present.
        NewItem item = (NewItem) getIntent().getSerializableExtra("newItem");
        if (item != null) {
            EventTracker.getInstance().trackNewsView(this, item.getContentid(),
                    item.getTitle(), item.getAppid(), item.getUrl());
        }
    }

    @Override
    protected void initView() {
        // The black background starts fully transparent; PicPreviewFragment raises its alpha
        // toward 255 while sliding the pager into place, and SlideCloseLayout receives the same
        // drawable.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getWindow().getDecorView().getBackground().setAlpha(0);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        TextView cancelButton = (TextView) titleView.findViewById(R.id.title_left);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setOnClickListener(this);
        TextView titleMiddle = (TextView) titleView.findViewById(R.id.title_middle);
        titleMiddle.setTextColor(Color.WHITE);
        deleteView = (TextView) titleView.findViewById(R.id.title_right);
        deleteView.setText(R.string.delete);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setTextSize(16);
        deleteView.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs gives the title's natural height before layout runs, so
        // the height is known when afterViewInit passes titleHeight to showFromThumbnail.
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleView.measure(w, h);
        titleHeight = titleView.getMeasuredHeight();
    }

    @Override
    protected void afterViewInit() {
        // The delete action is offered only when launched from broke editing, the same flag that
        // makes finishPreview return a result.
        if (fromNewsBrokeEdit) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        previewFragment = new PicPreviewFragment();
        // This must run before the commit below, because it sets the offset that the fragment's
        // initView animates from and builds the page views the adapter uses.
        previewFragment.showFromThumbnail(selectedPhotos, initialIndex,
                thumbLeft, thumbTop, thumbWidth, thumbHeight, titleHeight, slideDistance, this);
        if (!selectedPhotos.isEmpty()) {
            // The title counts only real photos; the fragment appends one footer page to its own
            // copy of the list.
            titleView.setTitle("1/" + selectedPhotos.size());
        } else {
            titleView.setTitle("0/0");
        }
        previewFragment.setOnPreviewListener(this);
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.picpreview_layout, previewFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finishPreview();
        } else if (id == R.id.title_right) {
            // The matching media entry is removed first, while its path is still at currentIndex,
            // and then the path itself. Focus moves back one page unless it was on the first:
            // deleting index 2 of 3 shows index 1 of the remaining 2, and deleting index 0 stays
            // at 0. Removing the last photo closes the preview.
            int currentIndex = previewFragment.getCurrentIndex();
            removeMediaByPath(selectedPhotos.get(currentIndex));
            selectedPhotos.remove(currentIndex);
            if (!selectedPhotos.isEmpty()) {
                titleView.setTitle("1/" + selectedPhotos.size());
                currentIndex = currentIndex == 0 ? currentIndex : currentIndex - 1;
                previewFragment.showPage(selectedPhotos, currentIndex, this);
            } else {
                finishPreview();
            }
        }
    }

    @Override
    public void onPageChanged(int position, List<String> paths) {
        // paths is the fragment's list, which ends with an empty footer entry, so subtracting one
        // gives the photo count: with 3 photos plus the footer, page 0 shows 1/3.
        titleView.setTitle((position + 1) + "/" + (paths.size() - 1));
    }

    private void finishPreview() {
        // Only broke editing gets a result: the remaining paths and media entries, so the caller
        // can sync its selection.
        if (fromNewsBrokeEdit) {
            Intent data = new Intent();
            data.putStringArrayListExtra("selectPhotos", selectedPhotos);
            data.putExtra("mediaList", mediaList);
            setResult(RESULT_OK, data);
        }
        finishActi(this, 1);
    }

    MotionEvent lastDownEvent = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if ((ev.getX() - lastDownEvent.getX()) >= 0) {
                    previewFragment.setPagingEnabled(false);
                } else {
                    previewFragment.setPagingEnabled(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that it goes through finishPreview, and the result is set
        // before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the first mediaList entry whose type is 2 and whose path equals the given one,
     * ignoring case; if nothing matches, mediaList is unchanged.
     */
    private void removeMediaByPath(String path) {
        int index = -1;
        boolean isContain = false;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 2) {
                if (path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                    isContain = true;//包含
                    index = i;
                    break;
                }
            }
        }
        if (isContain) {//包含
            mediaList.remove(index);
        }
    }

    @Override
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }
}
