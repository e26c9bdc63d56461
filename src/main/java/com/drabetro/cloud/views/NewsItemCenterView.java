/*
 * Renders the media area of a news list item: a thumbnail plus optional overlays for video play
 * time, audio and live status. Which overlays appear depends on the style attribute read once at
 * inflation. bind first hides every overlay, then either hides the whole view or loads the
 * thumbnail and sets the overlay's click action by appid. For video and live items the click
 * starts inline playback in the given ListView at the row's position, and an audio click goes to
 * the OnCenterClickListener. Any other item forwards the click as a list item click. Style 1 also
 * resizes the view to 16:9 and shows the audio or live badges.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.cnhubei.R;
import com.zt.player.IjkVideoPlayerManager;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;
import app.base.core.utils.ViewsUtils;

public class NewsItemCenterView extends RelativeLayout {
    private TextView playTimeView, picView,
            liveStatusView, liveStartTimeView;
    private RelativeLayout centerTagLayout;
    private ImageView thumbView;
    private LinearLayout liveStartTimeLayout;
    private TextView liveStartTimeIconView;
    /**
     * Read from index 0 of the styleable with default 0. A value of 1 picks the big-picture layout
     * and any other value the left-picture layout. A value of 2 also makes bind stop right after
     * loading the thumbnail.
     */
    private int style;
    /**
     * Null until set; only the audio click checks it for null before calling.
     */
    private OnCenterClickListener listener;

    public void setOnNewsItemCenterViewCenterClickListener(OnCenterClickListener listener) {
        this.listener = listener;
    }

    public NewsItemCenterView(Context context) {
        this(context, null);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemCenterView);
        style = attr.getInt(0, 0);
        if (style == 1) {
            inflate(getContext(), com.drabetro.cnhubei.R.layout.view_news_item_style_big_pic_center, this);
        } else {
            inflate(getContext(), com.drabetro.cnhubei.R.layout.view_news_item_style_left_pic_center, this);
        }
        attr.recycle();
        thumbView = (ImageView) findViewById(com.drabetro.cnhubei.R.id.news_item_thumb);
        centerTagLayout = (RelativeLayout) findViewById(com.drabetro.cnhubei.R.id.news_item_center_tag);
        picView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_center_pic);
        playTimeView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_video_play_time);
        liveStatusView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_live_status_tag);
        liveStartTimeLayout = (LinearLayout) findViewById(com.drabetro.cnhubei.R.id.news_item_ll_live_start_time);
        liveStartTimeIconView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_live_start_time_icon);
        liveStartTimeView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_live_start_time);

        // Overlays start hidden; bind shows only those its item needs.
        hideTags();

        // The clock icon is set once here because it does not depend on the item.
        BgTool.setTextColorAndIcon(getContext(), liveStartTimeIconView, com.drabetro.cnhubei.R.string.text_icon_clock, com.drabetro.cnhubei.R.color.color_ffffff, true);
    }

    private void hideTags() {
        centerTagLayout.setVisibility(GONE);
        playTimeView.setVisibility(GONE);
        liveStatusView.setVisibility(GONE);
        liveStartTimeLayout.setVisibility(GONE);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void bind(NewItem item, int position, final ListView listView) {
        // Resets overlays first, because bind can run again on the same view for another item and
        // would otherwise keep the earlier overlays.
        hideTags();
        // module types: 4 video, 5 audio, 11 live program
        if (StringUtils.isEmpty(item.getThumb()) && item.getAppid() != 5 && item.getAppid() != 4) {
            // A missing thumbnail hides the whole view unless the appid is 4 or 5. A live item
            // (11) with no thumb therefore ends here, and no click listener is set.
            setVisibility(GONE);
            return;
        }
        // Restored to VISIBLE because an earlier bind may have hidden the view.
        setVisibility(View.VISIBLE);
        // For audio and video items this also runs with an empty thumb, and the loading background
        // serves as the placeholder.
        ImageLoaderHelper.displayImage(getContext(), item.getThumb(), thumbView, com.drabetro.cnhubei.R.drawable.card_loading_default_bg,
                ImageOptionsUtils.getListOptions(10));
        // With style 2, bind sets no overlay and no click listener in this call.
        if (style == 2) {
            return;
        }

        switch (item.getAppid()) {
            case 5:
                // Audio only gets its click here; its overlay is shown further down, and only for
                // style 1.
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onNewsItemCenterViewCenterClickListener();
                    }
                });
                break;


            case 4:
                centerTagLayout.setVisibility(VISIBLE);
                playTimeView.setVisibility(VISIBLE);
                // The play icon is drawn into picView as icon text in white.
                BgTool.setTextColorAndIcon(getContext(), picView, com.drabetro.cnhubei.R.string.text_icon_play, com.drabetro.cnhubei.R.color.color_ffffff, true);
                // An empty play time gets placeholder text, but the view is hidden right after.
                if (StringUtils.isEmpty(item.getPalytime())) {
                    playTimeView.setText("--:--");
                    playTimeView.setVisibility(GONE);
                } else {
                    playTimeView.setText(item.getPalytime());
                }

                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty video url makes the click do nothing. Otherwise a stats request
                        // with AppConfig.TJs[3] is sent before playback starts in the row's
                        // video_container.
                        if (StringUtils.isEmpty(item.getVideo()))
                            return;
                        CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                        IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.cnhubei.R.id.video_container, position,
                                item.getVideo(), "", item.getThumb(), ImageLoader.getInstance(), false);
                    }
                });
                thumbView.setVisibility(View.VISIBLE);
                // The overlay shows only for style 1 with a video url; in all other cases it is
                // hidden again, despite being made visible above.
                if (StringUtils.isEmpty(item.getVideo()) || style != 1) {
                    centerTagLayout.setVisibility(View.GONE);
                } else {
                    centerTagLayout.setVisibility(View.VISIBLE);
                }

                break;
            case 11:
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A live click also needs live_is_start to be non-zero. The final player
                        // argument is true only when live_stat is 4.
                        if (item.getLive_is_start() == 0) return;
                        if (StringUtils.isEmpty(item.getVideo()))
                            return;

                        CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                        IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.cnhubei.R.id.video_container, position,
                                item.getVideo(), "", item.getThumb(), ImageLoader.getInstance(), item.getLive_stat() == 4);
                    }
                });
                thumbView.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(item.getVideo()) || style != 1) {
                    centerTagLayout.setVisibility(View.GONE);
                } else {
                    centerTagLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // forward the click to the list as an item click
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ListView positions count header views, so the header count is added. For
                        // example, row 3 under 1 header performs a click at position 4, and the
                        // same value is passed as the id.
                        listView.performItemClick((View) thumbView.getParent(),
                                position + listView.getHeaderViewsCount(), position + listView.getHeaderViewsCount());
                    }
                });
                break;
        }

        // Sizing and the audio and live badges apply to style 1 only and run after the switch. The
        // audio overlay is made visible here because case 5 only set its listener.
        if (style == 1) {
            adjustHeight();

            if (item.getAppid() == 5) {
                centerTagLayout.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), picView, com.drabetro.cnhubei.R.string.text_icon_listen, com.drabetro.cnhubei.R.color.color_ffffff, true);
            } else if (item.getAppid() == 11) {
                liveStatusView.setVisibility(VISIBLE);
                liveStartTimeLayout.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), picView, com.drabetro.cnhubei.R.string.text_icon_live, com.drabetro.cnhubei.R.color.color_ffffff, true);
                // The value passed as the badge state is live_is_start, not live_stat.
                updateLiveStatus(item.getLive_is_start(), item.getLive_starttime());
            }
        }
    }

    // keeps a 16:9 ratio across the screen width minus the side margins
    private void adjustHeight() {
        // One sixteenth of the screen width minus two DIMEN_10DP margins. For example, 1080 px
        // wide with 30 px margins gives 63.75, so width 1020 and height 573 after truncation.
        float highAndWidth = (ScreenUtils.getScreenWidth(getContext()) - getContext().getResources().getDimension(com.drabetro.cnhubei.R.dimen.DIMEN_10DP) * 2) / (16.0f);
        // The view's layout params must be RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams clp = (LayoutParams) getLayoutParams();
        clp.width = ((int) (highAndWidth * 16));
        clp.height = ((int) (highAndWidth * 9));
        setLayoutParams(clp);
    }

    /**
     * Colors and labels the live badge for states 0, 1 and 2, with the strings
     * live_status_not_start, live_status_starting and live_status_started. Any other state hides
     * the badge.
     */
    private void updateLiveStatus(int live_stat, String liveTime) {
        // The background must be a GradientDrawable. mutate gives this view its own copy, so
        // recoloring does not change other views that share the same drawable.
        GradientDrawable tagDrawable = (GradientDrawable) liveStatusView.getBackground().mutate();
        switch (live_stat) {
            case 0:
                ViewsUtils.setSolidColor(tagDrawable, getResources().getColor(com.drabetro.cnhubei.R.color.color_e84827));
                // State 0 with an empty time hides the time row and leaves the badge text as the
                // layout or a previous bind left it.
                if (StringUtils.isEmpty(liveTime)) {
                    liveStartTimeLayout.setVisibility(GONE);
                } else {
                    liveStartTimeLayout.setVisibility(View.VISIBLE);
                    liveStatusView.setText(com.drabetro.cnhubei.R.string.live_status_not_start);
                    // The time string fills the placeholder in the live_status_start_time format.
                    liveStartTimeView.setText(String.format(getResources().getString(com.drabetro.cnhubei.R.string.live_status_start_time), liveTime));
                }
                break;
            case 1:
                liveStartTimeLayout.setVisibility(GONE);
                ViewsUtils.setSolidColor(tagDrawable, getResources().getColor(com.drabetro.cnhubei.R.color.color_e84827));
                liveStatusView.setText(com.drabetro.cnhubei.R.string.live_status_starting);
                break;
            case 2:
                liveStartTimeLayout.setVisibility(GONE);
                ViewsUtils.setSolidColor(tagDrawable, getResources().getColor(com.drabetro.cnhubei.R.color.color_797979));
                liveStatusView.setText(com.drabetro.cnhubei.R.string.live_status_started);
                break;
            // For example, state 3 hides both the time row and the badge.
            default:
                liveStartTimeLayout.setVisibility(GONE);
                liveStatusView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Implemented by whoever handles taps on an audio item's overlay.
     */
    public interface OnCenterClickListener {
        void onNewsItemCenterViewCenterClickListener();
    }
}
