/*
 * Shows a list of comments, where each row is either a plain tag label or a full comment with
 * avatar, name, time, location, a nested reply floor, a like button, expandable text and an
 * optional link to the commented article. setComments replaces the data and addComments appends to
 * it, and each resets or extends a parallel list of per-row floor expansion flags that also sets
 * the row count. getView reuses one view holder per row, and the holder's bind calls the bind
 * helpers, which read the shared supported and checked id maps. A like goes through
 * SupportClickListener and SupportCallback, which raise support_count and call updateSupportCount
 * to redraw the list.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import app.news.share.CommentApi;
import base.app.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Comment rows in display order, where row p shows element p. setComments keeps the list
     * object it is given rather than a copy, so addComments appends into that same list.
     */
    protected List<CommentEntity> comments = new LinkedList<>();
    Activity activity;
    protected ImageLoader imageLoader;
    private long sourceId;
    /**
     * One flag per comment telling whether its reply floor has been expanded. setComments and
     * addComments keep it the same length as comments, and getCount returns its size, so the row
     * count follows this list.
     */
    private List<Boolean> expandedFlags;
    /**
     * Maps a comment id to its supported flag and is read by CommentApi.isSupported to pick the
     * like icon; it is package-private so the like click listener and its callback can read and
     * update it.
     */
    HashMap<Long, Boolean> supportedComments = new HashMap<>();
    /**
     * Id map that each click and each floor bind hands on to CommentApi and the reply floor;
     * setCheckedComments replaces it whole.
     */
    private HashMap<Long, Boolean> checkedComments = new HashMap<>();

    public CommentAdapter(Activity activity) {
        super();
        imageLoader = ImageLoader.getInstance();
        expandedFlags = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Counts expansion flags rather than comments; the two lists stay the same length only
        // while data comes in through setComments or addComments.
        return expandedFlags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's floor expansion flag, not the comment entity.
        return expandedFlags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A new view and holder are made only when there is no recycled view; a recycled view
        // keeps its holder, so bind must reset every view state an earlier row may have set.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    /**
     * Replaces all rows and resets every floor to collapsed; a null list is ignored and the
     * current rows stay shown.
     */
    public void setComments(List<CommentEntity> comments) {
        if (comments == null) return;
        this.comments = comments;
        expandedFlags.clear();
        for (int i = 0; i < comments.size(); i++) {
            expandedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows and adds one collapsed flag for each new row, keeping the flags of earlier
     * rows; a null list is ignored.
     */
    public void addComments(List<CommentEntity> comments) {
        if (comments == null) return;
        this.comments.addAll(comments);
        for (int i = 0; i < comments.size(); i++) {
            expandedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the checked-id map and redraws so that rows bound afterwards see it.
     */
    public void setCheckedComments(HashMap<Long, Boolean> ids) {
        this.checkedComments = ids;
        notifyDataSetChanged();
    }

    /**
     * In system comment mode the stored time is multiplied by 1000 before formatting, so 1500 is
     * passed as 1500000; otherwise it is passed unchanged.
     */
    private String formatTime(long time) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            return TimerUtils.friendly_time_comment(activity, time * 1000);
        }
        return TimerUtils.friendly_time_comment(activity, time);
    }

    /**
     * Source id handed to CommentApi and the reply floor on later clicks and binds; it is 0 until
     * set.
     */
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Replaces the supported-id map and redraws so the like icons match it.
     */
    public void setSupportedComments(HashMap<Long, Boolean> supportedComments) {
        this.supportedComments = supportedComments;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    class CommentViewHolder {
        private View rootView;
        private ImageView avatarView;
        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private CommentFloorItemFourView floorView;
        private TextView likeCountText;
        private TextView likeIcon;
        private LinearLayout likeLayout;
        private LinearLayout fullTextLayout;
        private TextView fullTextText;
        private ImageView fullTextIcon;
        private View linkLayout;
        private TextView tagText;
        private RelativeLayout contentLayout;
        private TextView locationText;
        private TextView linkText;
        private TextView linkEndIcon;

        CommentViewHolder(View view) {
            rootView = view;
            avatarView = rootView.findViewById(R.id.comment_floor_item_icon);
            nameText = rootView.findViewById(R.id.comment_floor_item_name);
            timeText = rootView.findViewById(R.id.comment_floor_item_datetime);
            contentText = rootView.findViewById(R.id.comment_floor_item_content);
            floorView = rootView.findViewById(R.id.comment_floor_item_floor);
            tagText = rootView.findViewById(R.id.comments_tag_tv);
            // Tints the tag's background gradient with the theme colours; a layout that gives the
            // tag no gradient background gets one.
            GradientDrawable grad = tagText.getBackground() instanceof GradientDrawable
                    ? (GradientDrawable) tagText.getBackground() : new GradientDrawable();
            grad.setColors(TemplateManager.getGradientThemeColor(activity));
            tagText.setBackground(grad);
            contentLayout = rootView.findViewById(R.id.comment_floor_item_content_layout);
            locationText = rootView.findViewById(R.id.comment_floor_item_location);
            likeCountText = rootView.findViewById(R.id.comment_floor_item_like);
            likeIcon = rootView.findViewById(R.id.comment_floor_item_like_icon);
            likeLayout = rootView.findViewById(R.id.ll_comment_floor_item_like);
            fullTextLayout = rootView.findViewById(R.id.ll_full_text);
            fullTextText = rootView.findViewById(R.id.tv_full_text);
            fullTextIcon = rootView.findViewById(R.id.iv_full_text);

            // The link icons get their glyph and colour once here, because they are the same for
            // every row.
            linkLayout = rootView.findViewById(R.id.comment_content_info_layout);
            TextView linkIcon = rootView.findViewById(R.id.link_content_icon);
            BgTool.setTextColorAndIcon(rootView.getContext(), linkIcon, R.string.text_icon_link_content);
            linkEndIcon = rootView.findViewById(R.id.link_content_right_end_icon);
            BgTool.setTextColorAndIcon(rootView.getContext(), linkEndIcon, R.string.text_icon_scroll_right);
            TextView linkRightIcon = rootView.findViewById(R.id.link_content_right_icon);
            BgTool.setTextColorAndIcon(rootView.getContext(), linkRightIcon, R.string.text_icon_scroll_right);
            linkText = rootView.findViewById(R.id.link_content);
        }

        void bind(int position) {
            final CommentEntity entity = comments.get(position);
            // A comment id of 0 marks a tag row, which shows only its content as a label and hides
            // the comment body.
            if (entity.comment_id == 0) {
                tagText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                // Clears any row click listener that bindShare set while this recycled view showed
                // a real comment, so tapping a tag row does nothing.
                rootView.setOnClickListener(null);
                tagText.setText(entity.content);
            } else {
                tagText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                nameText.setText(entity.passport.nickname);
                timeText.setText(formatTime(entity.create_time));
                // Falls back to the unknown string when the location is null or empty.
                locationText.setText(TextUtils.isEmpty(entity.ip_location) ? activity.getString(R.string.unknown) : entity.ip_location);
                imageLoader.displayImage(entity.passport.img_url, avatarView, ImageOptionsUtils.getCommentIconOptions());
                // Each helper sets both the shown and the hidden state of its part, which a
                // recycled row needs.
                bindFloor(this, entity, position);
                bindSupport(this, entity);
                bindExpandToggle(this, entity);
                bindLinkContent(this, entity);
                bindShare(this, entity);
            }
        }

    }

    /**
     * Shows a link to the commented article when content info exists and is marked visible, and
     * hides the link area otherwise.
     */
    private void bindLinkContent(final CommentViewHolder viewHolder, final CommentEntity entity) {
        if (entity.comment_content_info != null && entity.comment_content_info.isVisible) {
            viewHolder.linkLayout.setVisibility(View.VISIBLE);
            viewHolder.linkText.setText(String.format(activity.getString(R.string.link_content_article), entity.comment_content_info.getTitle()));
            viewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContent(activity, entity);
                }
            });

            // Runs after the next layout pass, because getLayout is null until the text view has
            // been laid out, and before then the ellipsis cannot be read.
            viewHolder.linkLayout.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = viewHolder.linkText.getLayout();
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        if (lineCount > 0) {
                            // The end arrow shows only when the last line is cut off with an
                            // ellipsis; INVISIBLE rather than GONE keeps its space in the layout.
                            boolean ellipsisLine = layout.getEllipsisCount(lineCount - 1) > 0;
                            viewHolder.linkEndIcon.setVisibility(ellipsisLine ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            });
        } else {
            viewHolder.linkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the comment text, capped at five lines unless the entity is marked isShowAll, and shows
     * the full-text toggle only for text long enough to pass five lines.
     */
    private void bindExpandToggle(final CommentViewHolder viewHolder, final CommentEntity entity) {

        viewHolder.contentText.setText(entity.content);
        viewHolder.contentText.setMaxLines(entity.isShowAll ? Integer.MAX_VALUE : 5);
        String text = viewHolder.contentText.getText() == null ? "" : viewHolder.contentText.getText().toString();
        // Estimates overflow by comparing the text's single-line pixel width with the usable row
        // width, which is screen width minus 77dp. For example, on a 1080px screen where 77dp is
        // 231px, the width is 849px and the threshold is 4245px, so text measuring 5000px gets the
        // toggle and text measuring 4000px does not.
        float length = viewHolder.contentText.getPaint().measureText(text);
        float width = (float) ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.DIMEN_77DP);
        // Offer the expand toggle only when the text needs more than five lines
        if (length > width * 5) {
            viewHolder.fullTextLayout.setVisibility(View.VISIBLE);
            viewHolder.fullTextText.setText(entity.isShowAll ? R.string.put_away : R.string.full_text);
            // Clears any rotation left on the arrow from an earlier row before this row's angle is
            // set.
            viewHolder.fullTextIcon.clearAnimation();
            if (entity.isShowAll) {
                // A zero-length animation from 180 to 180 with fill-after holds the arrow flipped,
                // matching an already expanded comment without any visible motion.
                RotateAnimation restoreAnimation = new RotateAnimation(180, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                restoreAnimation.setDuration(0);
                restoreAnimation.setFillAfter(true);
                viewHolder.fullTextIcon.startAnimation(restoreAnimation);
            }
            // The toggle flips isShowAll on the entity itself, so the expanded state survives view
            // recycling and is read again on the next bind.
            viewHolder.fullTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.contentText.clearAnimation();
                    if (entity.isShowAll) {
                        entity.isShowAll = false;
                        // Collapsing turns the arrow back from 180 to 0 over 350 ms and restores
                        // the five-line cap.
                        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(350);
                        rotateAnimation.setFillAfter(true);
                        viewHolder.fullTextIcon.startAnimation(rotateAnimation);
                        viewHolder.fullTextText.setText(R.string.full_text);
                        viewHolder.contentText.setMaxLines(5);
                    } else {
                        entity.isShowAll = true;
                        // Expanding turns the arrow from 0 to 180 over 350 ms and removes the line
                        // cap.
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(350);
                        rotateAnimation.setFillAfter(true);
                        viewHolder.fullTextIcon.startAnimation(rotateAnimation);
                        viewHolder.fullTextText.setText(R.string.put_away);
                        viewHolder.contentText.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        } else {
            viewHolder.fullTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The like area is visible only in system comment mode; otherwise INVISIBLE keeps its space in
     * the row.
     */
    private void bindSupport(final CommentViewHolder viewHolder, final CommentEntity entity) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.likeLayout.setVisibility(View.INVISIBLE);
        }
        // A supported comment gets the theme colour and the supported glyph, and any other comment
        // gets grey and the plain support glyph.
        int iconColor = CommentApi.isSupported(entity, supportedComments) ? ActivityUtils.getThemeColor(activity) : activity.getResources().getColor(R.color.color_cecece);
        int resource = CommentApi.isSupported(entity, supportedComments) ? R.string.text_icon_comment_supported : R.string.text_icon_comment_support;
        BgTool.setTextColorAndIcon(activity, viewHolder.likeIcon, resource, iconColor);

        // Enlarges the like button's touch area by 10dp.
        ViewUtil.setTouchDelegate(viewHolder.likeLayout, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        // A new listener on each bind ties the click to the entity this row shows now.
        viewHolder.likeLayout.setOnClickListener(new SupportClickListener(this, entity));
        // Concatenation turns the int count into text, because setText with a plain int would read
        // it as a resource id.
        viewHolder.likeCountText.setText(entity.support_count + "");
    }

    /**
     * A tap on the whole row hands the comment and the article it belongs to over to
     * CommentApi.handleCommentClick.
     */
    private void bindShare(final CommentViewHolder viewHolder, final CommentEntity entity) {
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without content info, the article falls back to a null content id, app id 0 and
                // a fixed default site id.
                String contentId = isContentMissing(entity) ? null : entity.comment_content_info.getContentid();
                int appId = isContentMissing(entity) ? 0 : entity.comment_content_info.getAppid();
                String siteId = isContentMissing(entity) ? "10001" : entity.comment_content_info.getSiteid();
                CommentApi.handleCommentClick(activity, viewHolder.contentText, sourceId, contentId, appId, siteId, entity, checkedComments);
            }
        });
    }

    /**
     * True when there is no entity or the entity has no content info; the click, floor and open
     * helpers check it before reading content info.
     */
    private boolean isContentMissing(CommentEntity entity) {
        return entity == null || entity.comment_content_info == null;
    }

    /**
     * Opens the commented article, and does nothing when the entity or its content info is null.
     */
    private void openContent(Context context, CommentEntity entity) {
        if (null != entity && null != entity.comment_content_info) {
            // App id 210 is opened as a broke (user report) detail
            if (entity.comment_content_info.getAppid() == 210) {
                // Passes only the content id, as report id, and the title, wrapped in a new
                // BrokeItem, along with this screen's page source.
                Intent intent = new Intent(activity, BrokeDetailActivity.class);
                intent.putExtra("pageSource", activity.getString(R.string.my_comment));
                BrokeItem item = new BrokeItem();
                item.setReportid(entity.comment_content_info.getContentid());
                item.setTitle(entity.comment_content_info.getTitle());
                intent.putExtra("entity", item);
                activity.startActivity(intent);
            } else {
                // Any other app id opens the news detail screen at index 0 of a one-item list that
                // holds the commented article.
                NewsItemEntity newsEntity = new NewsItemEntity();
                List<NewItem> newItems = new ArrayList<>();
                newItems.add(entity.comment_content_info);
                newsEntity.setLists(newItems);
                newsEntity.setPosition(0);
                ActivityUtils.startNewsDetailActivity(context, 0, newItems);
            }
        }
    }

    /**
     * Shows the nested reply floor when the comment has replies and hides it otherwise.
     */
    private void bindFloor(CommentViewHolder viewHolder, final CommentEntity entity, final int position) {
        if (entity.comments == null || entity.comments.size() == 0) {
            viewHolder.floorView.setVisibility(View.GONE);
            return;
        }
        viewHolder.floorView.setVisibility(View.VISIBLE);
        // When the floor asks to show all replies, this row's flag is set and the list redrawn, so
        // the next bind passes true as the expanded argument. The listener is replaced on every
        // bind, so it uses the position of the row bound last into this holder.
        viewHolder.floorView.setOnShowAllListener(new CommentFloorItemFourView.ShowAllListener() {
            @Override
            public void onShowAll() {
                expandedFlags.set(position, true);
                notifyDataSetChanged();
            }
        });
        String contentId = isContentMissing(entity) ? null : entity.comment_content_info.getContentid();
        int appId = isContentMissing(entity) ? 0 : entity.comment_content_info.getAppid();
        String siteId = isContentMissing(entity) ? "10001" : entity.comment_content_info.getSiteid();
        // The floor gets a copy of the replies list, so adding or removing items there leaves the
        // entity's list unchanged.
        viewHolder.floorView.bind(activity, this, new ArrayList<>(entity.comments), entity.comments.size(),
                expandedFlags.get(position), sourceId, contentId, appId, siteId, supportedComments, checkedComments);
    }

    /**
     * Copies the given comment's support count onto each top-level entity with the same id; for
     * any other entity it looks among the replies instead. The list is redrawn afterwards.
     */
    public void updateSupportCount(Comment comment) {
        for (CommentEntity entity : comments) {
            if (entity.comment_id == comment.comment_id) {
                entity.support_count = comment.support_count;
            } else {
                if (entity.comments != null && entity.comments.size() > 0) {
                    // Within one entity only the first reply with that id is updated, and the
                    // outer loop then moves on to the next entity.
                    for (Comment commentIn : entity.comments) {
                        if (commentIn.comment_id == comment.comment_id) {
                            commentIn.support_count = comment.support_count;
                            break;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
