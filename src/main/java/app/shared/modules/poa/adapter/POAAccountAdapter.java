/*
 * Lists government accounts by reusing the shared account row, with no follow button. The count
 * can be capped for compact modules.
 */
package app.shared.modules.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.poa.adapter.RecyclerListAdapter;
import app.platform.adapter.AccountListAdapter;

import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;

import java.util.List;

/** Government accounts in a home module: avatar, name and description, at most maxCount of them. */
public class POAAccountAdapter extends RecyclerListAdapter<POAAccountEntity> {
    /**
     * No cap by default.
     */
    private int maxCount = Integer.MAX_VALUE;

    public POAAccountAdapter(Context context) {
        super(context);
    }

    public void setMaxCount(int maxCount) {
        // Does not notify the view, so a new cap shows only after the next data change or refresh.
        this.maxCount = maxCount;
    }

    public void setData(List<POAAccountEntity> data) {
        setList(data);
    }

    @Override
    public int getItemCount() {
        // With 10 accounts and a cap of 4, only the first 4 are shown.
        return Math.min(list.size(), maxCount);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        View row = AccountListAdapter.createAccountRow(context);
        // The shared row comes with AbsListView params; these are replaced with RecyclerView
        // params, which a RecyclerView needs.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void bindView(View row, POAAccountEntity account, int position) {
        // Passing a null listener hides the follow button, so the subscribed flag has no visible
        // effect here; the description is the info line.
        AccountListAdapter.bindAccountRow(row, account.getAvatar(), account.getAccountName(), account.getDesc(), false, null);
    }
}
