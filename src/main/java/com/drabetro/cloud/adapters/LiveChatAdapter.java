/*
 * Renders live-room chat bubbles and handles the long-press style menu on each message.
 * createItemView reuses rows and sets their top spacing. ChatViewHolder.bind styles a message
 * differently when it is from the signed-in member, escapes the name and text into HTML, and
 * attaches a click listener. The menu then replies through an activity, copies to the clipboard,
 * or calls delete or report requests. A successful delete removes the row from the adapter.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.share.CommentApi;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveChatAdapter extends BaseListAdapter<LiveMetaDataEntity> {

    /**
     * Live room id, sent as the "liveid" extra when a reply screen is opened.
     */
    private int liveId;

    /**
     * The context is later cast to both Activity and DetailLiveActivity in startReply, so it must
     * be that activity.
     */
    public LiveChatAdapter(Context context, int liveId) {
        this.context = context;
        this.liveId = liveId;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        // Views without a tag are inflated again so that getTag never returns null for the holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // The first row gets 15dp of top padding and the others get 10dp. The padding is set on
        // every bind because rows are recycled.
        if (position == 0) {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        } else {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), 0, 0);
        }
        holder.bind(items.get(position), position);
        return convertView;
    }

    /**
     * Keeps the row's views and turns one LiveMetaDataEntity into a styled bubble plus its menu
     * actions.
     */
    class ChatViewHolder {

        private View itemView;

        ImageView avatarView;

        TextView contentView;

        ImageView triangleView;

        public ChatViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.user_image);
            contentView = itemView.findViewById(R.id.chat_content);
            triangleView = itemView.findViewById(R.id.chat_triangle);
        }

        /**
         * Every visual property is assigned in both branches, so a recycled row never keeps the
         * previous sender's colours or pointer.
         */
        public void bind(final LiveMetaDataEntity entity, final int position) {
            ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getCommentIconOptions());
            boolean other;
            int triangleId;
            int paddingSize;
            int backgroundColor;
            // A message is the member's own only when user_id is non-empty and equals the
            // signed-in member id. Otherwise it is treated as from another user.
            if (!TextUtils.isEmpty(entity.getUser_id())
                    && entity.getUser_id().equals(AccountUtils.getMemberId(context))) {
                other = false;
                triangleId = R.drawable.live_chat_bubble_triangle_me;
                backgroundColor = context.getResources().getColor(R.color.color_3d96ff);
            } else {
                other = true;
                triangleId = R.drawable.live_chat_bubble_triangle;
                backgroundColor = 0xFFFFFFFF;
            }
            // This 2dp size and the chosen colour are passed to ShapeUtils to build the bubble
            // background.
            paddingSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            triangleView.setImageResource(triangleId);
            contentView.setBackground(ShapeUtils.createRectangleGradientDrawable(paddingSize, backgroundColor));
            // Builds the speaker label, for example "Ann reply Bob: " when the message replies to
            // Bob, or "Ann: " otherwise.
            StringBuilder name = new StringBuilder(entity.getName());
            if (null != entity.getReplied() && !TextUtils.isEmpty(entity.getReplied().getName())) {
                name.append(" " + context.getResources().getString(R.string.live_reply) + " " + entity.getReplied().getName());
            }
            name.append(": ");
            String text;
            // Both parts are HTML-escaped before Html.fromHtml, so angle brackets typed by users
            // appear as text and not as markup.
            String displayName = TextUtils.htmlEncode(name.toString());
            String content = TextUtils.htmlEncode(String.valueOf(entity.getText()));
            // Messages from others get a grey name and dark text through font tags. Own messages
            // use the text view's default colour.
            if (other) {
                text = "<font color='#999999'>" + displayName + "</font>" + "<font color='#151515'>" + content + "</font>";
            } else {
                text = displayName + content;
            }
            contentView.setText(Html.fromHtml(text));
            // A final copy so the anonymous listener can read the sender flag.
            final boolean otherSide = other;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is told whether the message is the member's own by passing
                    // !otherSide.
                    CommentApi.showCommentMenu(getAdapter().context, !otherSide, new CommentApi.CallBack() {
                        @Override
                        public void select(int type) {
                            // The menu returns 0 for reply, 1 for copy, 2 for delete and 3 for
                            // report. Other values do nothing.
                            switch (type) {
                                case 0:
                                    startReply(entity);
                                    break;
                                case 1:
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                    cmb.setText(entity.getText());
                                    ToastUtils.show(context, R.string.copy_success);
                                    break;
                                case 2:
                                    deleteComment(getAdapter().context, entity.getId(false), position);
                                    break;
                                case 3:
                                    reportComment(getAdapter().context, entity.getId(false));
                                    break;
                            }
                        }
                    }, contentView, false);
                }
            });
        }

        /**
         * Opens the reply screen for request code 500 with the room id, target comment id and
         * nickname. It also passes the current draft taken from the DetailLiveActivity context.
         */
        private void startReply(LiveMetaDataEntity entity) {
            Intent intent = new Intent(context, LiveReplyCommentActivity.class);
            intent.putExtra("liveid", liveId);
            intent.putExtra("rtype", "comment");
            intent.putExtra("rid", entity.getId(false));
            intent.putExtra("reply_nick", entity.getName());
            intent.putExtra("draft", ((DetailLiveActivity) LiveChatAdapter.this.context).getDraft());
            ((Activity) context).startActivityForResult(intent, 500);
        }

        /***
         * 删除评论
         */
        private void deleteComment(final Context mContext, long commentID, final int position) {
            // On success, the row at the position captured when the row was bound is removed.
            String userID = AccountUtils.getMemberId(mContext);

            // The comment id is converted to a string for this request.
            CTMediaCloudRequest.getInstance().requestDeleteComment(userID, commentID + "",// 评论id
                    new CmsSubscriber(mContext) {

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(mContext, msg);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            ToastUtils.show(mContext,
                                    mContext.getString(R.string.delete_success));
                            LiveChatAdapter.this.removeItem(position);
                        }
                    });
        }

        /***
         * 评论举报
         *
         * @param commentId 评论ID
         */
        private void reportComment(final Context mContext, long commentId) {
            // Shows only a toast for the result; the list is not changed.
            String userID = AccountUtils.getMemberId(mContext);

            CTMediaCloudRequest.getInstance().requestCommentReport(userID, commentId,
                    new CmsSubscriber(mContext) {

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(mContext, msg);

                        }

                        @Override
                        public void onSuccess(Object obj) {
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.report_success));
                        }

                    });
        }

        /**
         * Gives the anonymous listeners inside bind the enclosing adapter instance.
         */
        final LiveChatAdapter getAdapter() {
            return LiveChatAdapter.this;
        }
    }

}
