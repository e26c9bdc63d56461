/*
 * Keeps a list of account types and the index of the selected one, and draws each row from the
 * type_item layout. Selecting a row or replacing the list both notify the view, so the highlight
 * is redrawn at once. The list is never null; a null argument becomes an empty list.
 */
package app.platform.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The column of account types beside the account list: one row per type, the selected row on
 * white in the theme colour, the others on grey.
 */
public class PlatformTypeAdapter extends BaseAdapter {

    private final Context context;
    private List<PlatformTypeListEntity.PlatformTypeEntity> list;
    /**
     * Starts at 0, so the first type is highlighted before any selection is made.
     */
    private int selectedPosition;

    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<PlatformTypeListEntity.PlatformTypeEntity>() : list;
    }

    public void setList(List<PlatformTypeListEntity.PlatformTypeEntity> list) {
        this.list = list == null ? new ArrayList<PlatformTypeListEntity.PlatformTypeEntity>() : list;
        // Falls back to the first row when the old selection no longer exists. For example, a
        // selection of 5 with a new list of 3 becomes 0; with an empty list it also becomes 0, and
        // no row is drawn.
        if (selectedPosition >= this.list.size()) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Another name for setList, with the same null handling and reset of the selection.
     */
    public void setData(List<PlatformTypeListEntity.PlatformTypeEntity> list) {
        setList(list);
    }

    public void setSelectedPosition(int position) {
        // The position is not range-checked; a value past the end simply leaves no row
        // highlighted.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PlatformTypeListEntity.PlatformTypeEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with attachToRoot false, so the list view decides where the row goes.
            convertView = LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.text_item);
        nameView.setText(getItem(position).getName());
        // Background, text colour and typeface are all set on every call, so a recycled row that
        // was selected before loses its highlight.
        boolean selected = position == selectedPosition;
        nameView.setBackgroundColor(context.getResources().getColor(selected ? R.color.color_ffffff : R.color.color_f0f0f0));
        nameView.setTextColor(selected ? TemplateManager.getThemeColor(context) : context.getResources().getColor(R.color.color_333333));
        nameView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return convertView;
    }
}
