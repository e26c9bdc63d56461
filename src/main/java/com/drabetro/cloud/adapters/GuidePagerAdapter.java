/*
 * Supplies a fixed set of full-screen image pages. The constructor creates and decodes every
 * ImageView up front, and instantiateItem and destroyItem only add those same views to the
 * ViewPager and remove them. Clicks go to the ImageClickListener set through setListener, unless
 * AppConfig.disableGuideClick is on, in which case no click handler is attached.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cnhubei.R;
import com.drabetro.cloud.base.AppConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Page order follows this array, and getCount returns the size of the list built from it.
     */
    private int[] slideDrawables = {R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three};
    private Context context;
    private List<ImageView> imageViews;
    private ImageClickListener listener;

    public GuidePagerAdapter(Context context) {
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < slideDrawables.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The flag is read once per view during construction, so changing it later has no
            // effect on existing pages.
            if (!AppConfig.disableGuideClick) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so setListener may be called after
                        // construction.
                        if (listener != null) {
                            listener.onImageViewClick(view);
                        }
                    }
                });
            }

            loadSlideImage(view, slideDrawables[i]);
            imageViews.add(view);
        }
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page's view itself as its key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ImageView imageView = imageViews.get(position);
        ((ViewPager) view).addView(imageView);
        return imageView;
    }

    public interface ImageClickListener {
        void onImageViewClick(View view);
    }

    private void loadSlideImage(ImageView imageView, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving slide memory but dropping
        // any alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        imageView.setImageDrawable(bd);
    }
}
