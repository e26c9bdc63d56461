/*
 * Gives picker screens a white ListView of rows, each an image and a text side by side. Subclasses
 * supply the item type and bindRow, and feed items through setItems, which copies the list and
 * refreshes the adapter. The row click listener may be set before or after the view exists, since
 * the ListView's own listener reads the field at click time.
 */
package app.base.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker's list of folders or albums: each row shows a cover and a text that bindRow fills from
 * its item. A tap goes to the listener given with setListener, with the item's index.
 */
public abstract class CoverListFragment<T> extends Fragment {

    /**
     * Read on each click, so a late listener still works, and clicks made while none is set are
     * dropped.
     */
    private AdapterView.OnItemClickListener listener;
    /**
     * The fragment's own copy, so later changes to the caller's list do not affect the rows.
     */
    private final List<T> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Recycled rows are always rows built below, so the cast holds; new rows are made only
            // when the ListView has none to reuse.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                int coverSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The fixed square cover keeps every row the same height, whatever image bindRow
                // loads.
                row.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                text.setTextColor(context.getResources().getColor(R.color.color_333333));
                text.setPadding(padding, 0, padding, 0);
                row.addView(text);
            }
            // bindRow gets the cover from child 0 and the text from child 1, so the order of the
            // addView calls above must stay as it is.
            bindRow(items.get(position), (ImageView) row.getChildAt(0), (TextView) row.getChildAt(1));
            return row;
        }
    };

    /** Shows the item's cover and its text (name and count) in a row. */
    protected abstract void bindRow(T item, ImageView cover, TextView text);

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void setItems(List<T> items) {
        this.items.clear();
        // A null list clears the rows rather than failing.
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        listView.setAdapter(adapter);
        // Wrapping the field, instead of passing it directly, lets setListener change the target
        // after the view is built.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return listView;
    }
}
