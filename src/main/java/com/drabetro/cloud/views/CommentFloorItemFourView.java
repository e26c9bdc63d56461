/*
 * Renders a chain of replies as nested floors. Each level shows the first comment of its list and
 * hands the rest to a child view of the same class inflated inside it, so nesting depth follows
 * the list length. bind drives everything: it rebuilds the children on every call, shortens the
 * caller's list in place and folds deep chains behind a show-all bar. onTouch detects taps and
 * either toggles an operation popup or hands the tap to CommentApi. The like button is wired
 * through SupportClickListener, which reaches back into this view's package-private fields.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.sohu.cyan.android.sdk.entity.Comment;

import app.news.share.CommentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentFloorItemFourView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    Activity activity;
    CommentAdapter adapter;
    /**
     * Static, so every instance shares it; chains deeper than this fold unless expand-all is
     * requested.
     */
    private static int foldThreshold = 5;
    private CommentFloorItemFourView replyView;
    private TextView titleView;
    private TextView sizeView;
    private TextView contentView;
    private TextView locationView;
    TextView likeIconView;
    private TextView likeCountView;
    private LinearLayout showAllLayout;
    private LinearLayout replyLayout;
    private RelativeLayout titleLayout;
    private CommentOperationPopup dialogHelper;
    /**
     * Ids of comments already liked; read to pick the like icon, and shared with
     * SupportClickListener and SupportCallback.
     */
    HashMap<Long, Boolean> likedMap;
    private View likeLayout;
    private Comment comment;
    private float touchDownY;
    /**
     * Defaults to a no-op so a tap on the show-all bar before a listener is set does nothing.
     */
    private ShowAllListener showAllListener = new ShowAllListener() {
        @Override
        public void onShowAll() {
        }
    };
    private long sourceId;
    private String sourceName;
    private int sourceType;
    private String sourceModule;
    private HashMap<Long, Boolean> supportedMap;

    /**
     * The like row is shown only when system comments are open, and INVISIBLE rather than GONE
     * keeps its space. An already liked comment gets the liked icon in the theme color, others get
     * the plain icon in grey, and the touch delegate widens the tap area by DIMEN_10DP.
     */
    private void setLikeStyle(Comment comment) {
        int themeColor = ActivityUtils.getThemeColor(activity);
        if (ActivityUtils.isOpenSysComment(activity)) {
            likeLayout.setVisibility(VISIBLE);
        } else {
            likeLayout.setVisibility(INVISIBLE);
        }
        int likeColor = CommentApi.isSupported(comment, likedMap)
                ? themeColor : activity.getResources().getColor(R.color.color_cecece);
        int likeIcon = CommentApi.isSupported(comment, likedMap)
                ? R.string.text_icon_comment_supported : R.string.text_icon_comment_support;
        BgTool.setTextColorAndIcon(activity, likeIconView, likeIcon, likeColor);
        ViewUtil.setTouchDelegate(likeLayout, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        // A new listener per bind carries this view, the comment and the theme color for
        // SupportCallback to use when the request returns.
        likeLayout.setOnClickListener(new SupportClickListener(this, comment, themeColor));
        likeCountView.setText(comment.support_count + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_all_hide_comments:
                showAllListener.onShowAll();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5 px of the press, measured only vertically, counts as a tap;
                // larger moves are ignored.
                if (Math.abs(event.getRawY() - touchDownY) < 5) {
                    // The popup toggles at the press's screen Y when it exists and system comments
                    // are off; otherwise the tap goes to CommentApi with the stored source
                    // details.
                    if (dialogHelper != null && !ActivityUtils.isOpenSysComment(activity)) {
                        if (dialogHelper.isShowing()) {
                            dialogHelper.dismiss();
                        } else {
                            dialogHelper.show(v, (int) touchDownY, comment);
                        }
                    } else {
                        CommentApi.handleCommentClick(activity, this.contentView, this.sourceId, this.sourceName, this.sourceType, sourceModule, comment, supportedMap);
                    }
                }
                break;
        }

        // Returning true keeps the whole gesture for this listener, so the view's own click
        // handling does not run.
        return true;
    }


    public CommentFloorItemFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentFloorItemFourView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Keeps the shared threshold at 5 or more.
        if (foldThreshold < 5) {
            foldThreshold = 5;
        }

        setOnTouchListener(this);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_comment_floor_fefefe));
    }

    /**
     * Each bind inflates a fresh layout, so every view field points into the latest one. The
     * nested reply view takes the current showAllListener here, so setOnShowAllListener must be
     * called before bind for deeper levels to get it.
     */
    private void createReplyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_floor_item_four, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        replyView = findView(view, R.id.view_comment_floor_item_reply);
        replyView.setOnShowAllListener(showAllListener);
        titleView = findView(view, R.id.view_comment_floor_item_title);
        sizeView = findView(view, R.id.view_comment_floor_item_size);
        contentView = findView(view, R.id.view_comment_floor_item_content);
        TextView showAllTv = findView(view, R.id.show_all_hide_comments_tv_icon);
        BgTool.setTextColorAndIcon(activity, showAllTv, R.string.text_icon_comment_drop_down);
        showAllLayout = findView(view, R.id.ll_show_all_hide_comments);
        replyLayout = findView(view, R.id.ll_reply_comment_floor_item);
        titleLayout = findView(view, R.id.rl_title_comment_floor_item);
        showAllLayout.setOnClickListener(this);

        locationView = findView(view, R.id.view_comment_floor_item_location);
        likeLayout = findView(view, R.id.view_comment_floor_item_like_layout);
        likeIconView = findView(view, R.id.view_comment_floor_item_like_icon);
        likeCountView = findView(view, R.id.view_comment_floor_item_like);
        addView(view);
    }

    /**
     * Unchecked cast: the declared type at the call site must match the view the id resolves to.
     */
    private <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public interface ShowAllListener {
        void onShowAll();
    }

    public void setOnShowAllListener(ShowAllListener showAllListener) {
        this.showAllListener = showAllListener;
    }

    /**
     * layer is passed down unchanged to every level. The list is modified in place, either losing
     * its first comment or being cut to its last three, so callers keep a copy if they need it
     * afterwards.
     */
    public void bind(Activity activity, CommentAdapter adapter, ArrayList<Comment> comments, int layer,
                     boolean isExpandAll, long sourceId, String sourceName, int sourceType,
                     String sourceModule, HashMap<Long, Boolean> likedMap, HashMap<Long, Boolean> supportedMap) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialogHelper = new CommentOperationPopup(activity, sourceId, sourceName, sourceType);
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.sourceModule = sourceModule;
        this.likedMap = likedMap;
        this.supportedMap = supportedMap;

        // Clears the floor built by an earlier bind before building the new one.
        removeAllViews();

        setVisibility(VISIBLE);
        // A null or empty list hides this level and ends the recursion.
        if (comments == null || comments.size() == 0) {
            setVisibility(GONE);
            return;
        }

        createReplyView();

        comment = comments.get(0);
        titleView.setText(comment.passport.nickname);
        // The count is taken before trimming, so it covers this comment and every one nested below
        // it.
        sizeView.setText(comments.size() + "");
        contentView.setText(EmojiUtils.unicodeToEmojiString(comment.content));

        locationView.setText(TextUtils.isEmpty(comment.ip_location) ? getResources().getString(R.string.unknown) : comment.ip_location);
        setLikeStyle(comment);

        // A three-item list in a deep chain is the level just below a trimmed top, and its own
        // comment is hidden behind the show-all bar. With layer 8 and comments c0 to c7, the top
        // shows c0 and passes c5, c6, c7; the next level hides c5 behind the bar; then c6 and c7
        // show as plain floors.
        if (!isExpandAll && layer > foldThreshold && comments.size() == 3) {
            titleLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            showAllLayout.setVisibility(View.VISIBLE);
            comments.remove(0);

        } else {
            replyLayout.setVisibility(View.VISIBLE);
            showAllLayout.setVisibility(View.GONE);

            // Only the top level holds a list as long as layer; it keeps just the last three
            // comments for the levels below, dropping the middle of the chain.
            if (!isExpandAll && layer > foldThreshold && comments.size() == layer) {
                ArrayList<Comment> lastTwoComments = new ArrayList<>();
                lastTwoComments.add(comments.get(comments.size() - 3));
                lastTwoComments.add(comments.get(comments.size() - 2));
                lastTwoComments.add(comments.get(comments.size() - 1));
                comments.clear();
                comments.addAll(lastTwoComments);

            } else {
                // Drops the comment shown here and passes the rest down.
                comments.remove(0);
            }
        }

        // The recursion ends when nothing is left to show below.
        if (comments.size() > 0) {
            replyView.setVisibility(View.VISIBLE);
            replyView.bind(activity, adapter, comments, layer, isExpandAll, sourceId, sourceName, sourceType, sourceModule, likedMap, supportedMap);
        } else {
            replyView.setVisibility(View.GONE);
        }
    }
}
