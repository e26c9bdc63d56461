/*
 * Builds and fills rows for lists of followable accounts, and lets other adapters reuse those rows
 * without subclassing. For each position, createItemView reuses or builds a row, formats the
 * follower count from fans into the info text, and passes bind a click listener that forwards the
 * position and entity to onSubscribe. Subclasses supply those three hooks and usually delegate to
 * bindAccountRow. bindAccountRow finds the row's views by the framework ids that createAccountRow
 * assigns, so it only works on rows built by createAccountRow. searchMode is state shared with
 * subclasses, which read it inside bind.
 */
package app.platform.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A followable account list: rows built by createAccountRow, filled by bind with the follower
 * count as info; a tap on the button goes to onSubscribe.
 */
public abstract class AccountListAdapter<T> extends BaseListAdapter<T> {
    /**
     * Read by subclasses in bind to show the description instead of the follower count; the base
     * class itself never reads it.
     */
    protected boolean searchMode;

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        // Rebinds the visible rows so their info text switches mode at once rather than on the
        // next scroll.
        notifyDataSetChanged();
    }

    /**
     * Must fill every part of the row on each call, because rows are recycled and keep whatever a
     * previous binding left.
     */
    protected abstract void bind(View row, T entity, String info, View.OnClickListener onSubscribe);

    protected abstract int fans(T entity);

    /**
     * Receives the position and entity captured when the row was bound.
     */
    protected abstract void onSubscribe(int position, T entity);

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, on the assumption that it was built by createAccountRow.
        View row = convertView != null ? convertView : createAccountRow(context);
        final T entity = getItem(position);
        // For a fans value of 1200, the number becomes the string "1200" and goes into the
        // poa_fans_num resource before bind sees it. A new listener is made on every bind, so a
        // recycled row never keeps a previous item's entity.
        bind(row, entity, context.getString(R.string.poa_fans_num, String.valueOf(fans(entity))), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribe(position, entity);
            }
        });
        return row;
    }

    /** A row of an account list: round avatar, name over one line of info, and a follow button. */
    public static View createAccountRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Every size is derived from this one dimension. If it resolves to 20px, the row's side
        // padding is 30px, the avatar is 80px square and the button's vertical padding is 6px.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        row.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        ImageView avatar = new ImageView(context);
        // The icon, text1, text2 and button1 ids are the only way bindAccountRow finds these
        // views.
        avatar.setId(android.R.id.icon);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(avatar, new LinearLayout.LayoutParams(padding * 4, padding * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        TextView name = new TextView(context);
        name.setId(android.R.id.text1);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        name.setTextColor(context.getResources().getColor(R.color.color_333333));
        TextView info = new TextView(context);
        info.setId(android.R.id.text2);
        info.setSingleLine(true);
        info.setEllipsize(TextUtils.TruncateAt.END);
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        info.setTextColor(context.getResources().getColor(R.color.color_999999));
        texts.addView(name);
        texts.addView(info);
        // Zero width with weight 1 gives the text column all the space between the avatar and the
        // button, so a long info line is cut with an ellipsis instead of pushing the button off
        // the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView button = new TextView(context);
        button.setId(android.R.id.button1);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setPadding(padding, padding / 3, padding, padding / 3);
        row.addView(button);
        return row;
    }

    /** Fills an account row; a null onSubscribe hides the follow button. */
    public static void bindAccountRow(View row, String avatar, String name, String info, boolean subscribed, View.OnClickListener onSubscribe) {
        Context context = row.getContext();
        // Loads the avatar through the shared ImageLoader using the head image options.
        ImageLoader.getInstance().displayImage(avatar, (ImageView) row.findViewById(android.R.id.icon), ImageOptionsUtils.getHeadOptions());
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        TextView infoView = row.findViewById(android.R.id.text2);
        infoView.setText(info);
        // An empty or null info hides the second line entirely, so only the name shows.
        infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        TextView button = row.findViewById(android.R.id.button1);
        // Returns before any styling is done, so a hidden button keeps its old listener and
        // background until the row is bound with a listener again.
        if (onSubscribe == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        int theme = ActivityUtils.getThemeColor(context);
        int grey = context.getResources().getColor(R.color.color_999999);
        GradientDrawable frame = new GradientDrawable();
        // The corner radius is 12dp converted to pixels. The stroke uses the density truncated to
        // an int but never less than 1, so at density 0.75 the outline is still 1px wide.
        frame.setCornerRadius(context.getResources().getDisplayMetrics().density * 12);
        frame.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), subscribed ? grey : theme);
        button.setBackground(frame);
        // A followed account gets a grey outline and label; an unfollowed one uses the theme
        // colour.
        button.setTextColor(subscribed ? grey : theme);
        button.setText(subscribed ? R.string.attentioned_label : R.string.attention_label);
        button.setOnClickListener(onSubscribe);
    }
}
