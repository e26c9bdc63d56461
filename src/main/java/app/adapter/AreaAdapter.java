/*
 * Turns a list of CityNeiEntity rows into one-line text items. Each row inflates the area item
 * layout, and binding writes the entity's name into that layout's TextView. onCreateItemViewHolder
 * always returns an AreaHolder, and onBindItemViewHolder casts back to it, so the two methods must
 * stay in step.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class AreaAdapter extends RefreshItemListener<CityNeiEntity> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_select_are_item, parent, false);
        return new AreaHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // This cast holds only because onCreateItemViewHolder never returns any other holder type.
        AreaHolder aHolder = (AreaHolder) holder;
        CityNeiEntity neiEntity = list.get(position);
        aHolder.areaText.setText(neiEntity.name);
    }

    @Override
    public int getContentItemViewType(int position) {
        return super.getContentItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, not the entity's identity, so every id after an inserted
        // or removed row shifts.
        return position;
    }

    class AreaHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        public TextView areaText;

        public AreaHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so binding does not repeat findViewById.
            areaText = (TextView) itemView.findViewById(R.id.area_item_tv);
        }
    }
}
