/*
 * Turns a list of BureausEntity rows into single titled items, showing each entity's dept_name.
 * Holders are created as BureauHolder and cast back to that type when bound. View types and item
 * ids both come straight from the row position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.BureausEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class BureauAdapter extends RefreshItemListener<BureausEntity> {

    public BureauAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_bureaus_item, parent, false);
        return new BureauHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // This cast is valid because onCreateItemViewHolder returns only BureauHolder instances.
        BureauHolder bHolder = (BureauHolder) holder;
        BureausEntity bureausEntity = list.get(position);
        bHolder.title.setText(bureausEntity.dept_name);
    }

    @Override
    public int getContentItemViewType(int position) {
        // Returning the position gives every row its own content view type. For example, row 3
        // reports type 3, so no two rows share a type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    class BureauHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        public TextView title;

        public BureauHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.ask_bur_tittle);
        }
    }
}
