/*
 * Binds the messages of a live broadcast feed into list rows. Each row is a LiveItemView showing
 * the author, the time, the text and at most one media block of each kind (image grid, video
 * thumbnail, audio clip), plus share, like and reply actions. The adapter keeps state that every
 * row reads on each bind: the counters, the liked-ID map, the played-URL list and the currently
 * playing audio URL. Clicks post EventBus events or start activities, and the main-thread EventBus
 * callbacks update that shared state and call notifyDataSetChanged so the visible rows rebind. The
 * constructor registers the adapter on the bus, and unregisterEvents is the matching call that
 * removes it.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;
import base.app.core.utils.ScreenUtils;
import app.news.share.PlayHistoryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are LiveItemView instances reused through convertView; the items list, context and
 * imageLoader used below are inherited from BaseListAdapter.
 */
public class LiveListAdapter extends BaseListAdapter<LiveMetaDataEntity> {

    private Activity activity;
    /**
     * liveId identifies the broadcast in the reply intent, in the like request and in the saved
     * liked map.
     */
    private int liveId;

    /**
     * title is handed to the video player screen; siteId and appId scope the like request and the
     * saved played and liked history.
     */
    private String title;
    private String siteId;
    private String appId;
    /**
     * Keyed by getId(true); an entity whose ID is in this map collapses to a zero-height row in
     * the main list. While the map is null, no row collapses.
     */
    private androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> entityMap;
    /**
     * Liked state per getId(true). markLiked creates it on first use, and it is persisted through
     * PlayHistoryUtils after a successful like. A missing key reads as not liked.
     */
    private HashMap<Integer, Boolean> likedMap;
    /**
     * Audio URLs the user has started from this list. A clip whose URL is listed hides its
     * unplayed indicator. Each new play appends, so one URL can occur more than once.
     */
    private ArrayList<String> playedUrls;

    /**
     * contentWidth and itemMargin are in pixels and are set once by initDimens.
     */
    private int contentWidth;
    private int itemMargin;

    /**
     * Edge lengths of the square grid cells, derived in initDimens from contentWidth and
     * itemMargin.
     */
    private int threeColumnSize;
    private int twoColumnSize;
    /**
     * Shared by all rows and updated from EBLiveCountEntity events.
     */
    private int likeCount;
    private int shareCount;
    private  int commentCount;

    /**
     * Audio state shared across rows: the URL last started from this list, its duration (read as
     * seconds by formatDuration) and whether it counts as playing. Only SERVICE_AUDIO_OVER resets
     * it.
     */
    private String playingUrl = null;
    private int playingDuration;
    private boolean playing = false;

    /**
     * Only returned by getItems2; removeDuplicates replaces it with the caller's list.
     */
    private List<LiveMetaDataEntity> items2 = new ArrayList<LiveMetaDataEntity>();




    /**
     * Avatar options: the comment icon is shown while loading, for an empty URL and on failure.
     * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_comment)
            .showImageForEmptyUri(R.drawable.icon_comment)
            .showImageOnFail(R.drawable.icon_comment)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();


    /**
     * setItems runs before the fields are assigned, and initDimens needs the activity for screen
     * width and resources, so it must follow the assignment of activity.
     */
    public LiveListAdapter(Activity activity, int liveId, String title, String siteId, String appId) {
        this.activity = activity;
        setItems(activity, null);
        this.liveId = liveId;
        this.title = title;
        this.siteId = siteId;
        this.appId = appId;
        initDimens();
        // From this point the bus holds this adapter and delivers the onEventMainThread callbacks
        // until unregisterEvents is called.
        registerEvents();
    }

    /**
     * Only SERVICE_AUDIO_OVER is handled. Clearing playingUrl makes every audio row fall back to
     * its own duration and idle icon when the rows rebind.
     */
    public void onEventMainThread(EBAudioUIEntity event) {
        if (event.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            playingUrl = null;
            playing = false;
            this.notifyDataSetChanged();
        }
    }

    /**
     * A value of -1 in any field keeps the stored count. For example, stored shares 5 and an event
     * with shareCount -1 and likeCount 7 leaves 5 shares and sets 7 likes.
     */
    public void onEventMainThread(EBLiveCountEntity event) {
        this.shareCount = event.shareCount == -1 ? shareCount : event.shareCount;
        this.likeCount = event.likeCount == -1 ? likeCount : event.likeCount;
        this.commentCount = event.commentCount == -1 ? commentCount : event.commentCount;
        this.notifyDataSetChanged();

    }

