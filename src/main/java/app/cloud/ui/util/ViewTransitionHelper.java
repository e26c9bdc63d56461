/*
 * Static helpers shared by list screens. A tapped item's key is stored in the in-memory read set
 * and the read-items table, and the key becomes the row's transition name. Title colour comes from
 * the item's read flag. A search word can be coloured inside a title.
 */
package app.cloud.ui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.news.base.db.ReadedItemDao;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cnhubei.R;

import java.util.List;
import java.util.Locale;

/**
 * Read marks of list items: a tapped item is recorded as read (in memory and in the read-items
 * table) and its view gets the item's key as transition name for the detail screen; titles of read
 * items are drawn in the grey read colour.
 */
public class ViewTransitionHelper {

    /** Applies the read (grey) or unread (dark) title colour. */
    public static void applyReadedStyle(Context context, int isReaded, TextView titleView) {
        if (titleView == null || context == null) {
            return;
        }
        // Only the value 1 counts as read; 0 or any other value gives the dark colour.
        int color = isReaded == 1 ? R.color.color_999999 : R.color.color_222222;
        titleView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Same as applyReadedStyle, kept under another name for callers.
     */
    public static void setReadState(Context context, int isReaded, TextView titleView) {
        applyReadedStyle(context, isReaded, titleView);
    }

    /**
     * Same as applyReadedStyle, kept under another name for callers.
     */
    public static void applyReadState(Context context, int isReaded, TextView titleView) {
        applyReadedStyle(context, isReaded, titleView);
    }

    /** Marks a news item read before its detail screen opens. */
    public static void prepareTransition(Context context, View view, NewItem item) {
        if (item == null) {
            return;
        }
        // Set on the object itself, so a list that rebinds this item draws it grey even before the
        // stored set is read again; an empty content id still sets the flag but records nothing.
        item.setIsReaded(1);
        markRead(context, view, item.getContentid());
    }

    /** Handles a tap on a list row: news items and keys are marked read, other items only tag the view. */
    public static void handleItemClick(Context context, View view, Object item) {
        if (item instanceof NewItem) {
            prepareTransition(context, view, (NewItem) item);
        } else if (item instanceof String) {
            markRead(context, view, (String) item);
        } else if (view != null && item != null) {
            // Other objects only get a transition name from their hash code and are not recorded
            // as read.
            ViewCompat.setTransitionName(view, String.valueOf(item.hashCode()));
        }
    }

    /** Records key as read and names the view's transition after it. */
    public static void markRead(Context context, View view, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Named before the duplicate check, so an item already read still gets its transition
        // name.
        setTransitionName(context, view, key);
        List<String> readStrings = context == null ? null : ReadedItemUtils.getInstance().getAllReadStrings(context);
        // Skips the second write when the key is already known, so a repeat tap adds no duplicate
        // row; with a null context this check is skipped and the key is added to the in-memory set
        // again.
        if (readStrings != null && readStrings.contains(key)) {
            return;
        }
        ReadedItemUtils.getInstance().addItemReadStrs(key);
        if (context != null) {
            ReadedItemDao.addReadedItem(context, key);
        }
    }

    /**
     * Same as markRead, kept under another name for callers.
     */
    public static void markAsRead(Context context, View view, String key) {
        markRead(context, view, key);
    }

    public static void setTransitionName(Context context, View view, String key) {
        if (view != null && !TextUtils.isEmpty(key)) {
            ViewCompat.setTransitionName(view, key);
        }
    }

    public static List<NewReadedItem> getReadedItems(Context context) {
        // Returns whatever the read-items table holds, read straight through the DAO.
        return ReadedItemDao.queryAllReadedItem(context);
    }

    /** Colours every occurrence of word in the view's text with the theme colour, keeping other spans. */
    public static void highlight(TextView textView, String word) {
        if (textView == null || TextUtils.isEmpty(word) || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        // Both sides are lower-cased with the root locale, so matching ignores case while the
        // spans still sit on the original text's indices.
        String lower = text.toString().toLowerCase(Locale.ROOT);
        String target = word.toLowerCase(Locale.ROOT);
        int color = TemplateManager.getThemeColor(textView.getContext());
        int index = lower.indexOf(target);
        boolean found = false;
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
            // The search resumes after the end of the match, so matches never overlap: in "aaaa"
            // the word "aa" is coloured at 0 to 2 and 2 to 4.
            index = lower.indexOf(target, index + target.length());
        }
        if (found) {
            // The text is replaced only when a match was found, so unmatched views keep their text
            // object.
            textView.setText(spannable);
        }
    }
}
