/*
 * Draws the picture area of a news list item: a thumbnail plus up to three overlay badges (left,
 * center, right) whose look depends on the item's appid and on the style attribute. initAttributes
 * reads style and thumbIndex, inflates the layout and sizes the root to a full-width 16:9 box for
 * style 0 or a 4:3 third of the row for styles 1 and 2. bind is the entry point for each item: it
 * restores every badge to visible, loads the thumbnail with Glide, resets the center text size and
 * padding, then dispatches on appid to one bind method that only hides or restyles badges. On
 * style 0, play buttons hand video to IjkVideoPlayerManager inside the list, or audio to
 * FiveAudioPlayService.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.cnhubei.R;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FiveNewsItemCenterView extends RelativeLayout {
    /**
     * Layout variant from the styleable attribute: 0 is the large full-width picture, and 1 and 2
     * are one cell of a three-across row. Other values leave the root at its inflated size.
     */
    protected int style;
    /**
     * Which entry of the item's thumbs list this view shows; it is used only when
     * FiveNewsItemUtils returns 0 for the item. With style 1 it also decides whether the right
     * badge stays.
     */
    protected int thumbIndex;
    protected ImageView pictureView;
    protected TextView leftStatusView;
    protected TextView centerStatusView;
    protected TextView rightStatusView;
    protected View rightStatusLayout;
    protected TextView rightStatusNum;

    /**
     * Pixel sizes resolved once in initAttributes through getDpSize from the 15, 5 and 3 dp
     * dimens; each is 0 if its dimen resource is missing.
     */
    protected int horizontalMargin;
    protected int spacing;
    protected int smallPadding;

    public FiveNewsItemCenterView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the three-argument constructor, which the other constructors chain to, so every
     * instance inflates its layout here before any bind call. The layout from getLayoutId must
     * contain every id looked up below; otherwise the fields stay null and later calls on them
     * throw.
     */
    protected void initAttributes(AttributeSet attrs) {
        horizontalMargin = getDpSize(15);
        spacing = getDpSize(5);
        smallPadding = getDpSize(3);
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.FiveNewsItemCenterView);
        // Index 1 of the styleable array is read as style and index 0 as thumbIndex; both default
        // to 0 when the attribute is absent or attrs is null.
        style = a.getInt(1, 0);
        thumbIndex = a.getInt(0, 0);
        a.recycle();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        pictureView = (ImageView) findViewById(R.id.news_item_pic);
        leftStatusView = (TextView) findViewById(R.id.news_item_status_left);
        centerStatusView = (TextView) findViewById(R.id.news_item_status_center);
        rightStatusView = (TextView) findViewById(R.id.news_item_status_right);
        rightStatusLayout = findViewById(R.id.news_item_status_right_layout);
        rightStatusNum = (TextView) findViewById(R.id.news_item_status_right_num);
        View root = findViewById(R.id.news_item_center_root);
        // The cast expects RelativeLayout.LayoutParams, so the root's parent must be a
        // RelativeLayout.
        LayoutParams params = (LayoutParams) root.getLayoutParams();
        switch (style) {
            case 0:
                // Style 0 spans the screen minus both margins at 16:9. With a 1080 px screen and a
                // 45 px margin the width is 1080 - 90 = 990 and the height is 990 * 9 / 16 = 556
                // after integer division.
                params.width = DeviceUtils.getScreenWidth(getContext()) - horizontalMargin * 2;
                params.height = params.width * 9 / 16;
                break;
            case 1:
            case 2:
                // Styles 1 and 2 fit three cells and two gaps into the same width at 4:3. With
                // 1080 px, a 45 px margin and 15 px spacing: (1080 - 90 - 30) / 3 = 320 wide and
                // 240 high.
                params.width = (DeviceUtils.getScreenWidth(getContext()) - horizontalMargin * 2 - spacing * 2) / 3;
                params.height = params.width * 3 / 4;
                break;
            default:
                break;
        }
        root.setLayoutParams(params);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Overridable so that a subclass can supply another layout. It is called during construction,
     * before any subclass constructor body runs.
     */
    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_center;
    }

    /**
     * Gallery items show only the right badge. It is a bare round icon when the view count is 0;
     * otherwise it shows the icon followed by the count in a rounded box. bind hid rightStatusNum,
     * so it becomes visible again only on the count path.
     */
    protected void bindGallery(NewItem newItem) {
        leftStatusView.setVisibility(View.GONE);
        centerStatusView.setVisibility(GONE);
        if (newItem.getThumbs_view_count() == 0) {
            setCircleRightIcon(R.string.text_icon_five_gallery);
        } else {
            BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(R.string.text_icon_five_gallery), true);
            rightStatusNum.setVisibility(VISIBLE);
            rightStatusNum.setText(newItem.getThumbs_view_count() + "");
            rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDpSize(90), getResources().getColor(R.color.color_68000000)));
        }
    }

    /**
     * Turns the center badge into a 50 dp circle with a translucent fill. Both gradient stops use
     * the same color, so the fill is flat. The icon text comes from the string resource id passed
     * in.
     */
    protected void setCenterIcon(int icon) {
        BgTool.setTextColorAndIcon(getContext(), centerStatusView, icon, R.color.color_ffffff, true);
        int dp50 = getDpSize(50);
        int transparent = getResources().getColor(R.color.color_66000000);
        centerStatusView.setBackground(ShapeUtils.createCircleGradientDrawable(dp50, dp50, new int[]{transparent, transparent}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Makes the right badge a 20 dp circle holding only the icon, with equal smallPadding on every
     * side. Callers use it when there is no number or time to show beside the icon.
     */
    protected void setCircleRightIcon(int icon) {
        int dp20 = getDpSize(20);
        int transparent = getResources().getColor(R.color.color_68000000);
        BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(icon), true);
        rightStatusLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        rightStatusLayout.setBackground(ShapeUtils.createCircleGradientDrawable(dp20, dp20, new int[]{transparent, transparent}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Live items. On style 0 the center badge becomes a play button that starts playback inside
     * the list; on styles 1 and 2 both the center and left badges are hidden. In every style,
     * setLiveStatus then writes the state label.
     */
    protected void bindLive(RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter, NewItem newItem, RecyclerView.ViewHolder holder) {
        switch (style) {
            case 0:
                // Without a video URL the button is hidden, yet its icon and listener are still
                // set; a GONE view receives no clicks.
                if (TextUtils.isEmpty(newItem.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_live);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpSize(29));
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a list to host the player, the click does nothing.
                        if (recyclerViewWithHeaderFooter != null) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            // The position is read at click time, not at bind time, so it follows
                            // later adapter changes. The final player argument is true only when
                            // live_stat is 4.
                            int position = holder.getAdapterPosition();
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerViewWithHeaderFooter, R.id.video_container, position,
                                    newItem.getVideo(), newItem.getTitle(), newItem.getThumb(), ImageLoader.getInstance(), newItem.getLive_stat() == 4);
                        }
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                leftStatusView.setVisibility(GONE);
                break;
            default:
                break;
        }
        setLiveStatus(newItem);
    }

    /**
     * Chooses the label by live_is_start. A value of 1 uses the theme gradient with live_in, 2
     * uses the gray gradient with watch_back, and 0 uses the gray gradient with not_start; any
     * other value hides the left and right badges. Style 0 puts the label in the left badge and
     * hides the right badge, except for 0, where the right badge shows the start time. Other
     * styles put the label in the right badge.
     */
    protected void setLiveStatus(NewItem newItem) {
        int[] liveDefaultColors = {getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
        float shapeRadius = getDpSize(18);
        GradientDrawable timeShape = ShapeUtils.createRectangleGradientDrawable(shapeRadius, getResources().getColor(R.color.color_68000000));
        // The right text drops from bind's 13 dp to 10 dp for every live state.
        setRightTextSize(false);
        switch (newItem.getLive_is_start()) {
            case 1:
                GradientDrawable liveGradientShape = ShapeUtils.createRectangleGradientDrawable(shapeRadius, TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT);
                if (style == 0) {
                    leftStatusView.setBackground(liveGradientShape.mutate());
                    leftStatusView.setText(R.string.live_in);
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.live_in);
                    rightStatusLayout.setBackground(liveGradientShape.mutate());
                }
                break;
            case 2:
                GradientDrawable watchGradientShape = ShapeUtils.createRectangleGradientDrawable(shapeRadius, liveDefaultColors, GradientDrawable.Orientation.LEFT_RIGHT);
                if (style == 0) {
                    leftStatusView.setText(R.string.watch_back);
                    leftStatusView.setBackground(watchGradientShape.mutate());
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.watch_back);
                    rightStatusLayout.setBackground(watchGradientShape.mutate());
                }
                break;
            case 0:
                GradientDrawable notStartGradientShape = ShapeUtils.createRectangleGradientDrawable(shapeRadius, liveDefaultColors, GradientDrawable.Orientation.LEFT_RIGHT);
                if (style == 0) {
                    leftStatusView.setText(R.string.not_start);
                    leftStatusView.setBackground(notStartGradientShape.mutate());
                    rightStatusView.setText(newItem.getLive_starttime());
                    rightStatusLayout.setBackground(timeShape.mutate());
                } else {
                    rightStatusView.setText(R.string.not_start);
                    rightStatusLayout.setBackground(notStartGradientShape.mutate());
                }

                break;
            default:
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Audio items. Style 0 hides the right badge and turns the center badge into a play button
     * wired to playAudio, hiding that button when there is no audio URL. Styles 1 and 2 show only
     * a round audio icon on the right.
     */
    protected void bindAudio(NewItem newItem) {
        leftStatusView.setVisibility(GONE);
        switch (style) {
            case 0:
                rightStatusLayout.setVisibility(GONE);
                if (TextUtils.isEmpty(newItem.getAudio_url())) {
                    centerStatusView.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_audio);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(newItem);
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                setCircleRightIcon(R.string.text_icon_five_audio);
                break;
            default:
                break;
        }
    }

    /**
     * Vote items use only the right badge, with a label and gradient chosen by vote_status: 1 gets
     * the theme gradient, while 0 and 2 get the gray one.
     */
    protected void bindVote(NewItem newItem) {
        centerStatusView.setVisibility(GONE);
        leftStatusView.setVisibility(GONE);
        setRightTextSize(false);
        int[] liveDefaultColors = {getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
        GradientDrawable voteDrawable;
        switch (newItem.getVote_status()) {
            case 0:
                voteDrawable = ShapeUtils.createRectangleGradientDrawable(getDpSize(20), liveDefaultColors, GradientDrawable.Orientation.LEFT_RIGHT);
                rightStatusView.setText(R.string.not_start);
                break;
            case 1:
                int[] singleThemeColor = TemplateManager.getGradientThemeColor(getContext());
                voteDrawable = ShapeUtils.createRectangleGradientDrawable(getDpSize(20), singleThemeColor, GradientDrawable.Orientation.LEFT_RIGHT);
                rightStatusView.setText(R.string.is_on);
                break;
            case 2:
                voteDrawable = ShapeUtils.createRectangleGradientDrawable(getDpSize(20), liveDefaultColors, GradientDrawable.Orientation.LEFT_RIGHT);
                rightStatusView.setText(R.string.is_end);
                break;
            // An unknown status hides the badge but still assigns a drawable, because voteDrawable
            // must be definitely assigned before the shared setBackground below.
            default:
                voteDrawable = ShapeUtils.createRectangleGradientDrawable(getDpSize(20), liveDefaultColors, GradientDrawable.Orientation.LEFT_RIGHT);
                rightStatusLayout.setVisibility(GONE);
                break;
        }
        rightStatusLayout.setBackground(voteDrawable);
    }

    /**
     * Video items. Styles 1 and 2 show the play icon on the right, adding the play time in a
     * rounded box when getPalytime is non-empty. Style 0 makes the center badge a play button that
     * plays inside the list the way bindLive does, but with false as the final argument, and shows
     * the play time on the right.
     */
    protected void bindVideo(RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter, NewItem newItem, RecyclerView.ViewHolder holder) {
        leftStatusView.setVisibility(GONE);
        switch (style) {
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                int dp20 = getDpSize(20);
                int transparent = getResources().getColor(R.color.color_68000000);
                if (TextUtils.isEmpty(newItem.getPalytime())) {
                    setCircleRightIcon(R.string.text_icon_play);
                } else {
                    BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(R.string.text_icon_play), true);
                    rightStatusNum.setVisibility(VISIBLE);
                    rightStatusNum.setText(newItem.getPalytime() + "");
                    rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(dp20, transparent));
                    // The padding is 5 dp left, 6 dp right and 3 dp top and bottom, in place of
                    // the even smallPadding that setCircleRightIcon applies.
                    rightStatusLayout.setPadding(getDpSize(5), getDpSize(3), getDpSize(6), getDpSize(3));
                }
                break;
            case 0:
                if (TextUtils.isEmpty(newItem.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }
                if (TextUtils.isEmpty(newItem.getPalytime())) {
                    rightStatusLayout.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_video);
                centerStatusView.setPadding(getDpSize(5), 0, 0, 0);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewWithHeaderFooter != null) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            int position = holder.getAdapterPosition();
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerViewWithHeaderFooter, R.id.video_container, position,
                                    newItem.getVideo(), newItem.getTitle(), newItem.getThumb(), ImageLoader.getInstance(), false);
                        }
                    }
                });
                rightStatusView.setText(newItem.getPalytime());
                setRightTextSize(false);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpSize(28));
                rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDpSize(100), getResources().getColor(R.color.color_68000000)));
                break;
            default:
                break;
        }
    }

    /**
     * Passing true gives 13 dp text and false gives 10 dp; the flag only picks the size. bind
     * starts at 13 dp, and the live, vote and style 0 video paths lower it.
     */
    protected void setRightTextSize(boolean padding) {
        int size = getDpSize(padding ? 13 : 10);
        rightStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    /**
     * Binds one item and is meant to run for every item shown, including reused views. The bind
     * methods only hide or restyle badges, so visibility, the hidden count and the right text size
     * are first restored to their defaults. Without this reset, a badge hidden for a previous item
     * would stay hidden.
     */
    public void bind(RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter, NewItem newItem, RecyclerView.ViewHolder holder) {
        this.setVisibility(VISIBLE);
        leftStatusView.setVisibility(VISIBLE);
        centerStatusView.setVisibility(VISIBLE);
        rightStatusLayout.setVisibility(VISIBLE);
        rightStatusNum.setVisibility(GONE);
        setRightTextSize(true);
        // Style 2 hides the whole view when there is no thumb, but the rest of the binding still
        // runs.
        if (style == 2 && TextUtils.isEmpty(newItem.getThumb())) {
            setVisibility(GONE);
        }
        // On style 1, only the cell with thumbIndex 2 keeps the right badge.
        if (style == 1 && thumbIndex != 2) {
            rightStatusLayout.setVisibility(GONE);
        }
        List<String> thumbs = newItem.getThumbs();
        String url = null;
        // When FiveNewsItemUtils returns 0, the picture is thumbs[thumbIndex], and url stays null
        // if the list is missing or shorter than thumbIndex + 1. Any other result uses the single
        // thumb.
        int newsItemStyle = FiveNewsItemUtils.getNewsItemStyle(newItem);
        if (newsItemStyle == 0) {
            if (thumbs != null && thumbIndex < thumbs.size()) {
                url = thumbs.get(thumbIndex);
            }
        } else {
            url = newItem.getThumb();
        }
        int resId;
        // The placeholder and error image match the aspect ratio set in initAttributes: 16:9 for
        // style 0 and 4:3 otherwise.
        if (style == 0) {
            resId = R.drawable.default_sixteen_nine_big_pic;
        } else {
            resId = R.drawable.default_four_three_big_pic;
        }
        DrawableTypeRequest<String> load = Glide.with(getContext()).load(url);
        load.placeholder(resId);
        load.error(resId);
        // SOURCE caches the original downloaded data on disk rather than resized results.
        load.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        load.into(pictureView);
        // bindLive and bindVideo enlarge the center text and bindVideo adds left padding.
        // Resetting both here keeps those changes from carrying over to the next item bound to
        // this view.
        centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpSize(26));
        centerStatusView.setPadding(0, 0, 0, 0);
        // The dispatch sends appid 11 to bindLive, 5 to bindAudio, 4 to bindVideo, 8 to bindVote
        // and 2 to bindGallery. Any other value hides all three badges and leaves just the
        // picture.
        switch (newItem.getAppid()) {
            case 11:
                bindLive(recyclerViewWithHeaderFooter, newItem, holder);
                break;
            case 5:
                bindAudio(newItem);
                break;
            case 4:
                bindVideo(recyclerViewWithHeaderFooter, newItem, holder);
                break;
            case 8:
                bindVote(newItem);
                break;
            case 2:
                bindGallery(newItem);
                break;
            default:
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                centerStatusView.setVisibility(GONE);
                break;
        }
    }

    /**
     * If NewItem.equals matches the item FiveAudioPlayService holds as playingItem, this posts
     * EBAudioVoiceActionEntity(2, 101) on EventBus and returns without starting the service. Any
     * other item starts the service with the item under the "newItem" extra.
     */
    public void playAudio(NewItem newItem) {
        if (FiveAudioPlayService.playingItem != null && FiveAudioPlayService.playingItem.equals(newItem)) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 101));
            return;
        }
        Intent intent = new Intent(getContext(), FiveAudioPlayService.class);
        intent.putExtra("newItem", newItem);
        getContext().startService(intent);
    }

    /**
     * Resolves a dimen resource named DIMEN_<size>DP in the app package as whole pixels; for
     * example, 15 looks up DIMEN_15DP. A missing name gives id 0, so getDimensionPixelSize throws
     * and the method returns 0. Callers then get zero sizes rather than a crash.
     */
    protected int getDpSize(int size) {
        Context context = getContext();
        Resources resources = context.getResources();
        int dimenId = resources.getIdentifier("DIMEN_" + size + "DP", "dimen", context.getPackageName());
        int dimen = 0;
        try {
            dimen = resources.getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dimen;
    }
}
