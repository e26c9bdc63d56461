/*
 * Shows one media tile from a consult detail, either a picture or a video cover with a play
 * button. Clicking the tile opens PicPreviewActivity with the image list and index for pictures,
 * or LiveVideoPalyActivity with the url given at construction for videos. setImageList, setPo or
 * showCover, and setContentInfo supply the values read at click time, so they must run before the
 * user taps. showCover also decides whether the tile is clickable at all.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ConsultDetailVideoView extends LinearLayout {

    /**
     * 当前图片的集合
     */
    private ArrayList<String> imageList;
    /**
     * 加载的图片的位置
     **/
    private int position;
    private ImageView videoImageView, playButton;
    private View rootView, transcodeTextView;
    private String contentId, title, module;
    /**
     * Set from the constructor; showCover checks it to show either the cover or the transcode
     * notice.
     */
    boolean transcoding = false;

    public ConsultDetailVideoView(Activity activity, AttributeSet attrs, boolean isPicture, int position, int itemPager, boolean transcoding, final String url) {
        super(activity, attrs);
        this.transcoding = transcoding;
        setOrientation(LinearLayout.VERTICAL);
        // With a null parent the layout is inflated detached; it is added to this view at the end
        // of the constructor.
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_consult_video, null, true);
        videoImageView = (ImageView) rootView.findViewById(R.id.local_videoview);
        playButton = (ImageView) rootView.findViewById(R.id.local_videoview_btn);
        transcodeTextView = rootView.findViewById(R.id.videoview_text_transcode);
        if (isPicture) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPicture is captured from the constructor, so a tile keeps its type for its
                // lifetime.
                if (!isPicture) {
                    Intent intent = new Intent(activity, LiveVideoPalyActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("module", module);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, PicPreviewActivity.class);
                    // Picture mode reads the list and index at click time; if setImageList was
                    // never called, the list extra is null.
                    intent.putStringArrayListExtra("photoList", getImageList());
                    intent.putExtra("index", getPo());
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("appid", -4);
                    activity.startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity,0);
                }
            }
        });
        addView(rootView);
    }

    public ConsultDetailVideoView(Activity activity, boolean isPicture, int position, int itemPager, boolean transcoding, String url) {
        this(activity, null, isPicture, position, itemPager, transcoding, url);

    }

    /**
     * Passed to displayImage in showCover; each of its callbacks is empty.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * 获取图片
     *
     * @param videourl
     */
    public void showCover(String videourl, int position) {
        // Stores the index used as the starting image of the preview.
        this.position = position;
        // When transcoding is true the cover loads, the tile becomes clickable and the play button
        // shows even for pictures, overriding the constructor's choice. When it is false the play
        // button hides, clicks are disabled and the transcode notice appears.
        if (transcoding) {
            transcodeTextView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            rootView.setClickable(true);
            ImageLoader.getInstance().displayImage(videourl, videoImageView, ImageOptionsUtils.getListOptions(0), imageLoadingListener);
        } else {
            playButton.setVisibility(View.GONE);
            rootView.setClickable(false);
            transcodeTextView.setVisibility(View.VISIBLE);
        }

    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public int getPo() {
        return position;
    }

    public void setImageList(ArrayList<String> images) {
        imageList = images;
    }

    public void setPo(int po) {
        position = po;
    }

    public void setContentInfo(String contentId, String title, String module) {
        this.contentId = contentId;
        this.title = title;
        this.module = module;
    }

    /**
     * This constructor only calls super and leaves rootView and the other child fields null, so
     * showCover needs a view made by one of the Activity constructors.
     */
    public ConsultDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
