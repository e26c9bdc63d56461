/*
 * Shows search results as account-style rows that AccountListAdapter builds and binds, then
 * recolours the searched word in each row's title. The data methods are thin wrappers over the
 * base list.
 */
package app.news.base.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cloud.ui.util.ViewTransitionHelper;
import app.platform.adapter.AccountListAdapter;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.util.List;

/** Services found by a search: icon and name, the searched word in the theme colour. */
public class POAServiceSearchAdapter extends RefreshItemListener<POAServiceEntity> {

    public POAServiceSearchAdapter(Context context) {
        super(context);
    }

    public void clearData() {
        clear();
    }

    public void appendData(List<POAServiceEntity> data) {
        appendList(data);
    }

    public List<POAServiceEntity> getData() {
        return getList();
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is the shared account row, so search results look like the account list.
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(AccountListAdapter.createAccountRow(context));
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        POAServiceEntity service = getItem(position);
        // Only the icon and name are passed; the other slots get null or false.
        AccountListAdapter.bindAccountRow(holder.itemView, service.getIco(), service.getName(), null, false, null);
        // The title is found as android.R.id.text1 inside the account row, and each result's
        // highlightWord names the part to colour.
        ViewTransitionHelper.highlight((TextView) holder.itemView.findViewById(android.R.id.text1), service.highlightWord);
    }
}
