/*
 * Renders the footer row of a news list item: publish date, source, a view or participant count
 * with its icon, and a tag badge. It also starts or pauses audio for the item. The constructor
 * inflates the layout and hides every child. bind then sets text and visibility from a NewItem and
 * keeps that item in a field, which playAudio reads; so bind must run on this view before
 * playAudio is called. Both methods read the shared AudioHelper singleton. playAudio also changes
 * its status and posts EventBus events for playing or pausing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cnhubei.R;

import app.base.core.utils.ViewsUtils;
import de.greenrobot.event.EventBus;

import java.util.List;

public class NewsItemBottomView extends RelativeLayout {
    private TextView sourceView, lookIconView, lookView, dateView, tagView, tagIconView;
    private LinearLayout tagLayout;
    /**
     * Set by bind and read by playAudio; it is null until bind has run once.
     */
    private NewItem item;

    public NewsItemBottomView(Context context) {
        this(context, null);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // No value is read from this TypedArray before it is recycled below; only the inflated
        // layout is used.
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemBottomView);
        inflate(getContext(), com.drabetro.cnhubei.R.layout.view_news_item_style_bottom, this);
        attr.recycle();
        tagLayout = (LinearLayout) findViewById(com.drabetro.cnhubei.R.id.news_item_bottom_ll_tag);
        dateView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_date);
        lookIconView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_look_icon);
        lookView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_look);
        sourceView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_source);
        tagView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_tag);
        tagIconView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_icon);
        // Every child starts hidden, so a view that is never bound shows an empty row.
        dateView.setVisibility(GONE);
        lookIconView.setVisibility(GONE);
        lookView.setVisibility(GONE);
        tagLayout.setVisibility(GONE);

        sourceView.setVisibility(GONE);
    }

    public void bind(NewItem item, int position, List<NewItem> newItems) {
        this.item = item;
        // Made visible first because a previous bind may have left it INVISIBLE. An empty date
        // uses INVISIBLE rather than GONE, so its space is kept and the siblings do not shift.
        dateView.setVisibility(VISIBLE);
        if (!StringUtils.isEmpty(item.getPublished())) {
            dateView.setText(item.getPublished());
        } else {
            dateView.setVisibility(INVISIBLE);
        }

        // Unlike the date, an empty source uses GONE and gives up its space.
        if (StringUtils.isEmpty(item.getSource())) {
            sourceView.setVisibility(GONE);
        } else {
            sourceView.setText(item.getSource());
            sourceView.setVisibility(VISIBLE);
        }


        // A zero count hides both the icon and the number with INVISIBLE, keeping their width. For
        // example, pv 1520 shows the matching icon next to the text 1520.
        if (item.getPv() != 0) {
            lookIconView.setVisibility(VISIBLE);
            lookView.setVisibility(VISIBLE);
            // these module types count participants instead of views; 5 is audio
            if (item.getAppid() == 13 || item.getAppid() == 12
                    || item.getAppid() == 8 || item.getAppid() == 11) {
                // Only the icon view's text changes, to the participation string; the number still
                // comes from pv.
                lookIconView.setText(com.drabetro.cnhubei.R.string.take_part_in);
            } else if (item.getAppid() == 5) {
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.cnhubei.R.string.text_icon_headset, com.drabetro.cnhubei.R.color.color_999999, true);
            } else {
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.cnhubei.R.string.text_icon_eye, com.drabetro.cnhubei.R.color.color_999999, true);
            }
            // Appending an empty string turns the int into its decimal text.
            lookView.setText(item.getPv() + "");
        } else {
            lookIconView.setVisibility(INVISIBLE);
            lookView.setVisibility(INVISIBLE);
        }

        // negative ids select built-in tags instead of a module's tag
        if (item.getPoster_id() != 0) {
            // When a poster id is set, the tag shows only when the item has an ident.
            if (item.isHas_ident()) {
                ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, -2, com.drabetro.cnhubei.R.color.color_bbcffb);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else {
            // Without a poster id, an item whose ontop is 1 gets tag -9 with color_fc001e. Every
            // other item gets the tag for its appid, with no color override (-1).
            if (item.getOntop() == 1) {
                ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, -9, com.drabetro.cnhubei.R.color.color_fc001e);
            } else {
                ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, item.getAppid(), -1);
            }
        }

        // This runs after the tag choice above. For an audio item at the position AudioHelper
        // reports as current while playing, tag -10 replaces that tag. This check uses getCurPos,
        // while playAudio compares against getPrePos.
        if (item.getAppid() == 5 && AudioHelper.getInstance().isPlayStatus() && position == AudioHelper.getInstance().getCurPos()) {
            ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, -10, -1);
        }
    }

    /**
     * Builds a detail entity from the stored item's audio url and title, and a list entity holding
     * the whole list and this position. If this position equals AudioHelper's previous position
     * while it is playing, the call pauses: status PAUSE, a SERVICE_PAUSE event, and the appid tag
     * restored. Otherwise it sets PREPARING and records the item's menu id. It then posts
     * SERVICE_PLAY_ENTRY with both entities plus an EBLiveStateEntity(1), and shows tag -10. A
     * null list returns with nothing changed.
     */
    public void playAudio(int position, List<NewItem> newItems) {
        if (newItems == null) return;
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setAudio(item.getAudio_url());
        newsDetailEntity.setTitle(item.getTitle());
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setLists(newItems);
        newsItemEntity.setPosition(position);
        // This hands the list to AudioHelper in both branches, including when the call ends up
        // pausing.
        AudioHelper.getInstance().setNewItemEntity(newsItemEntity);
        if (position == AudioHelper.getInstance().getPrePos() && AudioHelper.getInstance().isPlayStatus()) {
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, item.getAppid(), -1);
        } else {
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
            AudioHelper.getInstance().setCurMenuId(item.getMenuId());
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(newsDetailEntity, newsItemEntity)));
            EventBus.getDefault().post(new EBLiveStateEntity(1));
            ViewsUtils.setTagBg(getContext(), tagLayout, tagView, tagIconView, -10, -1);
        }
    }
}