    /**
     * Example: with a 1080px screen, DIMEN_40DP at 120px and DIMEN_10DP at 30px, contentWidth is
     * 960, threeColumnSize is (960-60)/3 = 300 and twoColumnSize is (960-30)/2 = 465. Integer
     * division drops any remainder.
     */
    private void initDimens() {
        this.contentWidth = ScreenUtils.getScreenWidth(this.activity) - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
        this.itemMargin = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);

        // Three cells in a row need two gaps, and two cells need one.
        this.threeColumnSize =
                (this.contentWidth - (this.itemMargin * 2)) / 3;
        this.twoColumnSize = (this.contentWidth - (this.itemMargin)) / 2;
    }

    private void registerEvents() {
        EventBus.getDefault().register(this);

    }

    public androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> getEntityMap() {
        return entityMap;
    }

    public List<LiveMetaDataEntity> getItems2() {
        return this.items2;
    }

    /**
     * Pairs with the registration done in the constructor; until it is called the bus keeps a
     * reference to this adapter and keeps calling it.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends the URL and saves the whole list through PlayHistoryUtils under this appId and
     * siteId.
     */
    private void recordPlayedUrl(String url) {
        if (playedUrls == null) {
            playedUrls = new ArrayList<>();
        }
        playedUrls.add(url);
        PlayHistoryUtils.savePlayedUrls(context, this.appId, siteId, playedUrls);


    }


    /**
     * Stores the given list as items2 by reference without filtering it.
     */
    public void removeDuplicates(List<LiveMetaDataEntity> items) {
        this.items2 = items;

    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05.
     * Hours do not wrap, so 90000 gives 25:00:00.
     */
    public static String formatDuration(int duration) {
        int s = duration % 60;
        int m = duration / 60 % 60;
        int h = duration / 3600;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Replaces the map as a whole and rebinds, so every like icon reflects it.
     */
    public void setLikedMap(HashMap<Integer, Boolean> map) {
        this.likedMap = map;
        this.notifyDataSetChanged();
    }

    /**
     * The given list becomes the one that recordPlayedUrl appends to and saves.
     */
    public void setPlayedUrls(ArrayList<String> playedUrls) {
        this.playedUrls = playedUrls;
        this.notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        LiveItemView itemView = null;
        if (convertView instanceof LiveItemView) {
            itemView = (LiveItemView) convertView;
        } else {
            itemView = new LiveItemView(this.context);
        }
        itemView.bindPosition(position);
        return itemView;
    }

    /**
     * The parsed value is multiplied by 1000 before it goes to TimerUtils, so 90 becomes 90000.
     * Any text that does not parse as a long, null included, comes back unchanged.
     */
    private String formatTime(String time) {
        long i;
        try {
            i = Long.parseLong(time);
        } catch (Exception e) {
            return time;
        }
        time = TimerUtils.friendly_time_live(context, i * 1000);
        return time;
    }

    /**
     * No rebind happens here; the collapse takes effect at the next bind.
     */
    public void setEntityMap(androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> entityMap) {
        this.entityMap = entityMap;
    }

    private boolean containsEntity(LiveMetaDataEntity entity) {
        if (entityMap != null) {
            return entityMap.containsKey(entity.getId(true));
        } else {
            return false;
        }
    }

    /**
     * Builds a white CircularCoverView with DIMEN_2DP radii on all four corners. Callers give it
     * the same params as the image it sits over in a RelativeLayout, so it covers the image's
     * area.
     */
    private CircularCoverView createCover(ViewGroup.LayoutParams params) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        CircularCoverView view = new CircularCoverView(context);
        view.setCoverColor(Color.WHITE);
        view.setCornerRadii(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * One feed row inflated from live_studio_layout. The same class is nested inside a row's reply
     * frame with isComment true to show the message being replied to.
     */
    public class LiveItemView extends LinearLayout {

        private ImageView avatarView;
        private TextView nameView;

        private TextView shareIconView;
        private TextView shareCountView;
        private TextView likeIconView;
        private TextView likeCountView;
        private TextView commentIconView;
        private TextView commentCountView;
        private TextView publishedView;
        private ImageView markView;
        private TextView contentView;
        private LinearLayout imageLayout;
        private FrameLayout replyLayout;

        private RelativeLayout videoLayout;
        private ImageView videoThumbView;

        private RelativeLayout audioLayout;
        private TextView audioLengthView;
        private LinearLayout rootLayout;
        private TextView timeDayView;
        private View timeLayout;
        private View timelineLineView;
        private View timelineShortLineView;
        private View contentLayout;
        private TextView audioIndicatorView;
        private TextView audioPlayView;
        private View contentCardLayout;

        public LiveItemView(Context context) {
            super(context);
            // Inflating with this as parent attaches the layout's root inside this LinearLayout.
            LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);

            avatarView = (ImageView) findViewById(R.id.live_item_avatar);
            nameView = (TextView) findViewById(R.id.live_item_user_name);
            findViewById(R.id.live_item_count_layout);
            likeIconView = (TextView) findViewById(R.id.live_like_icon);
            likeCountView = (TextView) findViewById(R.id.live_like_count);
            shareIconView = (TextView) findViewById(R.id.live_share_icon);

            // The share and comment glyphs are set once here; only the like and audio icons change
            // from bind to bind.
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, shareIconView, R.string.text_icon_share2, R.color.color_666666, true);

            shareCountView = (TextView) findViewById(R.id.live_share_count);
            commentIconView = (TextView) findViewById(R.id.live_comment_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, commentIconView, R.string.text_icon_comment2, R.color.color_666666, true);

            commentCountView = (TextView) findViewById(R.id.live_comment_count);
            publishedView = (TextView) findViewById(R.id.live_item_published);
            markView = (ImageView) findViewById(R.id.live_item_mark);
            contentView = (TextView) findViewById(R.id.live_item_content);
            imageLayout = (LinearLayout) findViewById(R.id.live_item_image_layout);
            videoThumbView = (ImageView) findViewById(R.id.live_item_video_thumb);
            videoLayout = (RelativeLayout) findViewById(R.id.live_item_video_layout);

            audioLayout = (RelativeLayout) findViewById(R.id.live_item_audio_layout);
            audioLengthView = (TextView) findViewById(R.id.live_item_audio_length);
            audioPlayView = (TextView) findViewById(R.id.live_audio_play);

            replyLayout = (FrameLayout) findViewById(R.id.live_item_reply);
            rootLayout = (LinearLayout) findViewById(R.id.live_item_root);
            timeDayView = (TextView) findViewById(R.id.live_message_time_day);
            audioIndicatorView = (TextView) findViewById(R.id.live_audio_indicator);
            timeLayout = findViewById(R.id.live_time_layout);
            timelineLineView = findViewById(R.id.live_timeline_line);
            timelineShortLineView = findViewById(R.id.live_timeline_short_line);
            contentCardLayout = findViewById(R.id.live_content_card_layout);
            contentLayout = findViewById(R.id.live_content_layout);
        }

        /**
         * true selects text_icon_video_play and false selects text_icon_video_stop, both in
         * color_cf0505.
         */
        private void setAudioIcon(boolean isPlaying) {
            if (isPlaying) {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, audioPlayView, R.string.text_icon_video_play, R.color.color_cf0505, true);
            } else {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, audioPlayView, R.string.text_icon_video_stop, R.color.color_cf0505, true);
            }
        }

        /**
         * Opens the reply screen for this post, with the result delivered to the host activity
         * under request code 500. The cast requires the adapter's activity to be a
         * DetailLiveActivity, or it throws ClassCastException.
         */
        private void openReply(final LiveMetaDataEntity entity) {
            Intent intent = new Intent(LiveListAdapter.this.activity, LiveReplyCommentActivity.class);
            intent.putExtra("liveid", liveId);
            intent.putExtra("rtype", "post");
            // The reply target uses getId(false), while the like and collapse lookups use
            // getId(true).
            intent.putExtra("rid", entity.getId(false));
            intent.putExtra("reply_nick", entity.getName());
            intent.putExtra("draft", ((DetailLiveActivity) activity).getDraft());
            LiveListAdapter.this.activity.startActivityForResult(intent, 500);
        }

        /**
         * A success counts only when the response has a non-empty stat URL. The like is then
         * recorded locally, the liked map is saved per member, the stat URL is requested and a
         * state event is posted.
         */
        private void digg(final LiveMetaDataEntity entity) {
            final int id = entity.getId(true);
            CTMediaCloudRequest.getInstance().liveDigg(LiveListAdapter.this.appId, siteId, liveId, AccountUtils.getMemberId(activity), id + "", true, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(LiveListAdapter.this.activity) {
                @Override
                public void onSuccess(LiveCommonEntity liveCommonEntity) {
                    if (liveCommonEntity != null && !TextUtils.isEmpty(liveCommonEntity.getStaturl())) {
                        entity.setLiked(true);
                        markLiked(entity);
                        PlayHistoryUtils.saveLikedMap(LiveListAdapter.this.context, appId, AccountUtils.getMemberId(activity), siteId, liveId, likedMap);
                        CTMediaCloudRequest.getInstance().requestStartTJ(
                                liveCommonEntity.getStaturl());
                        EventBus.getDefault().post(new EBLiveStateEntity(3));
                        LiveListAdapter.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // This server refusal is taken to mean the post is already liked, so local
                    // state is synced instead of showing the message.
                    if ("can not digg again".equals(message)) {
                        entity.setLiked(true);
                        markLiked(entity);
                        LiveListAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(LiveListAdapter.this.activity, message);
                    }

                }
            });

        }

        /**
         * A missing map or a missing key both read as not liked.
         */
        private boolean isDigged(LiveMetaDataEntity entity) {
            if (likedMap == null) {
                return false;
            }
            return likedMap.get(entity.getId(true)) != null ? likedMap.get(entity.getId(true)) : false;
        }

        public void bindPosition(int position) {
            // items is the inherited list, and an out-of-range position throws.
            LiveMetaDataEntity entity = items.get(position);
            bind(entity, false);
        }

        public void bind(LiveMetaDataEntity entity, boolean isTop) {
            bindEntity(entity, isTop, false);
        }


        /**
         * Rows are recycled, so the blocks below set each view for both outcomes of their
         * condition rather than relying on what a previous entity left.
         */
        public void bindEntity(final LiveMetaDataEntity entity, final boolean isTop, final boolean isComment) {

            if (entity == null) {
                return;
            }
            // Entities already in the entity map are collapsed unless shown as top item or reply
            if (isTop || isComment || !containsEntity(entity)) {
                // A zero-height AbsListView param together with a GONE root keeps the position in
                // the list while it takes no space.
                setLayoutParams(new android.widget.AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                rootLayout.setVisibility(VISIBLE);
            } else {
                setLayoutParams(new android.widget.AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, 0));
                rootLayout.setVisibility(View.GONE);
            }

            // Reply mode drops the avatar and timeline and gives the card the reply shape. The
            // normal branch restores them, which is needed because one class serves both modes.
            if (isComment) {
                avatarView.setVisibility(GONE);
                timeDayView.setVisibility(GONE);
                timeLayout.setVisibility(GONE);
                timelineLineView.setVisibility(View.GONE);
                contentCardLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_reply_shape));
                contentLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setPadding(0, 0, 0, 0);

            } else {
                avatarView.setVisibility(View.VISIBLE);
                timeDayView.setVisibility(VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timelineLineView.setVisibility(View.VISIBLE);
                contentCardLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
                contentLayout.setPadding(0, 0, itemMargin, 0);


                // The avatar URL is kept as a view tag, so a rebind with the same URL starts no
                // new load when notifyDataSetChanged rebinds every row.
                String oldUrl = (String) avatarView.getTag(R.id.live_item_avatar);
                if (oldUrl == null || !oldUrl.equals(entity.getAvatar())) {
                    ImageLoader.getInstance().displayImage(entity.getAvatar(), this.avatarView, displayOptions);
                    avatarView.setTag(R.id.live_item_avatar, entity.getAvatar());
                }
            }

            // An empty date hides the day header and shows the short timeline segment instead.
            if (TextUtils.isEmpty(entity.date)) {
                timeDayView.setVisibility(GONE);
                timelineShortLineView.setVisibility(VISIBLE);
            } else {
                timeDayView.setText(entity.date);
                timelineShortLineView.setVisibility(GONE);
            }


            // Example: name A with type name B shows A[B]; an empty type name shows just A.
            String typeName = TextUtils.isEmpty(entity.getType_name()) ? "" : entity.getType_name();
            String name = TextUtils.isEmpty(typeName) ? entity.getName() : entity.getName() + "[" + typeName + "]";
            nameView.setText(name);

            if (LiveListAdapter.this.shareCount > 0) {
                shareCountView.setVisibility(GONE);
                shareCountView.setText("" + LiveListAdapter.this.shareCount);
            } else {
                shareCountView.setVisibility(GONE);
            }
            shareIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the entry text goes on the bus; the share itself is left to whoever
                    // receives EBLiveShareEntity.
                    EventBus.getDefault().post(new EBLiveShareEntity(entity.getText()));
                }
            });

            if (LiveListAdapter.this.likeCount > 0) {
                likeCountView.setVisibility(GONE);
                likeCountView.setText("" + LiveListAdapter.this.likeCount);
            } else {
                likeCountView.setVisibility(GONE);
            }
            likeIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There are three outcomes. An already liked entry reasserts the liked icon
                    // and shows a toast. A logged-in user sends the like request. Otherwise the
                    // icon resets to unliked and a login prompt opens.
                    if (isDigged(entity)) {
                        setLikeIcon(likeIconView, true);
                        ToastUtils.show(activity, getResources().getString(R.string.live_no_more_digg));

                    } else if (ActivityUtils.isLogin(activity)) {
                        digg(entity);
                    } else {
                        entity.setLiked(false);
                        setLikeIcon(likeIconView, false);
                        showLoginDialog();
                    }
                }
            });

            // Set on every bind because the recycled view may still show another entry's state.
            setLikeIcon(likeIconView, isDigged(entity));

            commentCountView.setVisibility(GONE);
            commentIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReply(entity);
                }
            });
            publishedView.setText(formatTime(entity.getPublished_ts()));

            // Mark rules: top shows the top badge, which overrides the reply badge set just before
            // it. A reply that is not top shows the reply badge, and neither case hides the mark.
            // A nested reply shows no mark and no reply of its own.
            if (isComment) {
                markView.setVisibility(GONE);
                replyLayout.setVisibility(View.GONE);
            } else {
                if (entity.getReplied() != null) {
                    markView.setVisibility(VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_ranking);
                    // bindReply builds a new nested LiveItemView in comment mode each time, and
                    // its own root click opens a reply to the message being replied to.
                    bindReply(replyLayout, entity.getReplied());
                } else {
                    replyLayout.setVisibility(GONE);
                }
                if (isTop) {
                    markView.setVisibility(VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_top);
                }

                if (!isTop && entity.getReplied() == null) {
                    markView.setVisibility(GONE);
                }
            }
            if (TextUtils.isEmpty(entity.getText())) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setText(entity.getText());
            }

            // Each media block needs the matching mediatype string plus its data: images need a
            // non-empty list, and video and audio need an mdaddr with a non-empty URL.
            if ("image".equals(entity.getMediatype()) && entity.getImages() != null && entity.getImages().size() != 0) {
                imageLayout.setVisibility(View.VISIBLE);
                bindImageGrid(imageLayout, entity.getImages(), isComment);
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            if ("video".equals(entity.getMediatype()) && entity.getMdaddr() != null && !TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
                videoLayout.setVisibility(View.VISIBLE);
                // The thumbnail URL is cached as the tag of videoLayout, not of the image view, to
                // skip reloading an unchanged thumbnail.
                String url = (String) videoLayout.getTag();
                if (url == null || !url.equals(entity.getMdaddr().getThumb())) {
                    ImageLoader.getInstance().displayImage(entity.getMdaddr().getThumb(), videoThumbView, ImageOptionsUtils.getListOptions(2));

                    videoLayout.setTag(entity.getMdaddr().getThumb());

                }
                videoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player receives the media URL and the adapter's broadcast title.
                        Intent intent = new Intent(LiveListAdapter.this.context, LiveVideoPalyActivity.class);
                        intent.putExtra("url", entity.getMdaddr().getUrl());
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else {
                videoLayout.setVisibility(View.GONE);
            }

            if ("audio".equals(entity.getMediatype()) && entity.getMdaddr() != null && !TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
                audioLayout.setVisibility(View.VISIBLE);
                // bindAudio may call getUrl without a null check because the condition above
                // guarantees a non-empty URL.
                bindAudio(entity.getMdaddr());
            } else {
                audioLayout.setVisibility(View.GONE);
            }

            if (isComment) {
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            }

            // A click anywhere on the row body opens a reply, the same as the comment icon.
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReply(entity);
                }
            });
        }

        /**
         * If this clip is the playing one, the label shows the stored playing duration and the
         * icon follows playing; every other clip shows its own duration and the idle icon. The
         * indicator stays visible until the URL is in playedUrls.
         */
        private void bindAudio(final LiveCommonEntity entity) {
            if (playedUrls != null && playedUrls.contains(entity.getUrl())) {
                audioIndicatorView.setVisibility(GONE);

            } else {
                audioIndicatorView.setVisibility(VISIBLE);
            }
            if (entity.getUrl().equals(playingUrl)) {
                audioLengthView.setText(formatDuration(playingDuration));
                setAudioIcon(playing);
            } else {
                audioLengthView.setText(formatDuration(entity.getDuration()));
                setAudioIcon(false);
            }
            audioLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current clip toggles pause and resume through the audio service.
                    // Tapping another clip starts it, makes it the one current URL and records it
                    // as played. notifyDataSetChanged then rebinds every row, so a clip that was
                    // playing before returns to idle.
                    if (entity.getUrl().equals(playingUrl)) {
                        if (playing) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                            setAudioIcon(true);

                        } else {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                            EventBus.getDefault().post(new EBLiveStateEntity(1));

                            setAudioIcon(false);
                        }
                        // Flipped after posting, so the event sent matches the state before the
                        // tap.
                        playing = !playing;
                    } else {
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY,
                                new EBAudioItemEntity(entity.getUrl(), "" + entity.getDuration())));
                        EventBus.getDefault().post(new EBLiveStateEntity(1));
                        playingUrl = entity.getUrl();
                        playingDuration = entity.getDuration();
                        playing = true;
                        setAudioIcon(false);
                        audioIndicatorView.setVisibility(GONE);
                        recordPlayedUrl(entity.getUrl());
                    }
                    LiveListAdapter.this.notifyDataSetChanged();

                }
            });
        }

        private void setLikeIcon(TextView likeIconView, boolean state) {
            if (likeIconView == null) {
                return;
            }
            if (state) {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, likeIconView, R.string.text_icon_like_checked, R.color.color_d92f44, true);
            } else {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, likeIconView, R.string.text_icon_like_unchecked, R.color.color_666666, true);
            }
        }

        /**
         * Creating the map here lets a like be recorded even when setLikedMap was never called.
         */
        private void markLiked(LiveMetaDataEntity entity) {
            if (likedMap == null) {
                likedMap = new HashMap<>();
            }
            likedMap.put(entity.getId(true), true);
        }

        /**
         * The negative button only dismisses; the positive button dismisses and opens the login
         * screen.
         */
        private void showLoginDialog() {
            DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(R.string.please_login), activity.getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);

                }
            }).show();
        }

        /**
         * Old children are removed first so that recycled rows do not stack reply views. A null
         * entity leaves the layout unchanged.
         */
        private void bindReply(FrameLayout layout, LiveMetaDataEntity entity) {
            if (entity != null) {
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                LiveItemView itemView = new LiveItemView(context);
                itemView.bindEntity(entity, false, true);
                layout.addView(itemView);
            }
        }

        /**
         * Shows one image at its own aspect ratio, with its width capped at contentWidth until the
         * bitmap arrives.
         */
        private void bindSingleImage(LinearLayout layout, final LiveCommonEntity entity) {
            final ArrayList<String> urls = new ArrayList<String>();
            urls.add(entity.getUrl());
            layout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            RelativeLayout layout2 = new RelativeLayout(context);
            layout2.setLayoutParams(params);

            RelativeLayout.LayoutParams imageParams = new
                    RelativeLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            final ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(imageParams);
            imageView.setMaxWidth(contentWidth);
            imageView.setAdjustViewBounds(true);
            layout2.addView(imageView);
            final CircularCoverView coverView = createCover(imageParams);
            layout2.addView(coverView);
            layout.addView(layout2);
            // The image and the cover share one params object, so the sizes set in
            // onLoadingComplete apply to both.
            imageLoader.displayImage(entity.getUrl(), imageView, ImageOptionsUtils.getListOptions(
                    2), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Bitmaps less than three times taller than wide fill contentWidth; taller
                    // ones are capped at contentWidth*3 in height. With contentWidth 960, a
                    // 400x300 bitmap gives 960x720, and a 100x500 bitmap gives height 2880 and
                    // width 2880*100/500 = 576.
                    if (height < width * 3) {
                        params.width = contentWidth;
                        params.height = (int) (params.width * ((float) height / (float) width));
                    } else {
                        params.height = contentWidth * 3;
                        params.width = (int) (params.height * ((float) width / (float) height));
                    }
                    imageView.setLayoutParams(params);

                    ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                    coverParams.width = params.width;
                    coverParams.height = params.height;
                    coverView.setLayoutParams(coverParams);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // The preview opens with this one URL at index 0.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", urls);
                    intent.putExtra("index", 0);
                    intent.putExtra("appid", 11);
                    AnimationUtil.setActivityAnimation(activity, 0);
                    context.startActivity(intent);

                }
            });
        }

        /**
         * A single image goes to bindSingleImage. Otherwise cells are square and laid out in rows
         * of two for exactly 2 or 4 images and rows of three for any other count.
         */
        private void bindImageGrid(LinearLayout layout, List<LiveCommonEntity> images, boolean isComment) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layout.setLayoutParams(params);
            if (images.size() == 1) {
                bindSingleImage(layout, images.get(0));

            } else {
                final ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    urls.add(images.get(i).getUrl());
                }

                LinearLayout childLayout = null;
                layout.removeAllViews();
                boolean isTwoColumn = false;
                if (images.size() == 2 || images.size() == 4) {
                    isTwoColumn = true;
                }
                int itemSize;

                if (isTwoColumn == false) {
                    // Replies sit in a narrower card, so cells shrink by two thirds of a margin in
                    // three columns and by a whole margin in two. With threeColumnSize 300 and
                    // itemMargin 30, a reply cell is 300 - 60/3 = 280, and a two-column reply cell
                    // is 465 - 30 = 435.
                    itemSize = isComment == false ? threeColumnSize : (threeColumnSize - itemMargin * 2 / 3);
                } else {
                    itemSize = isComment == false ? twoColumnSize : (twoColumnSize - itemMargin);
                }

                int columnNum = isTwoColumn == true ? 2 : 3;
                for (int i = 0; i < images.size(); i++) {
                    // A new horizontal row starts every columnNum images, and every row after the
                    // first gets a top margin of itemMargin.
                    if (i % columnNum == 0) {
                        childLayout = new LinearLayout(activity);
                        childLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams
                                (LayoutParams.FILL_PARENT, itemSize);
                        if (i == 0) {
                            childParams.setMargins(0, 0, 0, 0);
                        } else {
                            childParams.setMargins(0, itemMargin, 0, 0);
                        }

                        childLayout.setLayoutParams(childParams);
                        layout.addView(childLayout);
                    }
                    RelativeLayout itemLayout = new RelativeLayout(context);
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout
                            .LayoutParams(itemSize, itemSize);

                    // In two columns the right cell gets a left margin. In three columns the
                    // middle cell gets margins on both sides, which makes the row's two gaps.
                    if (isTwoColumn == true && i % 2 == 1) {
                        itemLayoutParams.setMargins(itemMargin, 0, 0, 0);
                    } else if (i % 3 == 1) {
                        itemLayoutParams.setMargins(itemMargin, 0, itemMargin, 0);
                    } else {
                        itemLayoutParams.setMargins(0, 0, 0, 0);
                    }
                    itemLayout.setLayoutParams(itemLayoutParams);
                    ImageView imageView = new ImageView(activity);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams
                            (itemSize, itemSize);

                    imageView.setLayoutParams(imageParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    itemLayout.addView(imageView);
                    CircularCoverView coverView = createCover(imageParams);
                    itemLayout.addView(coverView);
                    if (childLayout != null) {
                        childLayout.addView(itemLayout);
                    }

                    // Cells load the thumb URLs, while the preview receives the full url list
                    // built above.
                    String url = images.get(i).getThumb();
                    String imageUrl = (String) imageView.getTag();
                    if (imageUrl == null || !imageUrl.equals(url)) {
                        ImageLoader.getInstance().displayImage(url, imageView, ImageOptionsUtils
                                .getListOptions(2));
                        imageView.setTag(url);
                    }

                    // A final copy of the index, so each cell opens the preview at its own image.
                    final int finalI = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            intent.putStringArrayListExtra("photoList", urls);
                            intent.putExtra("index", finalI);
                            intent.putExtra("appid", 11);
                            AnimationUtil.setActivityAnimation(activity, 0);
                            context.startActivity(intent);
                        }
                    });

                }
            }
        }
    }
}
