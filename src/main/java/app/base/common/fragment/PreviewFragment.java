/*
 * Pages through a list of picture paths in a black PhotoViewPager. showPhotos copies the list and
 * clamps the start index. Once the view exists it jumps straight there; before that, currentIndex
 * is kept and applied in onCreateView. Both listeners may be set before or after the view is
 * built, and a swipe updates currentIndex before the preview listener hears of it.
 */
package app.base.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.views.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through local pictures one at a time. The page shown is getCurrentIndex(); each page change
 * is reported to the OnPreviewListener with the list it belongs to, and swiping past either end
 * goes to the pager's OnPageChangeListener.
 */
public class PreviewFragment extends Fragment {

    public interface OnPreviewListener {
        void onPreviewPageChanged(int pos, List<String> paths);
    }

    private OnPreviewListener previewListener;
    /**
     * Kept so it can be attached when the pager is created later; if the pager already exists, it
     * is attached at once as well.
     */
    private PhotoViewPager.OnPageChangeListener edgeListener;
    private final List<String> photos = new ArrayList<>();
    /**
     * Clamped to the list on every showPhotos and updated from the pager on each page selection.
     */
    private int currentIndex;
    private boolean showDownload;
    private PhotoViewPager pager;
    private final PhotoPagerAdapter adapter = new PhotoPagerAdapter();

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setOnPageChangeListener(PhotoViewPager.OnPageChangeListener listener) {
        this.edgeListener = listener;
        if (pager != null) {
            pager.setOnPageChangeListener(listener);
        }
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setPhotos(List<String> paths) {
        showPhotos(paths, 0);
    }

    /** Shows paths starting at pos (clamped to the list). */
    public void showPhotos(List<String> paths, int pos) {
        photos.clear();
        if (paths != null) {
            photos.addAll(paths);
        }
        // With 5 photos, pos 7 gives 4 and pos -2 gives 0; an empty list always gives 0.
        currentIndex = photos.isEmpty() ? 0 : Math.max(0, Math.min(pos, photos.size() - 1));
        adapter.notifyDataSetChanged();
        if (pager != null) {
            // false skips the scroll animation, so the new start page appears at once.
            pager.setCurrentItem(currentIndex, false);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new PhotoViewPager(inflater.getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex, false);
        if (edgeListener != null) {
            pager.setOnPageChangeListener(edgeListener);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (previewListener != null) {
                    // Passes the fragment's own list, which the next showPhotos clears and
                    // refills, so a listener that keeps it sees later changes.
                    previewListener.onPreviewPageChanged(position, photos);
                }
            }
        });
        return pager;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new list never shows pages of the old one.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = photos.get(position);
            if (ImageLoader.getInstance().isInited()) {
                String uri = path.startsWith("http") || path.startsWith("file://") ? path : "file://" + path;
                ImageLoader.getInstance().displayImage(uri, image);
            }
            // Each page's own view is also the key object it returns, which isViewFromObject
            // compares by identity.
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
