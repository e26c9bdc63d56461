/*
 * List adapter that shows each category as an icon and a title, reusing row views through a holder
 * kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.AskCategroyEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<AskCategroyEntity> categories;
    private Context context;

    public CategoryAdapter(Context context, List<AskCategroyEntity> list) {
        this.context = context;
        this.categories = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Reads the list directly, so the constructor's list must not be null.
        return this.categories.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.categories.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The id is just the position, so it changes if the list is reordered.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryViewHolder categoryViewHolder;
        if (view == null) {
            categoryViewHolder = new CategoryViewHolder();
            // Inflated without a parent, so the inflater applies no layout params from the item
            // root.
            view = LayoutInflater.from(this.context).inflate(R.layout.ask_category_item, null);
            categoryViewHolder.icon = (ImageView) view.findViewById(R.id.category_iv);
            categoryViewHolder.title = (TextView) view.findViewById(R.id.category_tv);
            view.setTag(categoryViewHolder);
        } else {
            // Recycled rows carry the holder stored on first inflation, so findViewById runs once
            // per view.
            categoryViewHolder = (CategoryViewHolder) view.getTag();
        }
        AskCategroyEntity askCategroyEntity = this.categories.get(i);
        // setImageResource takes a resource id, so url must hold one.
        categoryViewHolder.icon.setImageResource(askCategroyEntity.url);
        categoryViewHolder.title.setText(askCategroyEntity.name);
        return view;
    }

    class CategoryViewHolder {
        private ImageView icon;
        private TextView title;

        CategoryViewHolder() {
        }
    }
}
